/*
 * Holds one customer demand: price and area ranges, location sites, house and garden ids, and
 * string-coded preferences. Fields are package-private, so outside the package they are reached
 * through the accessors, which store and return the given objects as they are. A list passed to a
 * setter or read from a getter is therefore the same instance the bean holds, and changes made to
 * it show up in the bean.
 */
package com.calriria.agent.customer.bean;

import java.io.Serializable;
import java.util.List;

public class CustomerEntryDemandBean implements Serializable {

    String customerId;
    String decorate;
    String endArea;
    /**
     * endPrice and startPrice are primitive doubles, so an unset price reads as 0.0 and cannot be
     * told apart from a real price of zero; the areas are Strings and stay null when unset.
     */
    double endPrice;
    String floor;
    String furnitureElectric;
    String id;
    String intention;
    /**
     * Each site is a CustomerIntentAreaBean giving the city, region and business ids of one wanted
     * area.
     */
    List<CustomerIntentAreaBean> sites;
    String leaseType;
    String lift;
    String number;
    String lastTime;
    String use;
    String startArea;
    double startPrice;
    /**
     * houseIds and roomIds have no getter or setter, so outside this package only reflection-based
     * code can read or fill them.
     */
    List<String> houseIds;
    List<String> roomIds;
    List<String> gardenIds;
    List<String> types;
    List<String> towards;
    List<String> layouts;



    /**
     * Of the three id lists, only gardenIds has accessors.
     */
    public List<String> getGardenIds() {
        return gardenIds;
    }

    public void setGardenIds(List<String> gardenIds) {
        this.gardenIds = gardenIds;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDecorate(String decorate) {
        this.decorate = decorate;
    }

    public String getDecorate() {
        return decorate;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntention() {
        return intention;
    }

    public void setIntention(String intention) {
        this.intention = intention;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Returns the held list, which is null when never set, so callers that iterate it need a null
     * check.
     */
    public List<CustomerIntentAreaBean> getSites() {
        return sites;
    }

    public void setSites(List<CustomerIntentAreaBean> sites) {
        this.sites = sites;
    }

    public List<String> getTypes() {
        return types;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public List<String> getLayouts() {
        return layouts;
    }

    public void setLayouts(List<String> layouts) {
        this.layouts = layouts;
    }

    public List<String> getTowards() {
        return towards;
    }

    public void setTowards(List<String> towards) {
        this.towards = towards;
    }

    public String getLeaseType() {
        return leaseType;
    }

    public void setLeaseType(String leaseType) {
        this.leaseType = leaseType;
    }

    public String getEndArea() {
        return endArea;
    }

    public void setEndArea(String endArea) {
        this.endArea = endArea;
    }

    public double getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(double endPrice) {
        this.endPrice = endPrice;
    }

    public String getStartArea() {
        return startArea;
    }

    public void setStartArea(String startArea) {
        this.startArea = startArea;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public void setFurnitureElectric(String furnitureElectric) {
        this.furnitureElectric = furnitureElectric;
    }

    public String getFurnitureElectric() {
        return furnitureElectric;
    }

    public String getLift() {
        return lift;
    }

    public void setLift(String lift) {
        this.lift = lift;
    }
}
