/*
 * Attachment entry in submission form: the attachment type key, a url and a position index.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;

public class ContractTradeAttachmentForm implements Serializable {
    public int index;
    public String attachmentType;
    public String url;


    public ContractTradeAttachmentForm() {
    }

    /**
     * index stays 0, the int default, when this constructor is used.
     */
    public ContractTradeAttachmentForm(String attachmentType, String url) {
        this.attachmentType = attachmentType;
        this.url = url;
    }

    public ContractTradeAttachmentForm(String attachmentType, String url, int index) {
        this.attachmentType = attachmentType;
        this.url = url;
        this.index = index;
    }

    /**
     * Takes attachmentType's key, or null when it is null, and copies url and index from the view.
     */
    public ContractTradeAttachmentForm(ContractTradeAttachmentVo info) {
        this.attachmentType = info.attachmentType == null ? null : info.attachmentType.key;
        this.url = info.url;
        this.index = info.index;
    }
}
