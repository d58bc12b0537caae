/*
 * A single callback; the source arrives as Object, so the listener must cast it to the adapter
 * type it expects.
 */
package com.calriria.agent.common.callback;

import android.view.View;

/**
 * Like IClickListener, with the clicked view as well: the source (an adapter), the item's position
 * and the view.
 */
public interface IClickExtendListener {

    void clickPosition(Object obj, int position, View view);
}
