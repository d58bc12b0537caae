/*
 * A generic response wrapper: a String code and msg, with a result whose type T the caller
 * chooses.
 */
package com.calriria.agent.house.bean;

/**
 * 委托信息id返回
 */
public class EntrustInfoResult<T> {

    /**
     * code : 0
     * msg : success
     * result : {"id":"4ca1edda571f","number":12821,"guestMainId":"25000000010002","status":"REVIEW","state":"VALID","remark":"nihao"}
     */

    public String code;
    public String msg;
    public T result;
}
