/*
 * View form of a no-material application: type, material name, reason, proof images and
 * certificate number, extending ContractPartsDetailsBaseVo.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

//无资料申请
public class ContractNoDataApplyPartsVo extends ContractPartsDetailsBaseVo implements Serializable {

    //类型
    public KeyValueVo type;
    //证明材料名称
    public String content;
    //不提供原因
    public String reason;
    //证明图片
    public List<String> urls;

    //证件号
    public String certificateNumber;

    public ContractNoDataApplyPartsVo() {
        super();
    }



}
