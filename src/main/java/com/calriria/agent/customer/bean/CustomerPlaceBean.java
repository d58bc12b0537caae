/*
 * Pairs a place id with its display name.
 */
package com.calriria.agent.customer.bean;

public class CustomerPlaceBean {

 public String placeId;
 public String placeName;
}
