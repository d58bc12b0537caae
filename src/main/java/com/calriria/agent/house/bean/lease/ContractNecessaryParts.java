/*
 * Request form for one required material of a contract: type, images, certificate number, person
 * name, signatory and dataId. It is filled through the argument constructors or converted from
 * ContractNecessaryPartsVo, which flattens the view's KeyValueVo fields to keys.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

public class ContractNecessaryParts implements Serializable {

    /**
     * Leaves id, certificateNumber and dataId null.
     */
    public ContractNecessaryParts(String type, String name, String signatory, ArrayList<String> urls) {
        this.type = type;
        this.urls = urls;
        this.name = name;
        this.signatory = signatory;
    }

    /**
     * Also sets id and certificateNumber; dataId stays null.
     */
    public ContractNecessaryParts(String id, String type, String name, String signatory, ArrayList<String> urls, String certificateNumber) {
        this.id = id;
        this.type = type;
        this.urls = urls;
        this.certificateNumber = certificateNumber;
        this.name = name;
        this.signatory = signatory;
    }

    /**
     * id
     *
     * @no
     */
    public String id;

    /**
     * 类型
     *
     * @no
     */
    public String type;

    /**
     * 图片
     *
     * @no
     */
    public ArrayList<String> urls;

    /**
     * 证件号
     *
     * @no
     */
    public String certificateNumber;

    /**
     * 名字
     *
     * @no
     */
    public String name;

    /**
     * 签约人
     *
     * @no
     */
    public String signatory;

    public String dataId;

    public ContractNecessaryParts() {
    }

    /**
     * signatory and type become their keys, or an empty string when absent; for example, a null
     * signatory sends "". urls is the same list object. A null source throws NullPointerException.
     */
    public ContractNecessaryParts(ContractNecessaryPartsVo source) {
        this.id = source.id;
        this.name = source.name;
        this.signatory = source.signatory != null ? source.signatory.key : "";
        this.certificateNumber = source.certificateNumber;
        this.type = source.type != null ? source.type.key : "";
        this.dataId = source.dataId;
        this.urls = source.urls;
    }
}
