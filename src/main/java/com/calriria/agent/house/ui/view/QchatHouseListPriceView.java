/*
 * Shows a price filter popup with preset price tags and typed min/max price fields. In "SALE" mode
 * it shows a unit-price section as well as a total-price section; in any other mode it shows only
 * the rent section. Callers construct it with a status, call `setData` and then show it.
 * `onCreate` calls `buildData`, which needs the lists already set. Tapping a tag toggles
 * `selected` on the caller's own `TagBean` objects, and typing in any price field clears every tag
 * selection. Cancel and confirm are passed to `OnSelectListener`, which reads the public lists and
 * fields for the result.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.widget.SaasTagView;
import com.calriria.agent.house.R;

import java.util.List;

public class QchatHouseListPriceView extends PartShadowPopupView implements View.OnClickListener {

    private OnDismissListener mOnDismissListener;
    public OnSelectListener mOnSelectListener;
    /**
     * Compared against "SALE" and "RENT". "SALE" shows both sections; any other value hides the
     * unit-price section.
     */
    String houseStatus;
    List<TagBean> unitPriceList;
    List<TagBean> salePriceList;
    /**
     * Set by plain assignment in `buildData`, so this is the same list object the caller passed to
     * `setData`, not a copy, and tag toggles change the caller's beans.
     */
    public List<TagBean> mUnitPriceList;
    public List<TagBean> mSalePriceList;
    SaasTagView unitPriceTagView;
    SaasTagView salePriceTagView;
    TextView tvUnit;
    TextView tvSalePrice;
    public EditText mEtMinPrice;
    public EditText mEtMaxPrice;
    public EditText mEtMinUnitPrice;
    public EditText mEtMaxUnitPrice;
    /**
     * The width available to both tag views for laying out tags. It is computed once in
     * `buildData` from the unit-price tag view and reused for the sale-price tags.
     */
    int measuredWidth;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public QchatHouseListPriceView(Context context, String houseStatus) {
        super(context);
        this.houseStatus = houseStatus;
    }

    /**
     * Used in rent mode, where only the sale-price (rent) list is needed. `unitPriceList` stays
     * unset, which `buildData` accepts only when the status is not "SALE".
     */
    public QchatHouseListPriceView setData(List<TagBean> rentPriceList) {
        this.salePriceList = rentPriceList;
        return this;
    }

    /**
     * Both lists must be non-empty in "SALE" mode, or `buildData` throws when the popup is
     * created.
     */
    public QchatHouseListPriceView setData(List<TagBean> unitPriceList, List<TagBean> salePriceList) {
        this.unitPriceList = unitPriceList;
        this.salePriceList = salePriceList;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.qchat_house_view_list_price;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvUnit = findViewById(R.id.tv_unit);
        tvSalePrice = findViewById(R.id.tv_sale_price);
        unitPriceTagView = findViewById(R.id.stv_unit_price);
        salePriceTagView = findViewById(R.id.stv_sale_price);
        mEtMinPrice = findViewById(R.id.et_min_price);
        mEtMaxPrice = findViewById(R.id.et_max_price);
        mEtMinUnitPrice = findViewById(R.id.et_min_unit_price);
        mEtMaxUnitPrice = findViewById(R.id.et_max_unit_price);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        // Relabels the shared price section as total price or rent, and shows or hides the whole
        // unit-price block (title, tags and input row) to match.
        if (TextUtils.equals("SALE", houseStatus)) {
            tvUnit.setText("万元");
            tvSalePrice.setText("总价");
            findViewById(R.id.tv_unit_price).setVisibility(View.VISIBLE);
            unitPriceTagView.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_unit_price).setVisibility(View.VISIBLE);
        } else {
            tvUnit.setText("元/月");
            tvSalePrice.setText("租金");
            findViewById(R.id.tv_unit_price).setVisibility(View.GONE);
            unitPriceTagView.setVisibility(View.GONE);
            findViewById(R.id.ll_unit_price).setVisibility(View.GONE);
        }
        buildData();
    }

    /**
     * Validates the lists, then copies the list references into the public fields. It measures the
     * layout width, draws the tags and wires the tag and text listeners. Validation throws
     * `IllegalStateException` for an empty list in "SALE" or "RENT" mode; any other status skips
     * the check.
     */
    public void buildData() {
        if (TextUtils.equals("SALE", houseStatus)) {
            if (ArrayUtils.isEmpty(unitPriceList) || ArrayUtils.isEmpty(salePriceList)) {
                throw new IllegalStateException("数据不能为空");
            }
        } else if (TextUtils.equals("RENT", houseStatus)) {
            if (ArrayUtils.isEmpty(salePriceList)) {
                throw new IllegalStateException("数据不能为空");
            }
        }
        if (TextUtils.equals("SALE", houseStatus)) {
            mUnitPriceList = unitPriceList;
        }
        mSalePriceList = salePriceList;
        // The cast requires the unit-price tag view's parent to be a `LinearLayout`. The
        // measurement still works in rent mode, because a GONE view keeps its layout params and
        // padding.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) unitPriceTagView.getLayoutParams();
        // Worked example: screen 1080, padding 16 + 16, margins 30 + 30 gives 1080 − 32 − 60 = 988
        // pixels for the tag rows.
        measuredWidth = DisplayUtil.getScreenWidth(getContext()) - unitPriceTagView.getPaddingLeft()
                - unitPriceTagView.getPaddingRight() - layoutParams.leftMargin - layoutParams.rightMargin;
        if (TextUtils.equals("SALE", houseStatus)) {
            setUnitPriceTags(unitPriceList);
        }
        setSalePriceTags(salePriceList);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        initListener();
    }

    private void setUnitPriceTags(List<TagBean> tags) {
        unitPriceTagView.setTags(measuredWidth, tags);
    }

    private void setSalePriceTags(List<TagBean> tags) {
        salePriceTagView.setTags(measuredWidth, tags);
    }

    /**
     * Unit-price listeners are attached only in "SALE" mode. Multiple tags may be selected at
     * once, and each tap redraws the whole tag view from the list.
     */
    private void initListener() {
        if (TextUtils.equals("SALE", houseStatus)) {
            unitPriceTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, TagBean tagBean) {
                    // Tapping the one remaining selected tag does nothing, so a group that already
                    // has a selection cannot be emptied by tapping. Only `resetSelectList` clears
                    // it.
                    if (isOnlySelected(mUnitPriceList, tagBean)) return;
                    mUnitPriceList.get(position).selected = !mUnitPriceList.get(position).selected;
                    setUnitPriceTags(mUnitPriceList);
                }
            });
            editTextChanged(mEtMinUnitPrice);
            editTextChanged(mEtMaxUnitPrice);
        }
        salePriceTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tagBean) {
                if (isOnlySelected(mSalePriceList, tagBean)) return;
                mSalePriceList.get(position).selected = !mSalePriceList.get(position).selected;
                setSalePriceTags(mSalePriceList);
            }
        });
        editTextChanged(mEtMinPrice);
        editTextChanged(mEtMaxPrice);
    }


    /**
     * Every text change, including `setText("")` from `resetInput`, clears all tag selections.
     * This keeps typed ranges and preset tags from being used together.
     */
    private void editTextChanged(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resetSelectList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns true only when exactly one tag is selected and its text equals the tapped tag's
     * text. Because the match is by text, two tags with the same text count as one. Example: only
     * "100-200" is selected and "100-200" is tapped, so the result is true.
     */
    private boolean isOnlySelected(List<TagBean> tags, TagBean tagBean) {
        int selectedCount = 0;
        TagBean selectedTag = null;
        for (TagBean bean : tags) {
            if (bean.selected) {
                selectedCount += 1;
                selectedTag = bean;
            }
        }
        // `selectedTag` is non-null whenever `selectedCount` is 1, so the text comparison cannot
        // hit a null tag.
        if (selectedCount == 1 && TextUtils.equals(selectedTag.text, tagBean.text)) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View view) {
        // Left clears tags and inputs before notifying cancel. Right only notifies, leaving the
        // listener to read the current selections and inputs.
        if (view.getId() == R.id.btn_left) {
            resetSelectList();
            resetInput();
            if (mOnSelectListener != null) mOnSelectListener.onCancelClick();
        } else if (view.getId() == R.id.btn_right) {
            if (mOnSelectListener != null) mOnSelectListener.onConfirmClick();
        }
    }

    /**
     * Unselects every tag in both groups and redraws them. Empty groups are skipped, and the
     * unit-price group is touched only in "SALE" mode.
     */
    public void resetSelectList() {
        if (TextUtils.equals("SALE", houseStatus) && !ArrayUtils.isEmpty(mUnitPriceList)) {
            for (int i = 0; i < mUnitPriceList.size(); i++) {
                mUnitPriceList.get(i).selected = false;
            }
            setUnitPriceTags(mUnitPriceList);
        }
        if (!ArrayUtils.isEmpty(mSalePriceList)) {
            for (int i = 0; i < mSalePriceList.size(); i++) {
                mSalePriceList.get(i).selected = false;
            }
            setSalePriceTags(mSalePriceList);
        }
    }

    /**
     * The null checks allow this to run before `onCreate` has looked up the fields.
     */
    public void resetInput() {
        if (TextUtils.equals("SALE", houseStatus)) {
            if (mEtMinUnitPrice != null) mEtMinUnitPrice.setText("");
            if (mEtMaxUnitPrice != null) mEtMaxUnitPrice.setText("");
        }
        if (mEtMinPrice != null) mEtMinPrice.setText("");
        if (mEtMaxPrice != null) mEtMaxPrice.setText("");
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Forwards dismissal to the optional listener after the popup's own dismiss handling.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (mOnDismissListener != null) mOnDismissListener.onDismiss();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * `onConfirmClick` and `onCancelClick` receive no data; implementers read `mUnitPriceList`,
     * `mSalePriceList` and the four price fields.
     */
    public interface OnSelectListener {
        void onConfirmClick();

        void onCancelClick();
    }
}
