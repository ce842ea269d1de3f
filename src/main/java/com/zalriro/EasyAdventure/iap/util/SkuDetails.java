/*
 * Parses a product-details JSON string into productId and the price text as sent; absent fields
 * become empty strings, and invalid JSON throws.
 */
package com.zalriro.EasyAdventure.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String mSku;
    String mPrice;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
}
