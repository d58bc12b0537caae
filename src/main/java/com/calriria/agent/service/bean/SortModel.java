/*
 * A contact entry extended with derived keys for sorting and searching; the constructor fills
 * name, number, sort key and the cleaned number, while sortLetters is left unset here.
 */
package com.calriria.agent.service.bean;

/**
 * A contact of the contact picker, with the keys it is sorted and searched by.
 */
public class SortModel extends Contacts {

    private static final long serialVersionUID = 1L;

    /**
     * The phone number without dashes and white space, for example "138-0000 0000" gives
     * "13800000000".
     */
    public String simpleNumber;

    /**
     * The contacts provider's sort key of the name.
     */
    public String sortKey;

    /**
     * Upper-case first letter of the name's pinyin, or "#".
     */
    public String sortLetters;

    public SortToken sortToken = new SortToken();

    public SortModel(String name, String phoneNumber, String sortKey) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.sortKey = sortKey;
        if (phoneNumber != null) {
            // Strips every hyphen and every whitespace character; a null number leaves
            // simpleNumber null.
            this.simpleNumber = phoneNumber.replaceAll("\\-|\\s", "");
        }
    }
}
