/*
 * Title row inflated from common_title_view_fix with a left image, a title, a content line, right,
 * message and call texts, and a right arrow. The two-argument constructor reads the
 * Common_ValtaVanTitleView attributes once. It applies text, pixel sizes, colors, an optional
 * content top margin, the left drawable and the arrow visibility. The one-argument constructor
 * passes null attributes, so every default applies. setTitle and setContent change text later, and
 * the getters return the child views so callers can set the ones the attributes don't cover.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.R;

public class ValtaVanTitleViewFix extends LinearLayout {
    /**
     * With null attrs no attribute is present: the texts end up empty, both colors are -1 and both
     * sizes are 12 px.
     */
    public ValtaVanTitleViewFix(android.content.Context context) {
        this(context, null);
    }

    private ImageView imLeft;
    private TextView tvTilte;
    private TextView tvContent;

    private TextView tvRight;
    private TextView tvMsg;
    private TextView tvCall;

    private ImageView imRight;
    private String title;
    private int titleSize;
    private int titleColor;
    /**
     * The initial empty string is overwritten in initView by getString, which returns null when
     * the attribute is absent.
     */
    private String content = "";
    private int contentColor;
    private int contentSize;
    private int mTextMarginTop;
    private boolean showRightArrow;

    public ValtaVanTitleViewFix(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {


        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.common_title_view_fix, this, true);
        imLeft = (ImageView) this.findViewById(R.id.im_left);
        tvTilte = (TextView) this.findViewById(R.id.tv_title);
        tvContent = (TextView) this.findViewById(R.id.tv_content);
        tvRight = (TextView) this.findViewById(R.id.tv_right);
        tvMsg = (TextView) this.findViewById(R.id.tv_msg);
        tvCall = (TextView) this.findViewById(R.id.tv_call);

        imRight = (ImageView) this.findViewById(R.id.iv_right_arrow);

        TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.Common_ValtaVanTitleView); // 获得编辑属性集合

        title = array.getString(R.styleable.Common_ValtaVanTitleView_qfItem_title); // 获取字符串内容
        // The default -1 is the ARGB int 0xFFFFFFFF, opaque white.
        titleColor = array.getColor(R.styleable.Common_ValtaVanTitleView_qfItem_title_color, -1);
        // getDimensionPixelOffset yields pixels and setTextSize below uses COMPLEX_UNIT_PX, so the
        // default 12 means 12 px, not 12 sp.
        titleSize = array.getDimensionPixelOffset(R.styleable.Common_ValtaVanTitleView_qfItem_title_size, 12);

        content = array.getString(R.styleable.Common_ValtaVanTitleView_qfItem_content);
        contentColor = array.getColor(R.styleable.Common_ValtaVanTitleView_qfItem_content_color, -1);
        contentSize = array.getDimensionPixelOffset(R.styleable.Common_ValtaVanTitleView_qfItem_content_size, 12);

        // A value of 0 (the default) leaves the content view's margins from the layout untouched.
        mTextMarginTop = array.getDimensionPixelOffset(R.styleable.Common_ValtaVanTitleView_qfItem_contnet_margin_top, 0);

        showRightArrow = array.getBoolean(R.styleable.Common_ValtaVanTitleView_qfItem_show_right_arrow, false);
        // Checked with hasValue so the image set in the layout stays when no left drawable is
        // given.
        if (array.hasValue(R.styleable.Common_ValtaVanTitleView_qfItem_left_img)) {
            Drawable drawable = array.getDrawable(R.styleable.Common_ValtaVanTitleView_qfItem_left_img);
            imLeft.setImageDrawable(drawable);
        }
        tvTilte.setText(title);
        tvTilte.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        tvTilte.setTextColor(titleColor);

        tvContent.setText(content);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        tvContent.setTextColor(contentColor);
        if (mTextMarginTop != 0) {
            // The cast requires the content view's parent in the layout to supply
            // MarginLayoutParams; otherwise it throws ClassCastException.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) tvContent.getLayoutParams();
            marginParams.setMargins(0, mTextMarginTop, 0, 0);
            tvContent.setLayoutParams(marginParams);
        }
        // Hidden by default, since showRightArrow defaults to false.
        imRight.setVisibility(showRightArrow ? View.VISIBLE : View.GONE);
        array.recycle(); // 一定要调用，否则这次的设定会对下次的使用造成影响

    }


    public void setTitle(CharSequence text) {
        if (tvTilte != null) {
            // Null or empty text is shown as an empty string; the null check on the view guards
            // calls made before initView has run.
            tvTilte.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    public void setContent(CharSequence text) {
        if (tvContent != null) {
            // Visibility is forced on each time, so content hidden through getTvContent reappears
            // when new text is set.
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    /**
     * The getters return the live child views, so changes made through them act on the row
     * directly.
     */
    public TextView getTvTilte() {
        return tvTilte;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public TextView getTvMsg() {
        return tvMsg;
    }

    public TextView getTvCall() {
        return tvCall;
    }

    public ImageView getImgLeft() {
        return imLeft;
    }

    public ImageView getImRight() {
        return imRight;
    }
}
