/*
 * Holds a sku and its payload; the constructor is package-private, so only code in this package,
 * such as BillingHelper, creates purchases.
 */
package com.braretro.programmerscalculator.a;

/**
 * An item the account has bought, with the developer payload it was bought with.
 */
public class Purchase {

    private final String sku;
    private final String payload;

    Purchase(String sku, String payload) {
        this.sku = sku;
        this.payload = payload;
    }

    public String getSku() {
        return sku;
    }

    public String getPayload() {
        return payload;
    }
}
