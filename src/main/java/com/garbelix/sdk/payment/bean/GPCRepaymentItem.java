/*
 * Holds a repayment item's id, string extras, and a quantity that starts at one.
 */
package com.garbelix.sdk.payment.bean;

import java.util.Map;

public class GPCRepaymentItem {
    public String id;
    public Map<String, String> extras;
    private int quantity = 1;
}
