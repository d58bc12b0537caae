/*
 * Null-tolerant emptiness tests for collections and maps, plus a filter that copies the accepted
 * items of a list into a new list.
 */
package com.calriria.agent.common.util;

import com.calriria.agent.common.callback.IListFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe checks and filtering of lists and maps.
 */
public class ArrayUtils {

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True for null or an empty map.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * A new list of the items the filter keeps, in their order; an empty list for null.
     */
    public static <T> List<T> filter(List<T> list, IListFilter<T> filter) {
        // The result is always a new list, so changing it never touches the input.
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T t : list) {
            // Items for which the filter returns true are kept. The filter is called only when the
            // list is non-null.
            if (filter.filter(t)) {
                result.add(t);
            }
        }
        return result;
    }
}
