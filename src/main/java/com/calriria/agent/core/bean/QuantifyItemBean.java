package com.calriria.agent.core.bean;

/**
 * Count for one type, such as rent: the number out, the number added, the total and the ranking.
 */
public class QuantifyItemBean {

    /**
     * type : rent
     * outNum : 3
     * addNum : 2
     * totalNum : 10
     * id : 47924da9-83af-45c3-b432-370d333d1fb0
     * rangking : 1
     */

    public String type;
    public Integer outNum;
    public Integer addNum;
    public Integer totalNum;
    public String id;
    /**
     * Spelled as in the response key; renaming it would break mapping.
     */
    public Integer rangking;
}
