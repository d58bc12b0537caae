/*
 * Holds the fixed set of main-page entries, each pairing a type key, a Chinese label and a
 * drawable resource; getEnumById maps a key string back to its entry.
 */
package com.calriria.agent.core.qenum;

import android.text.TextUtils;

import com.calriria.agent.core.R;

public enum MainIconEnum {

    SALE("SALE", "二手房", R.drawable.core_main_sale),
    RENT("RENT", "租房", R.drawable.core_main_rent),
    NEW_HOUSE("NEW_HOUSE", "新房", R.drawable.core_main_xpt),
    CASE("CASE", "案场", R.drawable.core_main_case),
    AUCTION("AUCTION", "法拍", R.drawable.core_main_auction),
    VALTAVAN("VALTAVAN", "发房", R.drawable.core_main_port),
    MORE("MORE", "期待更多", R.drawable.core_main_more);

    private String type;
    private String text;
    private int drawId;

    MainIconEnum(String type, String text, int drawId) {
        this.type = type;
        this.text = text;
        this.drawId = drawId;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getDrawId() {
        return drawId;
    }

    /**
     * Matches the argument against name(), which equals type for every entry, so "RENT" returns
     * RENT; a null, empty or differently cased key matches nothing and returns null.
     */
    public static MainIconEnum getEnumById(String id) {
        for (MainIconEnum icon : MainIconEnum.values()) {
            if (TextUtils.equals(id, icon.name())) {
                return icon;
            }
        }
        return null;
    }
}
