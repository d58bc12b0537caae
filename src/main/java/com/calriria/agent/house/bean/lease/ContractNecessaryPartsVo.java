/*
 * View form of one required material: typed type and signatory, images, audit state, action
 * buttons and a PDF url. ContractNecessaryParts converts it into a request.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

public class ContractNecessaryPartsVo implements Serializable {
    public String id;
    public KeyValueVo type;
    public ArrayList<String> urls;
    public String certificateNumber;
    public String name;
    public String contactId;
    public KeyValueVo signatory;
    public String dataId;
    public KeyValueVo auditState;
    public ArrayList<KeyValueVo> buttons;
    public String pdfUrl;

}
