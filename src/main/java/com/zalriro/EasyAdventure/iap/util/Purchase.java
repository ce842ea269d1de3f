/*
 * Parses a purchase JSON string, keeping only productId and purchaseToken; missing fields become
 * empty strings through optString, while malformed JSON throws JSONException.
 */
package com.zalriro.EasyAdventure.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    String mSku;
    String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
}
