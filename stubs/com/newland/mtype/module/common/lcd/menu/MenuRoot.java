// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.lcd.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * A reader menu: its entries in order.
 */
public class MenuRoot {

    private final List<MenuObj> subMenus = new ArrayList<>();

    private MenuRoot() {
    }

    public static MenuRoot newInstance() {
        return new MenuRoot();
    }

    public void addSubMenu(MenuObj menu) {
        subMenus.add(menu);
    }
}
