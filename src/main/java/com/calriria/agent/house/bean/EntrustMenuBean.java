/*
 * Flags, per id, whether sale and rent each allow paper and electronic options.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class EntrustMenuBean implements Serializable {
    public String id;

    public boolean salePaper;
    public boolean saleElectronic;

    public boolean rentPaper;
    public boolean rentElectronic;
}
