/*
 * Calls each Statistics entry point once under Robolectric, with the Baidu stat SDK's debug log
 * sent to standard output so the reported events can be read by eye; nothing is asserted. Calls
 * run in app order: init, then events, then a resume/pause pair on a real Activity.
 */
package net.duohuo.statistics;

import android.app.Activity;
import android.app.Application;

import com.baidu.mobstat.StatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** The host app's part under Robolectric: run with mvn -B test -Dtest=StatisticsExample. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        StatService.setDebugOn(true);
        Application app = RuntimeEnvironment.getApplication();
        Statistics.init(app, Map.of("appId", "example-key"));
        Statistics.login(app, Map.of("userId", "u1"), null);
        // The maps are copied into HashMaps because Map.of is immutable and these calls rewrite
        // their attribute map in place.
        Statistics.browse(app, null, new HashMap<>(Map.of("articleType", 10)));
        Statistics.watchVideo(app, null, new HashMap<>(Map.of("contentLength", 120)));
        Statistics.stopApp(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Statistics.onResume(page);
        Statistics.onPause(page);
        // Polls up to 100 × 100 ms, about 10 s, for the page-end line so the test does not return
        // before the SDK logs it.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("BaiduMobStat").stream()
                .noneMatch(log -> log.msg.contains("End page view")); i++) {
            Thread.sleep(100);
        }
    }
}
