/*
 * Keeps one shared set of order and authorization identifiers for a verification service.
 * getInstance creates the single instance lazily, and callers store and read the IDs through its
 * getters and setters.
 */
package com.calriria.agent.house.bean;

public class ServiceManager {

    private String orderID;//核验服务订单号

    /**
     * Created on the first call to getInstance and kept for the life of the process.
     */
    private static ServiceManager instance;

    public String getFinAuthNo() {
        return finAuthNo;
    }

    public void setFinAuthNo(String finAuthNo) {
        this.finAuthNo = finAuthNo;
    }

    public String getFinMerOrderId() {
        return finMerOrderId;
    }

    public void setFinMerOrderId(String finMerOrderId) {
        this.finMerOrderId = finMerOrderId;
    }

    private String finAuthNo;

    public String getMerOrderId() {
        return merOrderId;
    }

    public void setMerOrderId(String merOrderId) {
        this.merOrderId = merOrderId;
    }
    private String finMerOrderId;

    public String getPreAuthFinOrderId() {
        return preAuthFinOrderId;
    }

    public void setPreAuthFinOrderId(String preAuthFinOrderId) {
        this.preAuthFinOrderId = preAuthFinOrderId;
    }

    private String merOrderId;
    private String preAuthFinOrderId;
    private String authNo;

    public String getAuthNo() {
        return authNo;
    }

    public void setAuthNo(String authNo) {
        this.authNo = authNo;
    }

    /**
     * The method is synchronized, so two threads calling it at the same time cannot each create an
     * instance. The setters themselves take no lock.
     */
    public static synchronized ServiceManager getInstance() {
        if(instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
    public String getOrderId() {
        return instance.orderID;
    }

}
