// Stand-in for the game's C++ IAP manager: a Robolectric shadow recording each native call.
package org.cocos2dx.cpp;

import com.zalriro.EasyAdventure.MyIAPHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MyIAPHelper.class)
public class IAPManager {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void purchaseFinishedInMangager(String productID, boolean isSuccess) { calls.add("purchaseFinished " + productID + " " + isSuccess); }

    @Implementation
    protected static void alreadyBoughtInManager(String productID) { calls.add("alreadyBought " + productID); }

    @Implementation
    protected static void setPriceInMangager(String productID, String priceString) { calls.add("setPrice " + productID + " " + priceString); }

    @Implementation
    protected static void restoreInMangager(String productID) { calls.add("restore " + productID); }
}
