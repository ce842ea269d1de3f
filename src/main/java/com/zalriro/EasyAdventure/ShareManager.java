/*
 * Copies three bundled PNG assets into the app's cache directory and keeps each copy's path in a
 * static field for later reads. init has to run before the fields are read, or they are still
 * null.
 */
package com.zalriro.EasyAdventure;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ShareManager {

    public static String shareWeixinPathInCache;
    public static String shareWeiboPathInCache;
    public static String shareInternPathInCache;

    public static void init(Context context)
    {
        shareWeixinPathInCache = copyToCache(context, "share_weixin.png");
        shareWeiboPathInCache = copyToCache(context, "share_weibo.png");
        shareInternPathInCache = copyToCache(context, "share_intern.png");
    }

    private static String copyToCache(Context context, String name)
    {
        File file = new File(context.getCacheDir(), name);
        try {
            InputStream in = context.getAssets().open(name);
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }
}
