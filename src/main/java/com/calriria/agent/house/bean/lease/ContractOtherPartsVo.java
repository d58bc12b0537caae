/*
 * Detail view of an "other" part: the shared part fields plus its list of detail entries.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

public class ContractOtherPartsVo extends ContractPartsDetailsBaseVo implements Serializable{

    /**
     * Each entry is a ContractOtherDetailPartsVo.
     */
    public List<ContractOtherDetailPartsVo> details;

}
