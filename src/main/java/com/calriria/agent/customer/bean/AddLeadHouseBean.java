/*
 * Carries one house picked for a new lead, together with feedback and layout type strings and the
 * list of selected people.
 */
package com.calriria.agent.customer.bean;

import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.OrgPersonBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddLeadHouseBean implements Serializable {

    public HouseListItemDto houseListItemDto;

    public String feedbackType;

    public String layoutType;

    public ArrayList<OrgPersonBean> selectPeopleList;


}
