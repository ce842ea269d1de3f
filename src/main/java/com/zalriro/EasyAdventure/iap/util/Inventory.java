/*
 * Two SKU-keyed maps from one query, owned purchases and product details, filled by IabHelper;
 * unknown SKUs give null.
 */
package com.zalriro.EasyAdventure.iap.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<>();
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
}
