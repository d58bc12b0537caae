package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

//无资料申请
public class ContractNoDataApplyParts implements Serializable {

    /**
     * id
     *
     * @no
     */
    public String id;

    /**
     * id
     *
     * @no
     */
    public String contractId;

    /**
     * 类型
     *
     * @no
     */
    public String type;


    /**
     * 材料名称
     *
     * @no
     */
    public String content;

    /**
     * 不提供原因
     *
     * @no
     */
    public String reason;

    /**
     * 证明图片
     *
     * @no
     */
    public ArrayList<String> urls;


    /**
     * 证明号
     *
     * @no
     */
    public String certificateNumber;

    public String dataId;
    public String currentTimeMillis;

}
