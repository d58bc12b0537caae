// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.lcd;

import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;
import java.util.concurrent.TimeUnit;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface LCD {

    void clearScreen();

    void setLanguage(NewlandMe30PosLanguage.LanguageType language);

    LoadMenuResult loadMenu(MenuRoot root, int macIndex, byte[] macRandom, byte[] mac, long timeout, TimeUnit timeUnit);

    LoadMenuResult loadMenu(MenuRoot root, long timeout, TimeUnit timeUnit);

    String launchMenu(long timeout, TimeUnit timeUnit);

    void drawWithinTime(String text, int seconds);
}
