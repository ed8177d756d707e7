/*
 * Keeps the owned purchases in a map keyed by sku; adding a second purchase with the same sku
 * replaces the first.
 */
package com.braretro.programmerscalculator.a;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the account owns, by sku.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    // null when the item is not owned
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
