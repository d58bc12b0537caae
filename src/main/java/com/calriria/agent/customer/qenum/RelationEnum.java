/*
 * Lists a contact's relation to the customer and can export every relation as a list of common
 * models.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.util.ArrayList;

public enum RelationEnum implements IDisplay {

    SELF("本人"),
    HUSBAND("丈夫"),
    WIFE("妻子"),
    SON("儿子"),
    RELATIVES("亲属"),
    FRIEND("朋友"),
    RENTER("租客"),
    DRIVER("司机"),
    STAFF("公司员工"),
    OTHER("其它");

    private String desc;

    RelationEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    /**
     * Builds a fresh list on each call, in declaration order, passing each CommonModel the
     * constant name and its display text, such as SELF and "本人"; changing the returned list leaves
     * the enum untouched.
     */
    public static ArrayList<CommonModelWrapper.CommonModel> getAllEnums() {
        ArrayList<CommonModelWrapper.CommonModel> arrayList = new ArrayList<>();
        RelationEnum[] enums = RelationEnum.values();
        for (RelationEnum relationEnum : enums) {
            arrayList.add(new CommonModelWrapper.CommonModel(relationEnum.name(), relationEnum.getDisplayName()));
        }
        return arrayList;
    }
}
