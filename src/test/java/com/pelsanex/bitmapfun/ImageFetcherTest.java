/*
 * Robolectric tests of ImageFetcher and ImageResizer against a local HttpServer. The server serves
 * a 300x300 PNG for any path ending in .png, answers 404 otherwise, and records each request's
 * headers. The tests check that a fetched image is decoded for the fetcher's 100 px size and that
 * custom request headers are sent. They also check that the raw bytes land in the HTTP disk cache
 * under the url's hashCode so a second load makes no request, that failed downloads leave the view
 * empty with no cache file, and the sample sizes decodeSampledBitmapFromFile picks.
 */
package com.pelsanex.bitmapfun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {
    private static final File CAT = new File("src/main/res/drawable/cat_1.png"); // 300x300
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Headers> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private byte[] png;

    @Before
    public void startServer() throws Exception {
        png = Files.readAllBytes(CAT.toPath());
        // Port 0 lets the OS pick a free port, which base then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestHeaders());
            boolean found = exchange.getRequestURI().getPath().endsWith(".png");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ImageFetcher fetcher() {
        ImageFetcher fetcher = new ImageFetcher(context, 100);
        fetcher.setImageCache(new ImageCache(100, 100));
        return fetcher;
    }

    private File cacheFile(String url) {
        // Same naming that DiskLruCache.containsKey checks: the file name is the url's hashCode.
        return new File(DiskLruCache.getDiskCacheDir(context, ImageFetcher.HTTP_CACHE_DIR), String.valueOf(url.hashCode()));
    }

    /** Loads the URL into a new ImageView and waits, bounded, for the task to show it. */
    private ImageView load(ImageFetcher fetcher, String url) throws InterruptedException {
        ImageView view = new ImageView(context);
        fetcher.loadImage(url, view);
        // Up to 60 rounds of 50 ms (3 s). The task works on a background thread, and its result
        // reaches the view only when the paused main looper is idled.
        for (int i = 0; i < 60 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void loadsImageWithHeadersThroughHttpCache() throws Exception {
        ImageFetcher fetcher = fetcher();
        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("X-Token", "secret"));
        fetcher.setRequestParams(headers);
        String url = base + "cat.png";

        ImageView view = load(fetcher, url);
        // 100 px asked of a 300 px image: sample 2 keeps 150, which is at least 100, while sample
        // 4 would give 75, so the width is 150.
        assertEquals(150, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(1, requests.size());
        assertEquals("secret", requests.get(0).getFirst("X-Token"));
        File cached = cacheFile(url);
        assertArrayEquals(png, Files.readAllBytes(cached.toPath()));

        // The second load must come from the caches, so the request count stays 1.
        assertNotNull(load(fetcher, url).getDrawable());
        // For a url already on disk, downloadBitmap returns its cache file.
        assertEquals(cached, ImageFetcher.downloadBitmap(context, url, 100, 100, new ArrayList<>()));
        assertEquals(1, requests.size());
    }

    @Test
    public void failedDownloadLeavesViewEmpty() throws Exception {
        ImageFetcher fetcher = fetcher();
        // A 404 leaves no drawable, makes one request and leaves no cache file.
        assertNull(load(fetcher, base + "missing").getDrawable());
        assertEquals(1, requests.size());
        assertFalse(cacheFile(base + "missing").exists());
        // Port 1 refuses the connection, and the fetcher must still load the next url afterwards.
        assertNull(load(fetcher, "http://127.0.0.1:1/cat.png").getDrawable());
        assertNotNull(load(fetcher, base + "cat.png").getDrawable());
    }

    @Test
    public void decodesWithLargestPowerOfTwoSampleKeepingAskedSize() {
        // Each row holds asked width, asked height and expected side. For 60x60, 150 and 75 both
        // fit but 37 does not, so 75. For 301x301 even sample 1 falls short and is kept, giving
        // 300. For 10x60 the height binds, giving 75.
        int[][] askedAndSide = {{100, 100, 150}, {80, 80, 150}, {60, 60, 75}, {150, 150, 150},
                {300, 300, 300}, {301, 301, 300}, {200, 10, 300}, {10, 60, 75}};
        for (int[] c : askedAndSide) {
            Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(CAT.getAbsolutePath(), c[0], c[1]);
            assertEquals(c[0] + "x" + c[1], c[2] + "x" + c[2], bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }
}
