/*
 * Callback contract for page scroll-state changes and for selecting a page by index.
 */
package com.calriria.agent.common.widget.recyclerviewindicator;

public interface OnPageChangeListener {
    void onPageScrollStateChanged(int state);
    void onPageSelected(int position);
}
