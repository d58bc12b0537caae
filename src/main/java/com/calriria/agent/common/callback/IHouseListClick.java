/*
 * Both callbacks carry only the house id, so handlers look up any other data themselves.
 */
package com.calriria.agent.common.callback;

/**
 * Clicks on a house of a house list: on its image, or on the item to open its detail.
 */
public interface IHouseListClick {

    void imgeClick(String houseId);

    void detailClick(String houseId);
}
