/*
 * Holds a named point with latitude and longitude; MapStore and SearchMapGarden extend it.
 */
package com.calriria.agent.map.bean;

import java.io.Serializable;

public class MapRoutePlanBean implements Serializable {
	public String name;
	public Double latitude;
	public Double longitude;
}
