/*
 * Checks the promoted-app request against a small HTTP server. serve() starts the server on a free
 * local port and answers each path with the bytes the pages map holds for it, and list() writes
 * the JSON app list. The adslib.url property points requests started by a launched activity at
 * this server. until() waits on the main looper and the request's threads, after which the tests
 * read the AdsDialog fragment and the preferences where offered apps are recorded.
 */
package custom.online.adslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alvalix.four.StartTest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list server is an ad service: a small one on 127.0.0.1 stands in for it here. */
@RunWith(RobolectricTestRunner.class)
public class ListRequestTaskTest {
    final Map<String, byte[]> pages = new ConcurrentHashMap<String, byte[]>();
    HttpServer server;
    String base;
    String savedUrl = System.getProperty("adslib.url");
    SharedPreferences history;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = pages.get(exchange.getRequestURI().getPath());
            // A path with no page answers 404 with a length of -1, which sends no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The served image is a bitmap from the game's assets, available at /a.png.
        pages.put("/a.png", Files.readAllBytes(Paths.get("src/main/assets/connect_red.png")));
        history = RuntimeEnvironment.getApplication().getSharedPreferences(ListRequestTask.PREFS_NAME, 0);
    }

    @After
    public void stop() {
        server.stop(0);
        System.setProperty("adslib.url", savedUrl);
    }

    void list(String... apps) {
        StringBuilder json = new StringBuilder("[");
        for (String app : apps) {
            // Each entry is {"appid": app, "imgurl": base + "/a.png"}; the builder holds only "["
            // before the first entry, so length > 1 puts a comma before every later one, and
            // list() with no apps gives [].
            json.append(json.length() > 1 ? "," : "").append("{\"appid\":\"").append(app)
                    .append("\",\"imgurl\":\"").append(base).append("/a.png\"}");
        }
        pages.put("/list", json.append("]").toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds, each of 10 ms of looper time and a 10 ms real sleep, about four
        // seconds, before the final assert.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static DialogFragment shown(FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AdsDialog");
    }

    @Test
    public void offersEachAppOnceAndOpensItsStorePage() throws Exception {
        // The app's own package is skipped and one app is offered per launch, so history holds
        // only app.a, and tapping the image opens app.a's store page.
        list(RuntimeEnvironment.getApplication().getPackageName(), "app.a", "app.b");
        System.setProperty("adslib.url", base + "/list");
        final FragmentActivity first = StartTest.launch();
        until(() -> shown(first) != null && history.contains(ListRequestTask.PREFS_JSON_KEY));
        assertEquals("[{\"appid\":\"app.a\"}]", history.getString(ListRequestTask.PREFS_JSON_KEY, null));
        ViewGroup content = shown(first).getDialog().findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
        assertEquals("market://details?id=app.a",
                shadowOf(first).getNextStartedActivity().getData().toString());

        // A second launch offers app.b, the first listed app not yet in history, and appends it.
        final FragmentActivity second = StartTest.launch();
        until(() -> shown(second) != null
                && history.getString(ListRequestTask.PREFS_JSON_KEY, "").contains("app.b"));
        assertEquals("[{\"appid\":\"app.a\"},{\"appid\":\"app.b\"}]",
                history.getString(ListRequestTask.PREFS_JSON_KEY, null));
    }

    /** Runs one task against the list server and returns how often it gave up. */
    int run(String url) throws Exception {
        return run(StartTest.launch(), url);
    }

    int run(FragmentActivity activity, String url) throws Exception {
        final AtomicInteger cancels = new AtomicInteger();
        ListRequestTask task = new ListRequestTask(activity);
        task.url = url;
        // Every failure path must call the listener once, and the count records it; task.get()
        // waits for the task to finish, and the final idle lets anything it posted run, so a
        // dialog shown late still fails the run.
        task.onDialogClickListener = cancels::incrementAndGet;
        task.execute();
        until(() -> cancels.get() > 0 || shown(activity) != null);
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(activity));
        return cancels.get();
    }

    @Test
    public void eachFailureShowsNothingAndCancels() throws Exception {
        // The failures, in order: nothing listening on port 9, a body that is an object rather
        // than an array, an empty list, a list holding only this app, a list whose only app is
        // already in history, an image that answers 404, and an activity whose state has already
        // been saved.
        assertEquals(1, run("http://127.0.0.1:9/list"));
        pages.put("/list", "{\"appid\":\"app.a\"}".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(1, run(base + "/list"));
        list();
        assertEquals(1, run(base + "/list"));
        list(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(1, run(base + "/list"));
        history.edit().putString(ListRequestTask.PREFS_JSON_KEY, "[{\"appid\":\"app.a\"}]").commit();
        list("app.a");
        assertEquals(1, run(base + "/list"));
        byte[] image = pages.remove("/a.png");
        list("app.c");
        assertEquals(1, run(base + "/list"));
        pages.put("/a.png", image);
        FragmentActivity saved = StartTest.launch();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(saved, new Bundle());
        assertEquals(1, run(saved, base + "/list"));
    }

    @Test
    public void historyForgetsAppsNoLongerListed() throws Exception {
        // History names gone and app.a while the server lists app.a and app.b, so app.b is
        // offered, gone is dropped, and the two listed apps remain in list order.
        history.edit().putString(ListRequestTask.PREFS_JSON_KEY, "[{\"appid\":\"gone\"},{\"appid\":\"app.a\"}]").commit();
        list("app.a", "app.b");
        System.setProperty("adslib.url", base + "/list");
        final FragmentActivity activity = StartTest.launch();
        until(() -> shown(activity) != null
                && history.getString(ListRequestTask.PREFS_JSON_KEY, "").contains("app.b"));
        assertEquals("[{\"appid\":\"app.a\"},{\"appid\":\"app.b\"}]",
                history.getString(ListRequestTask.PREFS_JSON_KEY, null));
    }
}
