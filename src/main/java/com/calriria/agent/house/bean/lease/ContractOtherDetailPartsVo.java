/*
 * View item for one other-detail entry, built from ContractOtherParts.ContractOtherDetailParts.
 */
package com.calriria.agent.house.bean.lease;

import android.text.TextUtils;

import java.io.Serializable;

public class ContractOtherDetailPartsVo implements Serializable{
    /**
     * 类型
     * @no
     */
    public KeyValueVo type;
    /**
     * 图片路径
     * @no
     */
    public String url;
    /**
     * 内容
     * @no
     */
    public String content;

    public int index;

    public ContractOtherDetailPartsVo(ContractOtherParts.ContractOtherDetailParts source) {
        this.url = source.url;
        // TextUtils.isEmpty treats null and "" alike, so type stays null in either case, while a
        // value k becomes KeyValueVo(k, k, k). content is not copied, and index stays 0.
        if (!TextUtils.isEmpty(source.type)) {
            String key = source.type;
            this.type = new KeyValueVo(key, key, key);
        }
    }
}
