/*
 * Carries two lists of gardens, history and around, that share GardenListBean, whose IDisplay
 * label is its name; everything is Serializable so it can be passed whole.
 */
package com.calriria.agent.service.bean;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;
import java.util.List;

public class NearHistoryGardenBean implements Serializable {
    public String id;
    public List<GardenListBean> historyGardenList;
    public List<GardenListBean> aroundGardenList;

    public static class GardenListBean implements Serializable,IDisplay {
        public String id;
        public String name;
        public String propertyTypes;
        public String city;

        @Override
        public String getDisplayName() {
            return name;
        }
    }
}
