package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

//交接清单 家私电器
public class ContractHandoverDetailParts implements Serializable {
    /**
     * id
     * @no
     */
    public String id;

    /**
     * 类型
     * @no
     */
    public String type;

    /**
     * 名称
     * @no
     */
    public String name;

    /**
     * 品牌
     * @no
     */
    public List<String> brands;


    /**
     * 按钮
     * 成色
     * @no
     */
    public int quantity;

    public ContractHandoverDetailParts() {
    }

    /**
     * Converts a view item into request form. type becomes its key, or an empty string when
     * absent, so a null type sends "". brands is the same list object. A null source leaves every
     * field at its default, with quantity 0.
     */
    public ContractHandoverDetailParts(ContractHandoverDetailPartsVo source) {
        if (source != null) {
            this.id = source.id;
            this.type = source.type != null ? source.type.key : "";
            this.name = source.name;
            this.brands = source.brands;
            this.quantity = source.quantity;

        }
    }
}
