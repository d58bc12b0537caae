/*
 * Serializable store record with its manager's id, name and phone.
 */
package com.calriria.agent.tools.bean;

import java.io.Serializable;

public class KeyStoreDto implements Serializable{

    public String id;
    public String storeId;
    public String storeName;
    public String storeManagerId;
    public String storeManagerName;
    public String storeManagerPhone;
}
