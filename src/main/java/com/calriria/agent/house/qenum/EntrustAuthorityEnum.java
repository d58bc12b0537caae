/*
 * Lists restrictions on form fields and images, such as hiding an element, masking content with
 * asterisks or blocking image upload, each labelled through getDisplayName.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum EntrustAuthorityEnum implements IDisplay {
    ELEMENT_HIDE("隐藏表单元素"),

    CONTENT_ASTERISK("内容替换为*号"),

    CONTENT_READONLY("内容只读"),

    IMG_NO_READ("图片禁止查看"),

    IMG_NO_DELETE("图片禁止删除"),

    IMG_NO_UPLOAD("图片禁止新增");


    private String desc;

    EntrustAuthorityEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

}
