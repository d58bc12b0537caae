/*
 * Pairs each operation with a label and a drawable resource id, both readable and writable.
 * KEYENTRY and KEYMODIFY share one drawable, as do LOCK and UNLOCK, so only the label tells them
 * apart.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.house.R;

public enum HDetialMoreOperationEnum {
    EDIT("编辑资料", R.drawable.house_more_edit),
    UPLOAD("上传图片", R.drawable.house_more_upload),
    TURNINVAILD("核销申请", R.drawable.house_more_invaild),
    CHANGEPERSON("改拓房人", R.drawable.house_more_change_person),

    COMPLAIN("投诉举报", R.drawable.house_more_complaint),
    ENTRUST("委托书", R.drawable.house_more_entrust),

    KEYENTRY("钥匙录入", R.drawable.house_more_key_entry),
    KEYMODIFY("编辑钥匙", R.drawable.house_more_key_entry),
    KEYDELETE("删除钥匙", R.drawable.house_more_key_delete),

    APPOINTMENT("预约实勘", R.drawable.house_more_appointment),

    LEASE("租赁合同", R.drawable.house_more_lease),

    INTENTIONPAYMENT("意向收款", R.drawable.icon_house_entrust_intention_payment),
    MODIFYPRICE("修改售价", R.drawable.icon_house_modify_price),


    LOCK("锁盘", R.drawable.house_lock),
    UNLOCK("解盘", R.drawable.house_lock),
    MODIFYPRICELOG("改价提醒",R.drawable.house_more_change_price);

    ;
    /**
     * Not set by the constructor, so it stays null until setStatus is called.
     */
    private String status;

    private String desc;
    private int imgResId;

    HDetialMoreOperationEnum(String desc, int imgResId) {
        this.desc = desc;
        this.imgResId = imgResId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Each constant is a single shared instance, so this setter and the other setters change the
     * value for every user of that constant for the rest of the process.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
