/*
 * Holds string constants used as extra names, so sender and receiver read and write the same key.
 * The value, not the constant's name, is what is stored in the intent or bundle, so changing a
 * value breaks every screen pair that still uses the old one.
 */
package com.calriria.agent.common.constant;

/**
 * Keys of the extras that screens pass to each other in intents, bundles and ARouter postcards.
 * The generic keys (STRING_KEY, OBJECT_KEY1 ...) carry whatever the two screens agree on.
 */
public class ExtraConstant {

    /**
     * Numbered variants let one intent carry several extras of the same kind, for example
     * STRING_KEY and STRING_KEY1 for two strings.
     */
    public static final String STRING_KEY = "stringKey";
    public static final String STRING_KEY1 = "stringKey1";
    public static final String STRING_KEY2 = "stringKey2";
    public static final String STRING_KEY3 = "stringKey3";
    public static final String STRING_KEY4 = "stringKey4";
    public static final String STRING_KEY5 = "stringKey5";

    public static final String OBJECT_KEY = "objectKey";
    public static final String OBJECT_KEY1 = "objectKey1";
    public static final String OBJECT_KEY2 = "objectKey2";

    public static final String LIST_KEY = "listKey";
    public static final String LIST_KEY1 = "listKey1";
    public static final String LIST_KEY2 = "listKey2";
    public static final String LIST_KEY3 = "listKey3";

    public static final String INT_KEY = "intKey";
    public static final String INT_KEY1 = "intKey1";

    public static final String BOOLEAN_KEY = "booleanKey";
    public static final String BOOLEAN_KEY1 = "booleanKey1";
    public static final String BOOLEAN_KEY2 = "booleanKey2";
    public static final String BOOLEAN_KEY3 = "booleanKey3";

    /**
     * There is one key each, so an intent can carry only one long, one enum and one map under
     * these names.
     */
    public static final String LONG_KEY = "longKey";
    public static final String ENUM_KEY = "enumKey";
    public static final String MAP_KEY = "mapKey";

    /**
     * Named keys for a screen title and for a position given as latitude and longitude.
     */
    public static final String TITLE_EXTRA = "titleExtra";
    public static final String LATITUDE_EXTRA = "latitudeExtra";
    public static final String LONGITUDE_EXTRA = "longitudeExtra";

    /**
     * The house detail bean, under the same key that EntrustFragment uses in its arguments.
     */
    public static final String HOUSE_DETAIL = "HouseDetailBean";
    /**
     * All entrust module data, under the same key that EntrustFragment uses in its arguments.
     */
    public static final String ENTRUST_ALL_DATA = "EntrustAllData";
    /**
     * The entrust module configuration, under the same key that EntrustFragment uses in its
     * arguments.
     */
    public static final String ENTRUST_CFG = "EntrustModuleConfigs";
}
