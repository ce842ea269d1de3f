/*
 * Runs the real activity under Robolectric against the in-process billing store and the shadowed
 * native IAP callbacks. It then compares the recorded native calls and the store's owned items
 * with expected strings. open resets state, optionally registers the store for bindService, starts
 * the activity and lets setup finish; buy drives purchase screens; share builds the request data
 * for one platform name.
 */
package com.zalriro.EasyAdventure;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import cn.sharesdk.framework.Platform;
import com.android.vending.billing.InAppBillingService;
import com.umeng.onlineconfig.OnlineConfigAgent;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import org.cocos2dx.cpp.IAPManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    InAppBillingService store = new InAppBillingService(RuntimeEnvironment.getApplication());
    AppActivity activity;

    void open(boolean play) throws Exception {
        // The SKU lists are static and would otherwise keep the previous test's entries.
        MyIAPHelper.SKU_CONSUMABLE_ARRAY.clear();
        MyIAPHelper.SKU_NON_CONSUMABLE_ARRAY.clear();
        MyIAPHelper.SKU_ALL_ARRAY.clear();
        if (play) {
            store.products.put("easy.coin1", "$1");
            store.products.put("easy.coin2", "$2");
            store.products.put("easy.removead", "$3");
            // Without this, setup finds no billing service, which start() relies on.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("a", "b"), store);
        }
        IAPManager.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Passing no SKU only waits, so setup and the start-up inventory work finish before any
        // assertion.
        buy(null, 0);
    }

    // Buys sku, if any, and lets billing finish; a purchase screen closes with screenResult.
    void buy(String sku, int screenResult) throws Exception {
        if (sku != null) {
            MyIAPHelper.nativeBuyItem(sku);
        }
        // Real sleeps let IabHelper's background threads run; idling the main looper then runs
        // what they posted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A purchase screen's own intent is fed back as result data, since it carries the store's
        // RESPONSE_CODE and purchase JSON; then billing is pumped again.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        if (screen != null) {
            shadowOf(activity).receiveResult(screen.intent, screenResult, screen.intent);
            buy(null, screenResult);
        }
    }

    static HashMap<String, Object> share(String platform) {
        HashMap<String, Object> reqData = new HashMap<>();
        MyShareContentCustomize.costomize(platform == null ? null : new Platform(platform), reqData);
        return reqData;
    }

    @Test
    public void restoreAtStart() throws Exception {
        // Both are owned at start: easy.removead is restored and stays owned, easy.coin2 is
        // consumed, and all three prices are set.
        store.owned.put("easy.removead", "{\"productId\":\"easy.removead\",\"purchaseToken\":\"a\"}");
        store.owned.put("easy.coin2", "{\"productId\":\"easy.coin2\",\"purchaseToken\":\"b\"}");
        open(true);
        assertEquals("[restore easy.removead, setPrice easy.coin1 $1, setPrice easy.coin2 $2, setPrice easy.removead $3]"
                + " [easy.removead]", IAPManager.calls + " " + store.owned.keySet());
    }

    @Test
    public void buy() throws Exception {
        open(true);
        IAPManager.calls.clear();
        // None of these three makes a native call: the unpaid screen answers 1, cancelling keeps
        // 1, and the unknown SKU gets 4.
        buy("easy.coin1", -1); // RESULT_OK, unpaid
        buy("easy.coin1", 0); // RESULT_CANCELED
        store.paid = true;
        buy("easy.coin9", -1); // not sold
        assertEquals("[] {}", IAPManager.calls + " " + store.owned);
        // Paid: coin1 is bought and consumed, removead is bought and kept, and the repeat gets 7,
        // reported as alreadyBought.
        buy("easy.coin1", -1);
        buy("easy.removead", -1);
        buy("easy.removead", -1);
        assertEquals("[purchaseFinished easy.coin1 true, purchaseFinished easy.removead true, alreadyBought easy.removead]"
                + " [easy.removead]", IAPManager.calls + " " + store.owned.keySet());
    }

    @Test
    public void start() throws Exception {
        open(false);
        assertTrue(ShadowLog.getLogsForTag("WT").get(0).msg.startsWith("Problem setting up In-app Billing"));
        assertTrue(IAPManager.calls.isEmpty());

        assertEquals(ShareManager.shareWeixinPathInCache, share("Wechat").get("imagePath"));
        assertNotEquals(share("Wechat").get("title"), share("WechatMoments").get("title"));
        assertEquals("http://t.cn/Ry4yDyL", share("WechatMoments").get("url"));
        // params is static, so it is cleared at once to keep other checks unaffected.
        OnlineConfigAgent.params.put("CN_DOWNLOAD_LINK", "http://localhost/a");
        assertTrue(share("SinaWeibo").get("text").toString().contains("Android:http://localhost/a  iOS:"));
        OnlineConfigAgent.params.clear();
        assertTrue(new File((String) share("SinaWeibo").get("imagePath")).isFile());
        assertTrue(new File((String) share("Twitter").get("imagePath")).isFile());
        assertEquals("{text=}", share("Facebook").toString());
        assertTrue(share(null).isEmpty());
    }
}
