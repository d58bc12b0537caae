/*
 * Owner and customer sign flags. The defaults mean signing is allowed, not refused and already
 * signed.
 */
package com.calriria.agent.house.bean.lease;

public class OwnerCustomerSignState {
    public boolean ownerSign = true, ownerRefuse = false, ownerSigned=true;
    public boolean customerSign = true, customerRefuse = false, customerSigned=true;
}
