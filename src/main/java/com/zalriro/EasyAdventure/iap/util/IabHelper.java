/*
 * Wraps the Play billing service's version-3 in-app calls. startSetup binds and stores the service
 * in mService, which every later call uses. A purchase takes two steps: launchPurchaseFlow starts
 * the buy screen, and handleActivityResult, fed from the activity's onActivityResult, finishes it.
 * Inventory and consume requests run on fresh threads and post listener calls through
 * mMainHandler. Response codes are the service's integers, with 0 meaning success.
 */
package com.zalriro.EasyAdventure.iap.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Google Play billing client: async work off the main thread, listeners on it.
public class IabHelper {
    public boolean mSetupDone;
    Context mContext;
    String mPackageName;
    IInAppBillingService mService;
    /**
     * new Handler() binds the constructing thread's looper, so construct on the main thread for
     * listeners to run there.
     */
    Handler mMainHandler = new Handler();
    /**
     * Request code and listener of the single pending purchase; a new launch overwrites both, so
     * only one purchase is tracked at a time.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
    public interface OnConsumeMultiFinishedListener { void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results); }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mPackageName = ctx.getPackageName();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) { mService = null; }

            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // no service: BILLING_UNAVAILABLE
                int response = mService == null ? 3 : mService.isBillingSupported(3, mPackageName, "inapp");
                mSetupDone = response == 0;
                listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // If bindService fails, the callback is run by hand with null, so the listener hears 3 at
        // once on this thread.
        if (!mContext.bindService(intent.setPackage("com.android.vending"), connection, Context.BIND_AUTO_CREATE)) {
            connection.onServiceConnected(null, null); // no service
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        int response;
        Purchase owned = null;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mPackageName, sku, "inapp", extraData);
            response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Saved before the screen starts so handleActivityResult can match its result by
                // request code.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            } else if (response == 7) {
                owned = queryInventory(false, null).getPurchase(sku); // ITEM_ALREADY_OWNED
            }
        } catch (Exception e) {
            response = 6; // ERROR
        }
        // Reached for any non-zero code or exception, calling the listener at once on the caller's
        // thread.
        listener.onIabPurchaseFinished(new IabResult(response, "Buy " + sku), owned);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Foreign request codes, or no pending purchase, return false so the caller handles them.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // A non-OK resultCode keeps 1. On RESULT_OK, an absent RESPONSE_CODE counts as 0, and only
        // 0 parses the JSON; null data or bad JSON becomes 6.
        int response = 1; // USER_CANCELED
        Purchase purchase = null;
        try {
            if (resultCode == Activity.RESULT_OK && (response = data.getIntExtra("RESPONSE_CODE", 0)) == 0) {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
            }
        } catch (Exception e) {
            response = 6;
        }
        mPurchaseListener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
        // Cleared after use, so a repeated result for the same code returns false.
        mPurchaseListener = null;
        return true;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        new Thread(() -> {
            Inventory inv = queryInventory(querySkuDetails, moreSkus);
            // The result code is only 0 or 6, set by whether an inventory came back, not by the
            // service's own code.
            mMainHandler.post(() -> listener.onQueryInventoryFinished(new IabResult(inv != null ? 0 : 6, "Inventory"), inv));
        }).start();
    }

    /**
     * Runs on the calling thread; any failure gives null. With querySkuDetails, moreSkus must be
     * non-null, and the final check reads only the details answer's code.
     */
    Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) {
        try {
            Inventory inv = new Inventory();
            Bundle answer = mService.getPurchases(3, mPackageName, "inapp", null);
            for (String json : answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                Purchase purchase = new Purchase(json);
                inv.mPurchaseMap.put(purchase.getSku(), purchase);
            }
            if (querySkuDetails) {
                Bundle skus = new Bundle();
                skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(moreSkus));
                answer = mService.getSkuDetails(3, mPackageName, "inapp", skus);
                for (String json : answer.getStringArrayList("DETAILS_LIST")) {
                    SkuDetails details = new SkuDetails(json);
                    inv.mSkuMap.put(details.getSku(), details);
                }
            }
            return answer.getInt("RESPONSE_CODE") == 0 ? inv : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        consumeAsync(Collections.singletonList(purchase), (purchases, results) -> listener.onConsumeFinished(purchase, results.get(0)));
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        // Consumes one by one on a single background thread; results[i] belongs to purchases[i].
        new Thread(() -> {
            List<IabResult> results = new ArrayList<>();
            for (Purchase purchase : purchases) {
                int response = mService.consumePurchase(3, mPackageName, purchase.getToken());
                results.add(new IabResult(response, "Consume " + purchase.getSku()));
            }
            mMainHandler.post(() -> listener.onConsumeMultiFinished(purchases, results));
        }).start();
    }
}
