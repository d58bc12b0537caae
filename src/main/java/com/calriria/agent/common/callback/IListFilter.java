package com.calriria.agent.common.callback;

/**
 * Decides whether an item is kept when a list is filtered.
 */
public interface IListFilter<T> {

    /**
     * @return true to keep the item
     */
    boolean filter(T t);
}
