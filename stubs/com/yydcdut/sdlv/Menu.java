// Stand-in for SlideAndDragListView (com.yydcdut.sdlv, not served by any registry): only what the app calls.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows when it is slid open.
 */
public class Menu {
    private final boolean mFlag;
    private final List<MenuItem> mItems = new ArrayList<>();

    /**
     * The flag is kept only; this stand-in does not use it.
     */
    public Menu(boolean flag) {
        mFlag = flag;
    }

    public void addItem(MenuItem item) {
        mItems.add(item);
    }

    List<MenuItem> getItems() {
        return mItems;
    }
}
