package com.valtavan.qfangpatch.bean;

/**
 * Server patch description. PatchManger.update rejects it if any value is empty.
 */
public interface IPatchProvider {


    /**
     * 补丁版本号(当前应用应该使用的版本)
     * @return
     */
    String getPatchNumber();

    /**
     * 补丁文件下载地址
     * @return
     */
    String getPatchUrl();

    /**
     * 补丁md5
     * @return
     */
    String getPatchMD5();
}
