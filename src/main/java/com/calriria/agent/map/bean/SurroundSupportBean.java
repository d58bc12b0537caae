/*
 * Groups nearby points under one named group, with each PointDtoListBean carrying its own
 * coordinates, address and type.
 */
package com.calriria.agent.map.bean;

import java.io.Serializable;
import java.util.List;

public class SurroundSupportBean implements Serializable {

    public String id;
    public String name;
    public String groupType;
    public String ownerCuId;
    public List<PointDtoListBean> pointDtoList;

    public static class PointDtoListBean implements Serializable {

        public String id;
        public String name;
        /**
         * Kept as text rather than a number, so it must be parsed before any numeric comparison.
         */
        public String distance;
        public Double lat;
        public Double lng;
        public String address;
        public String line;
        public String parentType;
        public String type;
    }
}
