// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.lcd.menu;

/**
 * One entry of a reader menu.
 */
public class MenuObj {

    private final String key;
    private final String name;

    private MenuObj(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public static MenuObj createButtonMenu(String key, String name) {
        return new MenuObj(key, name);
    }
}
