/*
 * Lists the extra actions offered on a customer, each pairing a label with an int image resource
 * id; it does not implement IDisplay, so callers read getDesc and getImgResId directly.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.customer.R;

public enum QFCustomerMoreOperationEnum{

    ADD_APPOINTMENT("新增预约", R.drawable.customer_add_appointment),
    ADD_COOPERATION("发起合作", R.drawable.customer_add_cooperation),
    TURN_VALID("转为有效", R.drawable.customer_turn_valid),
    TURN_INVALID("转为无效", R.drawable.customer_turn_valid),
    TURN_PUBLIC("转公", R.drawable.customer_turn_public),
    ADD_DEMAND("新增意向", R.drawable.customer_add_demand);
    private String desc;
    private int imgResId;

    QFCustomerMoreOperationEnum(String desc, int imgResId) {
        this.desc = desc;
        this.imgResId = imgResId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The new label lands on the shared constant and is seen by every later reader.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getImgResId() {
        return imgResId;
    }
}
