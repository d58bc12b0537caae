/*
 * Plain result holding an entrust id, its house id, a validity flag and image URLs.
 */
package com.calriria.agent.house.bean.lease;

import java.util.ArrayList;

public class LeaseValidEntrustVo {
    public String id;
    public String houseId;
    public boolean valid;
    public ArrayList<String> imageUrls;
}
