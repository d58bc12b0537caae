/*
 * Describes one building unit with its location, floor, household and elevator data. It supplies
 * its display label through IDisplay.
 */
package com.calriria.agent.service.bean;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

/**
 * 楼栋单元Bean
 */
public class BuildingBean implements Serializable, IDisplay {

    public String buildingRegisterName;
    public String id;
    public int highestFloor;
    public String unitName;
    public String subPropertyTypes;
    public String unitRegisterName;
    public double latitude;
    public int familyCount;
    public int elevator;
    public double longitude;
    public String name;
    public String buildingName;
    public String buildingUnitShowName;
    public String gardenId;

    /**
     * Uses only buildingUnitShowName; the other name fields never affect the label, and null is
     * returned when it is unset.
     */
    @Override
    public String getDisplayName() {
        return buildingUnitShowName;
    }
}
