/*
 * Runs RequestHelper against a MockWebServer and checks the wire form of each HTTP method and what
 * reaches the Callback. Requests are built through builder() with the shared listener, which
 * stores each onResponse argument array in answers and each failure as two entries: the code and
 * the first object. Callbacks arrive on the main looper, so tests call await, which idles it until
 * the expected count is reached. restart keeps the last restart Runnable for the restart test.
 */
package ir.welvotia.ae.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * One Object array per response: the body first, then any return values.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private final List<Object> failures = new ArrayList<>();
    /**
     * Set by onResponse; running it sends the same request again.
     */
    private Runnable restart;

    private final RequestHelper.Callback listener = new RequestHelper.Callback() {
        @Override
        public void onResponse(Runnable restartMethod, Object... object) {
            restart = restartMethod;
            answers.add(object);
        }

        @Override
        public void onFailure(int code, Exception ex, Runnable restartMethod, Object... object) {
            failures.add(code);
            // Reads the first object, which is null when the connection itself fails.
            failures.add(object[0]);
        }
    };

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void sendsEachMethod() throws Exception {
        // Five responses for the five requests below, served in order.
        for (int i = 0; i < 5; i++) server.enqueue(new MockResponse().setBody("ok" + i));

        // Paths are appended in order, and for GET the params go into the query, with the space
        // encoded as %20.
        RequestHelper first = builder().addParam("q", "a b").addPath("items").addPath("7")
                .header(Headers.of("X-Token", "t1"));
        // Built against another path and sent later, after three other methods.
        RequestHelper delete = RequestHelper.builder(context, server.url("/other").toString()).listener(listener);
        first.get();
        // takeRequest blocks until the request arrives, so each later request is matched with its
        // own queued response.
        RecordedRequest get = server.takeRequest();
        assertEquals("GET /api/items/7?q=a%20b", get.getRequestLine().replace(" HTTP/1.1", ""));
        assertEquals("t1", get.getHeader("X-Token"));
        await(1, answers);
        assertArrayEquals(new Object[]{"ok0"}, answers.get(0));

        // For POST the params become a JSON body, and setMediaType replaces the Content-Type.
        builder().addParam("n", 1).setMediaType("text/plain; charset=utf-8").post();
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("{\"n\":1}", post.getBody().readUtf8());
        assertEquals("text/plain; charset=utf-8", post.getHeader("Content-Type"));

        builder().addPath("1").put();
        RecordedRequest put = server.takeRequest();
        // A PUT with no params still sends an empty JSON object.
        assertEquals("PUT /api/1 {}", put.getMethod() + " " + put.getPath() + " " + put.getBody().readUtf8());

        delete.delete();
        RecordedRequest deleted = server.takeRequest();
        assertEquals("DELETE /other", deleted.getMethod() + " " + deleted.getPath());

        File file = folder.newFile("photo.png");
        Files.write(file.toPath(), "PNGDATA".getBytes());
        builder().upload("image", file);
        String upload = server.takeRequest().getBody().readUtf8();
        // The file goes out as a multipart part named by the first argument and carrying its file
        // name.
        assertTrue(upload, upload.contains("name=\"image\"; filename=\"photo.png\""));
        assertTrue(upload, upload.contains("PNGDATA"));
        // All five answers must arrive; the first one was counted already.
        await(5, answers);
    }

    @Test
    public void passesReturnValuesAfterTheBodyAndRestarts() throws Exception {
        server.enqueue(new MockResponse().setBody("first"));
        server.enqueue(new MockResponse().setBody("second"));
        // Return values follow the body in the array passed to onResponse.
        builder().addPath("x").returnValue("a", 2).get();
        await(1, answers);
        assertArrayEquals(new Object[]{"first", "a", 2}, answers.get(0));

        // The restart repeats the request on the same path, and the second queued body arrives
        // with the same return values.
        restart.run();
        await(2, answers);
        assertArrayEquals(new Object[]{"second", "a", 2}, answers.get(1));
        assertEquals("/api/x", server.takeRequest().getPath());
        assertEquals("/api/x", server.takeRequest().getPath());
    }

    @Test
    public void reportsFailures() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("no such item"));
        builder().get();
        await(2, failures);
        // A 404 is reported with its code and the response body.
        assertEquals(List.of(404, "no such item"), failures);

        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(3, TimeUnit.SECONDS));
        // The headers arrive 3 s late, so a read timeout of 1 expires first; the test expects 408.
        builder().readTimeout(1).get();
        await(4, failures);
        assertEquals(408, failures.get(2));

        String unreachable = server.url("/api").toString();
        server.shutdown();
        // With the server shut down the connection fails; the test again expects 408, with null in
        // place of a body.
        RequestHelper.builder(context, unreachable).listener(listener).connectionTimeout(2).get();
        await(6, failures);
        assertEquals(408, failures.get(4));
        assertNull(failures.get(5));
        // No failure may also produce a response.
        assertTrue(answers.isEmpty());
    }

    private RequestHelper builder() {
        return RequestHelper.builder(context, server.url("/api").toString()).listener(listener);
    }

    /** Runs the main looper, where answers arrive, until the list holds size items or 10 s pass. */
    private static void await(int size, List<?> list) throws InterruptedException {
        // Polls every 10 ms for up to 10 s and stops early once the count is reached.
        for (long end = System.currentTimeMillis() + 10000; list.size() < size && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails on a timeout, and also if more items than expected have arrived by then.
        assertEquals(size, list.size());
    }
}
