/*
 * Wraps a list of SearchMapGarden entries so the whole history serializes as one object.
 */
package com.calriria.agent.map.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MapSearchHistory implements Serializable{

    public ArrayList<SearchMapGarden> mapSearchList;
}
