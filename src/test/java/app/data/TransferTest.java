/*
 * Tests FileDownloader and MediaUploader against the content server and, for a body without a
 * known length, a small JDK HttpServer on a free local port. Downloads are checked by their
 * progress values, which start at 0 and end at 100, and by comparing the saved file with the bytes
 * the server serves; uploads are checked by reading back the form the server recorded. Each test
 * writes into a TemporaryFolder.
 */
package app.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.pritetix.model.entity.upload.UploadResponse;
import org.pritetix.stub.ContentServer;
import org.robolectric.RobolectricTestRunner;

/**
 * File downloads (FileDownloader) and user uploads (MediaUploader) against the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest extends ContentServerTest {

    /**
     * JUnit creates and removes this folder around each test, so files from one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFileIsDownloadedWithProgressUpTo100() throws Exception {
        File file = new File(folder.getRoot(), "video-301");
        List<Integer> progress = FileDownloader.downloadFile(server.url() + "media/video-301.mp4", file).toList().blockingGet();

        assertEquals(Integer.valueOf(0), progress.get(0));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // The expected bytes are fetched again with a fresh OkHttpClient, so the test needs no
        // copy of the media file of its own.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "media/video-301.mp4").build())
                .execute().body().bytes();
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aMissingFileFailsAndLeavesNoFile() {
        File file = new File(folder.getRoot(), "missing");
        FileDownloader.downloadFile(server.url() + "media/missing.mp4", file).test().assertError(IOException.class);
        assertFalse(file.exists());
    }

    @Test
    public void aDownloadOfUnknownLengthStillReaches100() throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress when the URL is
        // built.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0); // no Content-Length: the body is sent in chunks
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(new byte[5000]);
            }
        });
        chunked.start();
        try {
            File file = new File(folder.getRoot(), "chunked");
            List<Integer> progress = FileDownloader.downloadFile("http://127.0.0.1:" + chunked.getAddress().getPort() + "/file", file)
                    .toList().blockingGet();
            // Without a known length the download yields only the start and end values, 0 and 100,
            // and still writes all 5000 bytes.
            assertEquals(List.of(0, 100), progress);
            assertEquals(5000, file.length());
        } finally {
            chunked.stop(0);
        }
    }

    @Test
    public void anUploadSendsTheFormAndARejectedOneFails() throws Exception {
        File file = folder.newFile("report.jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});

        UploadResponse response = MediaUploader.upload(percent -> { }, Uri.fromFile(file), "Anna", "Snow in the park", null, "555")
                .blockingFirst();
        assertEquals(UploadResponse.Status.OK, response.getStatus());
        ContentServer.Upload upload = server.uploads().get(server.uploads().size() - 1);
        assertEquals("Anna", upload.fields.get("name"));
        // The contact passed as the last argument is appended to the message after a newline and a
        // label.
        assertEquals("Snow in the park\nEmail/Phone number: 555", upload.fields.get("message"));
        assertArrayEquals(new byte[]{1, 2, 3}, upload.file);

        File empty = folder.newFile("empty.jpg");
        // A zero-length file is refused with the message checked here, within ten seconds.
        MediaUploader.upload(percent -> { }, Uri.fromFile(empty), "Anna", "Nothing", null, null)
                .test().awaitDone(10, TimeUnit.SECONDS).assertError(e -> "The file is missing".equals(e.getMessage()));
    }
}
