/*
 * Returns the online configuration value for a key, fetched with the engine activity's static
 * context.
 */
package com.zalriro.EasyAdventure;

import com.umeng.onlineconfig.OnlineConfigAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AndroidBridgeManager {

    public static String nativeGetOnlineParam(String key)
    {
        return OnlineConfigAgent.getInstance().getConfigParams(Cocos2dxActivity.getContext(), key);
    }
}
