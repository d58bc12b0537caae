/*
 * Request for recognising an ID card image: the image url, the side it shows and an optional type,
 * which the two-argument constructor leaves null.
 */
package com.calriria.agent.house.bean.lease;

public class ContractDiscernIdCardData {
    public String url;
    //FRONT：人像面,BACK：国徽面
    public String side;
    public String type;

    public ContractDiscernIdCardData(String side, String url) {
        this.side = side;
        this.url = url;
    }

    public ContractDiscernIdCardData(String side, String url, String type) {
        this.side = side;
        this.url = url;
        this.type = type;
    }

}
