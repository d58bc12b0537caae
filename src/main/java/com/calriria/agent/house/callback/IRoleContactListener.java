/*
 * Callbacks for a role contact item: item tap, call, message and right button.
 */
package com.calriria.agent.house.callback;

public interface IRoleContactListener {
    void clickItem(String role, String value);

    void doCall(String phone);

    void doMsg(String phone);
    void clickRightButton(String role, String roleId);
}
