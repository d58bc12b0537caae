package com.calriria.agent.common.constant;

/**
 * Keys of values kept in SharedPreferences by the common module.
 */
public class Preferences {

    /**
     * Whether the tax calculation switch is on (boolean).
     */
    public static final String SWITCH_TAX_XDT = "switchTaxXdt";
}
