/*
 * A Serializable holder whose three public fields back the IPatchProvider getters; the MD5 getter
 * returns patchRsaMD5.
 */
package com.valtavan.qfangpatch.bean;

import java.io.Serializable;

/**
 * 补丁实体类
 */

public class PatchInfo implements Serializable, IPatchProvider {

    public String patchFileUrl;    //补丁文件下载地址
    public String patchNumber;     // 补丁版本号(当前应用应该使用的版本)
    public String patchRsaMD5;     //补丁md5

    @Override
    public String getPatchNumber() {
        return patchNumber;
    }

    @Override
    public String getPatchMD5() {
        return patchRsaMD5;
    }

    @Override
    public String getPatchUrl() {
        return patchFileUrl;
    }
}
