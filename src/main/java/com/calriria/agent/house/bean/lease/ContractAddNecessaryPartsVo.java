/*
 * View data for one added required material: a typed entry with a person name, a certificate
 * number and image urls, extending ContractPartsDetailsBaseVo.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

public class ContractAddNecessaryPartsVo extends ContractPartsDetailsBaseVo implements Serializable {
    public KeyValueVo type;
    public String name;
    public String certificateNumber;
    public ArrayList<String> urls;

    public ContractAddNecessaryPartsVo() {
        super();
    }
}
