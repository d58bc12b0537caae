/*
 * Callback that receives the clicked object together with its position.
 */
package com.calriria.agent.common.model;

public interface IClickListener {
    void clickPosition(Object obj, int position);
}
