/*
 * Holds the option lists for complaint filters: complaint types, types and states as ArrayLists of
 * CommonModel, plus a switch state kept as a String.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.ArrayList;

public class ComplainOptionBean implements Serializable {
    public String switchOnOffState;
    public ArrayList<CommonModelWrapper.CommonModel> complaintTypeList;
    public ArrayList<CommonModelWrapper.CommonModel> typeList;
    public ArrayList<CommonModelWrapper.CommonModel> stateList;
}
