/*
 * Connects Google Play in-app billing, through IabHelper, to the Cocos2d-x native layer. init
 * fills the static SKU lists, creates the Handler and the singleton, then starts billing setup; if
 * setup succeeds it runs restore. restore queries the inventory, and that query reports owned
 * non-consumables, consumes leftover consumables and sends prices to native code. A purchase
 * starts at nativeBuyItem, passes through buyItem to the purchase flow, and ends in
 * mPurchaseFinishedListener once the activity result comes back through handleActivityResult.
 * Every report to C++ is queued with queueEvent so the native methods run on the GL thread.
 */
package com.zalriro.EasyAdventure;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.zalriro.EasyAdventure.iap.util.IabHelper;
import com.zalriro.EasyAdventure.iap.util.IabResult;
import com.zalriro.EasyAdventure.iap.util.Inventory;
import com.zalriro.EasyAdventure.iap.util.Purchase;
import com.zalriro.EasyAdventure.iap.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MyIAPHelper {

    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    // Handlers
    protected static Handler mHandler;

    // (arbitrary) request code for the purchase flow
    public static final int RC_REQUEST = 10001;
    // Singleton
    private static MyIAPHelper instance;
    // Main activity
    protected Activity mMainActivity;
    // IAB helper object
    protected IabHelper mHelper;
    // SKU const
    public static final String SKU_COIN_1 = "easy.coin1";
    public static final String SKU_COIN_2 = "easy.coin2";
    public static final String SKU_REMOVE_ADS = "easy.removead";

    /**
     * Consumable SKUs are consumed after a successful purchase and again on every inventory query,
     * so they can be bought repeatedly; non-consumable SKUs are never consumed and stay owned.
     */
    public static List<String> SKU_CONSUMABLE_ARRAY = new ArrayList<String>();
    public static List<String> SKU_NON_CONSUMABLE_ARRAY = new ArrayList<String>();
    /**
     * Holds the union of both lists, consumables first, and drives the inventory query and the
     * price lookup.
     */
    public static List<String> SKU_ALL_ARRAY = new ArrayList<String>();

    /**
     * The lists are only ever appended to; after one call the consumable list is coin1 and coin2,
     * the non-consumable list is removead, and the all list holds those three in that order.
     */
    public static void initSKU()
    {
        // Consumable
        SKU_CONSUMABLE_ARRAY.add(SKU_COIN_1);
        SKU_CONSUMABLE_ARRAY.add(SKU_COIN_2);

        // Non Consumable
        SKU_NON_CONSUMABLE_ARRAY.add(SKU_REMOVE_ADS);

        // All
        for(String iter : SKU_CONSUMABLE_ARRAY)
        {
            SKU_ALL_ARRAY.add(iter);
        }
        for(String iter : SKU_NON_CONSUMABLE_ARRAY)
        {
            SKU_ALL_ARRAY.add(iter);
        }
    }

    public MyIAPHelper() {
    }

    /**
     * This must run before the other static entry points, because nativeBuyItem and
     * handleActivityResult do nothing while instance is null; the Handler binds to the calling
     * thread's Looper, so delayed purchases run on that thread.
     */
    public static void init(Activity context) {

        initSKU();
        mHandler = new Handler();
        instance = new MyIAPHelper();
        instance.mMainActivity = context;

        instance.mHelper = new IabHelper(context, base64EncodedPublicKey);
        // Setup finishes asynchronously; on failure it is only logged, and buyItem and
        // handleActivityResult skip the helper because both check mSetupDone.
        instance.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d("WT", "Problem setting up In-app Billing: " + result);
                } else {
                    instance.restore();
                }
            }
        });
    }


    /**
     * Callback that notifies when a purchase is finished.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
                // The response is mapped to two flags: the success code sets success only; the
                // already-owned code sets success and restore only for a non-consumable SKU, so an
                // already-owned coin1 ends as a plain failure, and any other code is a failure
                // too.
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                    int res = result.getResponse();

                    boolean finalIsSucess = false;
                    boolean finalIsRestore = false;

                    if (res == 0) {
                        // Purchase Success
                        finalIsSucess = true;
                    }else if(res == 7) {
                        // Non-Consumable already bought
                        if (purchase != null && purchase.getSku() != null && SKU_NON_CONSUMABLE_ARRAY.contains(purchase.getSku())) {
                            finalIsSucess = true;
                            finalIsRestore = true;
                        }
                    }

                    final boolean isSucess = finalIsSucess;
                    final boolean isRestore = finalIsRestore;

                    // Native code hears about the purchase only when a Purchase with a SKU is
                    // present, so a failure that arrives with a null purchase produces no native
                    // callback.
                    if(purchase != null && purchase.getSku() != null) {
                        final String sku = purchase.getSku();
                        //调用C++函数
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                if (isSucess && isRestore) {
                                    MyIAPHelper.alreadyBoughtInManager(sku);
                                } else {
                                    MyIAPHelper.purchaseFinishedInMangager(sku, isSucess);
                                }
                            }
                        });
                    }


                    // Only a successful consumable purchase is consumed, and that consume result
                    // is only logged.
                    if (res == 0 && purchase != null && purchase.getSku() != null)
                    {
                        if (SKU_CONSUMABLE_ARRAY.contains(purchase.getSku()))
                        {
                            // Consumable
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        }
                    }
                }
            };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("WT", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        }
    };




    // 查询库存监听者
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Only the inventory is checked, not the result, so a null inventory skips all three
            // steps below.
            if(inventory != null) {

                // 取出所有非消耗类的商品
                for (String iter : SKU_NON_CONSUMABLE_ARRAY) {
                    Purchase purchase = inventory.getPurchase(iter);
                    if (purchase != null) {
                        //已经购买了虽然不是本次购买的
                        final String sku = iter;
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                MyIAPHelper.restoreInMangager(sku);
                            }
                        });
                    }
                }

                // 取出所有可消費的商品
                List<Purchase> needConsumeList = new ArrayList<Purchase>();
                for(String iter : SKU_CONSUMABLE_ARRAY)
                {
                    Purchase purchase = inventory.getPurchase(iter);
                    if(purchase != null)
                    {
                        needConsumeList.add(purchase);
                    }
                }
                // Owned consumables are consumed in one batch with no native callback; those
                // purchases are not reported to native code here.
                mHelper.consumeAsync(needConsumeList, mConsumeMultiFinishedListener);

                // 取出所有商品的信息
                for(String iter : SKU_ALL_ARRAY)
                {
                    SkuDetails details = inventory.getSkuDetails(iter);
                    if(details != null) {
                        if (details.getPrice() != null && !details.getPrice().isEmpty()) {
                            final String sku = iter;
                            final String price = details.getPrice();
                            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    MyIAPHelper.setPriceInMangager(sku, price);
                                }
                            });
                        }
                    }
                }
           }

        }
    };




    // multi consume callback
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            Log.d("WT", "Hei hei");
        }
    };

    // purchase
    public static void nativeBuyItem(final String productID)
    {
        if (instance != null)
        {
            // The purchase starts 200 ms later on the Handler's thread; if init has not run, the
            // request is silently dropped.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    instance.buyItem(productID);
                }
            }, 200);
        }
    }

    // 从网上查询商品信息
    public void restore()
    {
        if (mHelper != null)
        {
            try {
                mHelper.queryInventoryAsync(true, SKU_ALL_ARRAY, mGotInventoryListener);

            }catch(Exception e)
            {
            }
        }
    }

    // 购买商品
    private void buyItem(final String productID)
    {
        // If billing setup has not finished, the request is ignored and native code gets no
        // purchase callback.
        if (mHelper.mSetupDone)
        {
            Thread task = new Thread(new Runnable() {
                public void run() {
                    try {
                        // RC_REQUEST tags the activity result that later reaches
                        // handleActivityResult; the developer payload is an empty string.
                        mHelper.launchPurchaseFlow(mMainActivity, productID, RC_REQUEST,
                                mPurchaseFinishedListener, "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            task.start();
        }
    }

    /**
     * Returns false before init or setup, otherwise whatever the helper returns; the purchase
     * listener fires only after the activity result reaches the helper through this method.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (instance != null && instance.mHelper != null && instance.mHelper.mSetupDone)
        {
            return instance.mHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }


    /**
     * Implemented in native code and called only from the Runnables queued on the GL thread above.
     */
    public static native void purchaseFinishedInMangager(String productID, boolean isSuccess);
    public static native void alreadyBoughtInManager(String productID);
    public static native void setPriceInMangager(String productID, String priceString);
    public static native void restoreInMangager(String productID);
}
