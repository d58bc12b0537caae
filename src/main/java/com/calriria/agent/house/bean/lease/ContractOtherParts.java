package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Detail record for an extra contract part; the ids and sign flags go with the list of uploaded
 * pieces in details.
 */
public class ContractOtherParts implements Serializable {

    /**
     * id : string
     * contractId : string
     * ownerSign : true
     * customerSign : true
     * currentTimeMillis : 0
     * details : [{"id":"string","type":"string","index":0,"url":"string"}]
     */

    public String id;
    public String contractId;
    public boolean ownerSign;
    public boolean customerSign;
    /**
     * Held as a String even though the sample above shows a number.
     */
    public String currentTimeMillis;
    public ArrayList<ContractOtherDetailParts> details;

    /**
     * One uploaded piece of the part; index gives its position among the pieces.
     */
    public static class ContractOtherDetailParts implements Serializable{
        /**
         * id : string
         * type : string
         * index : 0
         * url : string
         */

        public String id;
        public String type;
        public int index;
        public String url;
    }
}
