/*
 * Describes a material that can still be supplemented: its title, required type, signatory and
 * certificate number.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;

//可以补充的材料
public class ContractCanReplenishVo implements Serializable {
    //暂用id+signatory区分
    public String dataId;
    public String title;
    public KeyValueVo necessaryType;
    public String signatory;
    public String certificateNumber;
}
