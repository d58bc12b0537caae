/*
 * Attachment as received: an id, a KeyValueVo type, a position index and a url.
 * ContractTradeAttachmentForm keeps only the type key.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;

public class ContractTradeAttachmentVo implements Serializable{

    /**
     * id : 1365725505525454852
     * attachmentType : {"displayName":"委托书","key":"LEASE_CPOY"}
     * index : 0
     * url : https://files.example/attachment
     */

    public String id;
    public KeyValueVo attachmentType;
    public int index;
    public String url;
}
