/*
 * Wraps the Baidu mobile statistics SDK in static calls that the app makes with a Context and one
 * or two attribute maps. init configures the SDK from an Application and an appId, and each event
 * method then reports one named event with a count of 1. Most event methods rewrite the second map
 * in place before sending it and swallow any exception, so a bad attribute drops the event instead
 * of reaching the caller.
 */
package net.duohuo.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;

import java.util.Map;

public class Statistics {

    /**
     * Does nothing unless context is the Application itself; an activity context is ignored, not
     * unwrapped. A missing appId makes get return null and toString throw, which the catch below
     * absorbs, so init returns without configuring anything.
     */
    public static void init(Context context, Map map) {
        if (context instanceof Application) {
            try {
                if (TextUtils.isEmpty(map.get("appId").toString())) {
                    return;
                } else {
                    String appId = map.get("appId").toString();
                    Application application = (Application) context;

                    PackageManager pm = application.getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                    // Write the Baidu statistics configuration into the app's meta-data
                    appInfo.metaData.putString("BaiduMobAd_STAT_ID", appId);
                    appInfo.metaData.putString("BaiduMobAd_CHANNEL", "Baidu Market");
                    appInfo.metaData.putBoolean("BaiduMobAd_EXCEPTION_LOG", true);
                    appInfo.metaData.putBoolean("BaiduMobAd_ONLY_WIFI", false);
                    appInfo.metaData.putBoolean("BaiduMobAd_CELL_LOCATION", true);
                    appInfo.metaData.putBoolean("BaiduMobAd_GPS_LOCATION", true);
                    appInfo.metaData.putBoolean("BaiduMobAd_WIFI_LOCATION", true);
                    // Any exception above, such as from reading the package info or writing
                    // meta-data, skips these three calls, so the SDK stays unconfigured with no
                    // sign to the caller.
                    StatService.setAppKey(appId);
                    StatService.setAuthorizedState(application, true);
                    StatService.autoTrace(application, true, false);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Records the sign-out event with count 1; unlike init it accepts any Context and has no
     * try/catch.
     */
    public static void stopApp(Context context) {
        StatService.onEvent(context, "signout", "退出", 1);
    }


    public static void startApp(String appid) {

    }

    /**
     * Sends the first map as the event attributes and ignores map1, unlike the article events
     * below, which send map1.
     */
    public static void login(Context context, Map map, Map map1) {
        StatService.onEvent(context, "signin", "登录", 1, map);
    }

    /**
     * Rewrites articleType before sending: text parsing to 10 becomes 图文 and text parsing to 40
     * becomes 视频, while any other number is sent unchanged. Text that doesn't parse, such as a
     * label written by an earlier call on the same map, throws and the event is dropped. The
     * caller's map is changed in place.
     */
    public static void browse(Context context, Map map, Map map1) {
        try {
            if (map1.containsKey("articleType")) {
                if (10 == Integer.parseInt(map1.get("articleType").toString())) {
                    map1.put("articleType", "图文");
                } else if (40 == Integer.parseInt(map1.get("articleType").toString())) {
                    map1.put("articleType", "视频");
                }
            }
            StatService.onEvent(context, "pageaccess", "浏览文章", 1, map1);
        } catch (Exception e) {

        }
    }

    /**
     * Strips content and articleType, so only the remaining keys, including the lengths, go out
     * with the playback event.
     */
    public static void watchVideo(Context context, Map map, Map map1) {
        try {
            if (map1.containsKey("content")) {
                map1.remove("content");
            }
            if (map1.containsKey("articleType")) {
                map1.remove("articleType");
            }
            // Stores each length back as its String form. A null value for either throws, so no
            // event is sent.
            if (map1.containsKey("contentLength")) {
                map1.put("contentLength", map1.get("contentLength").toString());
            }
            if (map1.containsKey("readLength")) {
                map1.put("readLength", map1.get("readLength").toString());
            }
            StatService.onEvent(context, "videoplayback", "视频播放", 1, map1);
        } catch (Exception e) {

        }
    }

    public static void startWatchVideo(Context context, Map map, Map map1) {

    }

    public static void endWatchVideo(Context context, Map map, Map map1) {

    }

    public static void liveVideo(Context context, Map map, Map map1) {

    }

    /**
     * Same articleType rewrite and silent drop on unparseable values as browse, reported as the
     * comment event.
     */
    public static void comment(Context context, Map map, Map map1) {
        try {
            if (map1.containsKey("articleType")) {
                if (10 == Integer.parseInt(map1.get("articleType").toString())) {
                    map1.put("articleType", "图文");
                } else if (40 == Integer.parseInt(map1.get("articleType").toString())) {
                    map1.put("articleType", "视频");
                }
            }
            StatService.onEvent(context, "comment", "评论", 1, map1);
        } catch (Exception e) {

        }
    }

    /**
     * Same articleType rewrite as browse, reported as the collection event.
     */
    public static void collection(Context context, Map map, Map map1) {
        try {
            if (map1.containsKey("articleType")) {
                if (10 == Integer.parseInt(map1.get("articleType").toString())) {
                    map1.put("articleType", "图文");
                } else if (40 == Integer.parseInt(map1.get("articleType").toString())) {
                    map1.put("articleType", "视频");
                }
            }
            StatService.onEvent(context, "collection", "收藏", 1, map1);
        } catch (Exception e) {

        }
    }

    /**
     * Same articleType rewrite as browse, reported as the forward event.
     */
    public static void share(Context context, Map map, Map map1) {
        try {
            if (map1.containsKey("articleType")) {
                if (10 == Integer.parseInt(map1.get("articleType").toString())) {
                    map1.put("articleType", "图文");
                } else if (40 == Integer.parseInt(map1.get("articleType").toString())) {
                    map1.put("articleType", "视频");
                }
            }
            StatService.onEvent(context, "forward", "转发、分享", 1, map1);
        } catch (Exception e) {

        }
    }

    /**
     * Same articleType rewrite as browse, reported as the fabulous event.
     */
    public static void thumbsUp(Context context, Map map, Map map1) {
        try {
            if (map1.containsKey("articleType")) {
                if (10 == Integer.parseInt(map1.get("articleType").toString())) {
                    map1.put("articleType", "图文");
                } else if (40 == Integer.parseInt(map1.get("articleType").toString())) {
                    map1.put("articleType", "视频");
                }
            }
            StatService.onEvent(context, "fabulous", "点赞", 1, map1);
        } catch (Exception e) {

        }
    }

    /**
     * Forwards straight to StatService with no try/catch, so any SDK exception reaches the caller;
     * onResume below does the same.
     */
    public static void onPause(Activity activity) {
        StatService.onPause(activity);
    }

    public static void onResume(Activity activity) {
        StatService.onResume(activity);
    }

    private static String getPhone(Map map) {
        return "";
    }

}
