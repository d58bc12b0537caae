/*
 * Carries a receipt result: a pdfUrl path, a succeed flag and a noteId kept as a String.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class BillReceiptBean implements Serializable {

    /**
     * pdfUrl : /totemTest/file/income/201707/c09f32eebf7bd08bedb72667641d0b9b45e.pdf
     * succeed : true
     * noteId : 27388
     */

    public String pdfUrl;
    public boolean succeed;
    public String noteId;
}
