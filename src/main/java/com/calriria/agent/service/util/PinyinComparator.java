/*
 * Sorts "#" entries after all others, then by sortLetters, then by the whole spelling of
 * sortToken. Both comparisons ignore case and place null before any text.
 */
package com.calriria.agent.service.util;

import com.calriria.agent.service.bean.SortModel;

import java.util.Comparator;

/**
 * Orders contacts A to Z by the first letter of their pinyin and then by the whole pinyin; names
 * filed under "#" come last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.sortLetters);
        boolean other2 = "#".equals(o2.sortLetters);
        // Example: "Z" against "#" returns -1, so "Z" comes first.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int result = compareText(o1.sortLetters, o2.sortLetters);
        if (result != 0) {
            return result;
        }
        // Breaks ties within a letter; entries with no sortToken come first in their group.
        return compareText(o1.sortToken == null ? null : o1.sortToken.wholeSpell,
                o2.sortToken == null ? null : o2.sortToken.wholeSpell);
    }

    private static int compareText(String s1, String s2) {
        if (s1 == null) {
            return s2 == null ? 0 : -1;
        }
        if (s2 == null) {
            return 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
