/*
 * A price-range popup with minimum and maximum price fields and a unit label chosen by sale or
 * rent mode. The left button clears both fields and reports a cancel. The right button reports a
 * confirm without passing any values, so the listener reads the public mEtMinPrice and mEtMaxPrice
 * fields itself. Dismissal is forwarded to an optional OnDismissListener.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.house.R;

public class MapPriceFilterView extends PartShadowPopupView implements View.OnClickListener {

    public EditText mEtMinPrice;
    public EditText mEtMaxPrice;

    private boolean isSale;
    public OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;


    public void setOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }

    public void setOnDismissListener(OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    /**
     * isSale is unboxed from a Boolean, so passing null throws NullPointerException.
     */
    public MapPriceFilterView(Context context, Boolean isSale) {
        super(context);
        this.isSale = isSale;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.house_view_map_price_filter;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mEtMinPrice = (EditText) findViewById(R.id.et_min_price);
        mEtMaxPrice = (EditText) findViewById(R.id.et_max_price);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        // The unit label is set in onCreate, after the popup's layout and fields are in place.
        setUnit(isSale);
        buildData();
    }

    public void setUnit(boolean isSale) {
        // A sale shows "万元" (ten thousand yuan); otherwise the label is "元/月" (yuan per month).
        this.isSale = isSale;
        ((TextView) findViewById(R.id.tv_unit)).setText(isSale ? "万元" : "元/月");

    }

    public void buildData() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
    }

    @Override
    protected void onShow() {
        super.onShow();

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_left) {
            // The fields are cleared before the listener runs, so onCancelClick sees them empty.
            reset();
            if (mOnSelectListener != null) mOnSelectListener.onCancelClick();
        } else if (v.getId() == R.id.btn_right) {
            if (mOnSelectListener != null) mOnSelectListener.onConfirmClick();
        }
    }

    public void reset() {
        // The null checks let reset run before onCreate has looked up the fields.
        if (mEtMinPrice != null) {
            mEtMinPrice.setText("");
        }
        if (mEtMaxPrice != null) {
            mEtMaxPrice.setText("");
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (mOnDismissListener != null)
            mOnDismissListener.onDismiss();
    }


    public interface OnSelectListener {
        /**
         * No prices are passed here; the listener reads the EditText fields directly.
         */
        void onConfirmClick();

        void onCancelClick();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
