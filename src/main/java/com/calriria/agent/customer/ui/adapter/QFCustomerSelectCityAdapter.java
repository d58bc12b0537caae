/*
 * Declares an empty adapter class with no fields, methods or superclass.
 */
package com.calriria.agent.customer.ui.adapter;

public class QFCustomerSelectCityAdapter {
}
