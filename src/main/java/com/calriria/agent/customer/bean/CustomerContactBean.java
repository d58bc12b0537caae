/*
 * Describes one customer contact and supplies its display label through the IDisplay interface by
 * joining the contact name and the relation name.
 */
package com.calriria.agent.customer.bean;

import android.text.TextUtils;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;

public class CustomerContactBean implements Serializable, IDisplay {

    public String privateId;
    public String id;
    public CommonModelWrapper.CommonModel type;
    public CommonModelWrapper.CommonModel relation;
    public CommonModelWrapper.CommonModel belong;
    public String name;
    public boolean fullMobile;
    public String phone;
    public boolean mobile;
    public boolean showView;

    public boolean dial;

    @Override
    public String getDisplayName() {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(name)) {
            buffer.append(name);
        }
        if (relation != null && !TextUtils.isEmpty(relation.name)) {
            buffer.append(" - ");
            buffer.append(relation.name);
        }
        return buffer.toString();
    }
}
