// Stand-in for Google Play's billing service: a store; unless a test sets paid, every purchase is cancelled.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService extends IInAppBillingService.Stub {
    public final Map<String, String> products = new HashMap<>(); // sku -> price
    public final Map<String, String> owned = new HashMap<>(); // sku -> purchase JSON
    public boolean paid;
    private final Context context;

    public InAppBillingService(Context context) { this.context = context; }

    /**
     * Always 0; Play answers 3 when billing is unsupported.
     */
    public int isBillingSupported(int apiVersion, String packageName, String type) { return 0; }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) {
                details.add("{\"productId\":\"" + sku + "\",\"price\":\"" + products.get(sku) + "\"}");
            }
        }
        return answer(0, "DETAILS_LIST", details);
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = answer(!products.containsKey(sku) ? 4 : owned.containsKey(sku) ? 7 : 0, "", null);
        if (answer.getInt("RESPONSE_CODE") == 0) {
            Intent screen = new Intent().putExtra("RESPONSE_CODE", paid ? 0 : 1); // the purchase screen's answer
            if (paid) {
                // Ownership is recorded when the buy intent is made, before the screen; Play
                // records it after payment.
                owned.put(sku, "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + UUID.randomUUID() + "\"}");
                screen.putExtra("INAPP_PURCHASE_DATA", owned.get(sku));
            }
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return answer;
    }

    /**
     * Ignores type and continuationToken; Play pages long lists with a continuation token.
     */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        return answer(0, "INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.values().removeIf(purchase -> purchase.contains("\"purchaseToken\":\"" + purchaseToken + "\"")) ? 0 : 8;
    }

    private static Bundle answer(int responseCode, String key, ArrayList<String> list) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        answer.putStringArrayList(key, list);
        return answer;
    }
}
