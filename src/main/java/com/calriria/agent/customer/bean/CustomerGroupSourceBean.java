/*
 * Holds a list of name/value pairs under the field IntentionalSourceEnum.
 */
package com.calriria.agent.customer.bean;

import com.calriria.agent.common.model.NameValueBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerGroupSourceBean implements Serializable {

  public ArrayList<NameValueBean> IntentionalSourceEnum;

}
