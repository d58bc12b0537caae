/*
 * Name, store and date strings for one warning row, all set by the constructor.
 */
package com.calriria.agent.core.bean;

public class ManagerdataWarningBean {
    public String name;
    public String store;
    public String date;

    public ManagerdataWarningBean(String name, String store, String date) {
        this.name = name;
        this.store = store;
        this.date = date;
    }
}
