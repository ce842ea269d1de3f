// Stand-in for the analytics service's online parameters, which a run fills.
package com.umeng.onlineconfig;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OnlineConfigAgent {
    public static final Map<String, String> params = new HashMap<>();

    public static OnlineConfigAgent getInstance() { return new OnlineConfigAgent(); }

    /**
     * Local map here; Umeng fetches from server.
     */
    public String getConfigParams(Context context, String key) { return params.getOrDefault(key, ""); }
}
