/*
 * Serializable data-board payload for one owner, holding a list of per-module entries, each with
 * an increment, a percentage and key/name/value status and module pairs.
 */
package com.calriria.agent.core.bean;

import com.calriria.agent.common.model.KeyNameValueBean;

import java.io.Serializable;
import java.util.List;

public class BoardHouseCustomerData implements Serializable {
    public String id;
    public String ownerCuId;
    public List<DataBoardInfosBean> dataBoardInfos;

    public static class DataBoardInfosBean {
         /**
          * The numbers stay as strings, so parse them before doing any arithmetic.
          */
         public String incrNum;
         public KeyNameValueBean dataStatus;
         public String percentage;
         public KeyNameValueBean module;

    }
}
