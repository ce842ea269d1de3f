/*
 * Fills a ShareSDK request map with text, title, image path and link according to the target
 * platform's name. The three WeChat platforms get a title, description, image and download URL;
 * Sina Weibo and Twitter get one text that embeds Android and iOS links, plus an image; Facebook
 * gets empty text; any other platform leaves the map unchanged. The links come from the static
 * getters, and the CN Android link can be overridden by an online parameter.
 */
package com.zalriro.EasyAdventure;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class MyShareContentCustomize {

    /**
     * 按分享平台定制分享内容
     */
    public static void costomize(Platform plat, HashMap<String,Object> reqData)
    {
        // A null platform or map returns without changing anything.
        if (plat == null|| reqData == null)
        {
            return;
        }
        String platName = plat.getName();

        boolean isWechat = false;
        // The three WeChat names share one branch; only Moments gets the longer title.
        if("WechatMoments".equals(platName)
        || "Wechat".equals(platName)
        || "WechatFavorite".equals(platName))
        {
            // 微信包括朋友圈,个人和收藏
            isWechat = true;
        }

        if(isWechat)
        {
            if ("WechatMoments".equals(platName)) // 微信朋友圈
            {
                // 设置title
                reqData.put("title", "\u6bd4\u8f83\u7b80\u5355\u7684\u5927\u5192\u9669~\u54fc\uff01\u53ea\u662f\u53e6\u4e00\u4e2a\u6bd4\u8f83\u7b80\u5355\u7684\u5192\u9669\u6e38\u620f\u7f62\u4e86~");
            }
            else {
                reqData.put("title", "\u6bd4\u8f83\u7b80\u5355\u7684\u5927\u5192\u9669");
            }

            // 设置"描述"
            reqData.put("text", "\u53ea\u662f\u53e6\u4e00\u4e2a\u6bd4\u8f83\u7b80\u5355\u7684\u5192\u9669\u6e38\u620f\u7f62\u4e86~");

            // Each branch uses its own cached image path from ShareManager: WeChat, Weibo or
            // international.
            reqData.put("imagePath", ShareManager.shareWeixinPathInCache);

            // 分享链接
            reqData.put("url", getCNAPKDownladURL());
        }
        else if (platName.equals("SinaWeibo"))
        {
            // The Android part uses the CN APK link and the iOS part uses the CN App Store link.
            String text = "\u54fc~\u4f60\u4eec\u8981\u7684\u6bd4\u8f83\u7b80\u5355\u7684\u5927\u5192\u9669\uff01 Android:"
                    + getCNAPKDownladURL() + "  iOS:" + getCNAppStoreURL();
            reqData.put("text", text);
            reqData.put("imagePath", ShareManager.shareWeiboPathInCache);
        }
        else if (platName.equals("Twitter"))
        {
            String text = "Just another easy adventure~ >_<   Android:" + getInternGooglePlayURL() + "  iOS:"
                    + getInternAppStoreURL();
            reqData.put("text", text);
            reqData.put("imagePath", ShareManager.shareInternPathInCache);
        }
        else if (platName.equals("Facebook"))
        {
            // Facebook gets only an empty text; no image or URL is set for it here.
            reqData.put("text", "");
        }
    }

    public static String getCNAppStoreURL()
    {
        // The CN App Store link is the same as the international one.
        return getInternAppStoreURL();
    }

    public static String getInternGooglePlayURL()
    {
        return "http://t.cn/Ry4UF3q";
    }

    public static String getInternAppStoreURL()
    {
        return "http://t.cn/RyUmhDk";
    }

    public static String getCNAPKDownladURL() {

        String defautURL = "http://t.cn/Ry4yDyL";

        // A non-empty online value for CN_DOWNLOAD_LINK replaces the default; an empty string
        // keeps the default.
        String onlineURL = AndroidBridgeManager.nativeGetOnlineParam("CN_DOWNLOAD_LINK");
        String retURL = defautURL;
        if (!onlineURL.isEmpty())
        {
            retURL = onlineURL;
        }
        return retURL;
    }
}
