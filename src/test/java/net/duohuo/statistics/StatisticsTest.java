/*
 * Checks the Statistics calls against the Baidu stat SDK's own debug log. setUp turns debug
 * logging on, and each test calls one or more entry points and then polls the BaiduMobStat tag
 * with awaitLog until the expected event line appears. The helper map builds mutable maps because
 * several calls rewrite their argument, which the tests then assert on.
 */
package net.duohuo.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.baidu.mobstat.StatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private Application app;

    @Before
    public void setUp() {
        StatService.setDebugOn(true);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Takes alternating key/value pairs, so map("a", 1, "b", 2) gives {a=1, b=2}; an odd count
     * throws, while null values are kept, as badValuesSendNoEvent needs.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("BaiduMobStat").stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * Waits up to 200 × 50 ms, about 10 s, then asserts once more so a missing line fails with its
     * text.
     */
    private static void awaitLog(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !logged(text); i++) {
            Thread.sleep(50);
        }
        assertTrue("not logged: " + text, logged(text));
    }

    @Test
    public void initSetsTheKeyOnlyFromTheApplicationWithAnAppId() {
        Statistics.init(app, map("appId", "k1"));
        assertEquals("k1", StatService.getAppKey(app));
        // An empty appId, a null map and a non-Application context must each leave the key at k1.
        Statistics.init(app, map("appId", ""));
        Statistics.init(app, null);
        Statistics.init(Robolectric.buildActivity(Activity.class).get(), map("appId", "k2"));
        assertEquals("k1", StatService.getAppKey(app));
    }

    @Test
    public void loginSendsTheFirstMap() throws Exception {
        // Only the first map's userId, u1, may reach the attributes.
        Statistics.login(app, map("userId", "u1"), map("userId", "u2"));
        awaitLog("eventId signin, with eventLabel 登录, with acc 1, with attributes {\"userId\":\"u1\"}");
    }

    @Test
    public void stopAppSendsSignout() throws Exception {
        Statistics.stopApp(app);
        awaitLog("eventId signout, with eventLabel 退出, with acc 1");
    }

    @Test
    public void browseRelabelsArticleType() throws Exception {
        Map<String, Object> article = map("articleType", 10);
        Statistics.browse(app, null, article);
        // articleType 10 must be sent as 图文 and also rewritten in the caller's map.
        awaitLog("eventId pageaccess, with eventLabel 浏览文章, with acc 1, with attributes {\"articleType\":\"图文\"}");
        assertEquals("图文", article.get("articleType"));
    }

    @Test
    public void watchVideoDropsContentAndSendsLengthAsText() throws Exception {
        Map<String, Object> video = map("content", "c", "articleType", 40, "contentLength", 120, "readLength", 30);
        Statistics.watchVideo(app, null, video);
        awaitLog("eventId videoplayback, with eventLabel 视频播放, with acc 1, with attributes {");
        // content and articleType are removed, and the lengths 120 and 30 become the strings "120"
        // and "30".
        assertEquals(map("contentLength", "120", "readLength", "30"), video);
    }

    @Test
    public void articleEventsRelabelArticleType() throws Exception {
        Statistics.comment(app, null, map("articleType", 40));
        Statistics.collection(app, null, map("articleType", 10));
        Statistics.share(app, null, map("articleType", 7));
        Statistics.thumbsUp(app, null, map("articleType", 40));
        awaitLog("eventId comment, with eventLabel 评论, with acc 1, with attributes {\"articleType\":\"视频\"}");
        awaitLog("eventId collection, with eventLabel 收藏, with acc 1, with attributes {\"articleType\":\"图文\"}");
        // 40 maps to 视频 and 10 to 图文, while 7 has no label and is sent unchanged as a number.
        awaitLog("eventId forward, with eventLabel 转发、分享, with acc 1, with attributes {\"articleType\":7}");
        awaitLog("eventId fabulous, with eventLabel 点赞, with acc 1, with attributes {\"articleType\":\"视频\"}");
    }

    @Test
    public void onResumeAndOnPauseTrackThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Statistics.onResume(activity);
        awaitLog("Start page view Activity");
        Statistics.onPause(activity);
        awaitLog("End page view Activity");
    }

    @Test
    public void badValuesSendNoEvent() throws Exception {
        Statistics.browse(app, null, map("articleType", "news"));
        Statistics.watchVideo(app, null, map("contentLength", null));
        // signout is sent last and awaited so the earlier calls have had time to log before their
        // absence is checked.
        Statistics.stopApp(app);
        awaitLog("eventId signout");
        assertTrue(!logged("pageaccess") && !logged("videoplayback"));
    }
}
