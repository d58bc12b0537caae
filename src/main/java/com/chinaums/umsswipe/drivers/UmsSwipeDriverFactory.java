/*
 * Maps an integer driver index to a concrete swipe driver and gives it a new delegate adaptor
 * before returning it. Unlisted indices, including Dummy and the named index constants with no
 * case, fall to the default and get the same driver class built from the context alone. The
 * Bluetooth and USB indices add a connection mode, and UFramework uses getInstance. Each branch
 * except UFramework copies canPrintLog into a debug flag at creation, so it must be set before
 * newDriverInstance is called.
 */
package com.chinaums.umsswipe.drivers;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.xgdswipe.apiimpl.UMSSwipeICCImpl;
import com.newland.umsswipe.impl.NewlandMe30Pos;
import com.newland.umsswipe.log.RunningModel;

public class UmsSwipeDriverFactory {
    /**
     * iBoxPay
     */
    public static final int iBoxPay = 0;

    /**
     * Sunyard.
     */
    public static final int Sunyard = 1;

    /**
     * Newland.
     */
    public static final int NewLand = 2;

    /**
     * GJack.
     */
    public static final int GJack = 3;

    public static final int NewLand2 = 4;

    /**
     * NewLand2 - Bluetooth.
     */
    public static final int NewLand2BlueTooth = 5;

    /**
     * Landium - Bluetooth.
     */
    public static final int LandiumBlueTooth = 6;

    /**
     * Baifu - Bluetooth.
     */
    public static final int BaifuBlueTooth = 7;

    public static final int NewLand2IC = 8;

    /**
     * SunYard - Bluetooth.
     */
    public static final int SunyardBlueTooth = 9;

    public static final int NativeService = 10;

    public static final int UFramework = 11;

    public static final int NewLand2USB = 12;

    /**
     * Has no case of its own, so like any unlisted value it takes the default branch.
     */
    public static final int Dummy = -1;

    /**
     * Read only when a driver is created; changing it later does not affect drivers already
     * returned.
     */
    public static boolean canPrintLog = false;

    public static UMSSwipeICC newDriverInstance(int driverIndex, Context context) {
        UMSSwipeICC driver;
        switch (driverIndex) {
            case UFramework:
                // Obtained through getInstance rather than constructed, and the debug flag is left
                // unchanged.
                driver = UMSSwipeICCImpl.getInstance(context);
                break;
            case NativeService:
                driver = new NewlandMe30Pos(context);
                RunningModel.isDebugEnabled = canPrintLog;
                break;
            case NewLand2BlueTooth:
                driver = new NewlandMe30Pos(context, UMSSwipeBasic.ConnectionMode.BLUETOOTH);
                RunningModel.isDebugEnabled = canPrintLog;
                break;
            case NewLand2USB:
                driver = new NewlandMe30Pos(context, UMSSwipeBasic.ConnectionMode.USB_CABLE);
                RunningModel.isDebugEnabled = canPrintLog;
                break;
            default:
                driver = new NewlandMe30Pos(context);
                RunningModel.isDebugEnabled = canPrintLog;
        }

        // Every returned driver gets a newly created adaptor as its delegate, whichever branch
        // built it.
        driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());

        return driver;
    }
}
