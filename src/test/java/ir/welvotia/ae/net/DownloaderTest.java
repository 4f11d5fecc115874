/*
 * Runs Downloader against a MockWebServer and records every Result callback as a line of text, so
 * each test compares the event list. download() starts the task, waits for its background work
 * with get(), then idles the main looper so that callbacks posted there are recorded before the
 * asserts run.
 */
package ir.welvotia.ae.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsUrlToFile() throws Exception {
        byte[] body = new byte[3000];
        // The cast wraps, so the bytes repeat 0 to 255 and any shifted or dropped chunk changes
        // the file.
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        // The same response is queued twice; the asserts look only at the last two events and the
        // file contents.
        for (int i = 0; i < 2; i++) server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        File file = folder.newFile("data.bin");

        download(file, server.url("/data.bin").toString());
        // The final progress value is 100, and finished comes last with the file's URI.
        assertEquals("progress 100", events.get(events.size() - 2));
        assertEquals("finished " + Uri.fromFile(file), events.get(events.size() - 1));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void reportsFailedOrMissingLinkOnce() throws Exception {
        for (int i = 0; i < 2; i++) server.enqueue(new MockResponse().setResponseCode(404));
        download(folder.newFile("missing.bin"), server.url("/missing.bin").toString());
        // Exactly one failure event, with the message and code Downloader reports, and no progress
        // or finished events.
        assertEquals(List.of("failed unable to download link 403"), events);

        events.clear();
        // A null url is reported as a failure with its own message and code.
        download(folder.newFile("none.bin"), null);
        assertEquals(List.of("failed url not logged 404"), events);
    }

    private void download(File file, String url) throws Exception {
        // setUrl and getResult both return the task, so the calls chain.
        Downloader task = new Downloader(file).setUrl(url).getResult(new Downloader.Result() {
            public void onProgressFinished(Uri contentUri) {
                events.add("finished " + contentUri);
            }

            public void onProgressUpdate(int value) {
                events.add("progress " + value);
            }

            public void onProgressFailed(String message, int errorCode) {
                events.add("failed " + message + " " + errorCode);
            }
        });
        task.execute();
        try {
            // Blocks until the background work ends, so the event list is complete once the looper
            // is idled.
            task.get();
        } catch (java.util.concurrent.CancellationException cancelled) {
            // a failed download is cancelled, and get() says so
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
