/*
 * Tests run WSCommand subclasses against a JDK HttpServer on a free loopback port, started before
 * and stopped after each test. Its handler counts requests in hits and records the raw query and
 * the X-Token header. The body, status and replyHeaders fields shape its reply, and all of them
 * are volatile because the server thread reads them. Further tests check how CacheFileManager
 * derives cache times and validity, and how the app reacts to connectivity broadcasts.
 */
package com.pelsanex.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelsanex.base.KogiApplication;
import com.pelsanex.base.Values;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    /** A command as the library's caller writes one: the response body is the result. */
    static class Cmd extends WSCommand {
        /**
         * The url field is set directly, and setUrl ignores its argument.
         */
        Cmd(Context context, String url) {
            super(context);
            this.url = url;
        }

        @Override
        public void setUrl(JSONObject obj) {}

        @Override
        protected void doParse(RestClient client) {
            // The response body is stored under TAG, and getResult gives it back.
            resultMap.put(TAG, client.getResponse());
        }
    }

    private final KogiApplication app = (KogiApplication) RuntimeEnvironment.getApplication();
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private volatile String query, token, body = "hello";
    private volatile int status = 200;
    private volatile String[] replyHeaders = {};

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads back the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            query = ex.getRequestURI().getRawQuery();
            token = ex.getRequestHeaders().getFirst("X-Token");
            // replyHeaders holds name and value pairs in alternating order.
            for (int i = 0; i < replyHeaders.length; i += 2) {
                ex.getResponseHeaders().add(replyHeaders[i], replyHeaders[i + 1]);
            }
            byte[] bytes = body.getBytes("UTF-8");
            // The body's byte length is sent with the headers, before the body itself.
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static ArrayList<NameValuePair> pairs(String... nameValues) {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        // Arguments alternate name and value, like replyHeaders.
        for (int i = 0; i < nameValues.length; i += 2) {
            list.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
        }
        return list;
    }

    @Test
    public void getSendsParamsAndHeadersAndParsesBody() throws Exception {
        Cmd cmd = new Cmd(app, url("/search"));
        cmd.setParamList(pairs("q", "cat puzzle", "n", "2"));
        cmd.setHeaders(pairs("X-Token", "abc"));
        assertTrue(cmd.execute());
        // The space becomes '+' and the parameters keep their order.
        assertEquals("q=cat+puzzle&n=2", query);
        assertEquals("abc", token);
        assertEquals("hello", cmd.getResult());
    }

    @Test
    public void setParametersAreSentAndKeyTheCache() throws Exception {
        for (String breed : new String[] {"siamese", "persian"}) {
            Cmd cmd = new Cmd(app, url("/search"));
            cmd.setParameter("breed", breed);
            body = breed;
            assertTrue(cmd.execute());
            assertEquals("breed=" + breed, query);
            assertEquals(breed, cmd.getResult());
        }
        // Each breed reached the server, so different parameters are kept as separate cache
        // entries.
        assertEquals(2, hits.get());
    }

    @Test
    public void cacheHeadersKeepSecondCallOnDisk() throws Exception {
        replyHeaders = new String[] {"Cache-Control", "max-age=60, public", "Age", "10"};
        String url = url("/list");
        assertTrue(new Cmd(app, url).execute());
        // max-age 60 less Age 10 leaves 50 s. A new command for the same URL yields the same cache
        // number.
        assertEquals(50, app.getCacheTime(new Cmd(app, url).getCacheNumber()));
        assertAnsweredFromCache(url);
    }

    /** The server's answer has changed: the call still answers the first one, with no new request. */
    private void assertAnsweredFromCache(String url) throws Exception {
        body = "changed";
        Cmd again = new Cmd(app, url);
        assertTrue(again.execute());
        assertEquals("hello", again.getResult());
        // The body has changed, yet the result is still the first one, and the server saw only one
        // request.
        assertEquals(1, hits.get());
    }

    @Test
    public void offlineAnswersFromExpiredCache() throws Exception {
        String url = url("/list");
        int number = new Cmd(app, url).getCacheNumber();
        assertTrue(new Cmd(app, url).execute());
        app.setCacheTime(number, 0);
        new File(app.getCacheDir(), "" + number).setLastModified(System.currentTimeMillis() - 5000);
        // A cache time of 0 and a file 5 s old make the entry invalid.
        assertFalse(new CacheFileManager(app).isCacheValid(number));

        app.setConnectedToInternet(false);
        // Offline, the expired entry is still used, and no request is made.
        assertAnsweredFromCache(url);
    }

    @Test
    public void notFoundAndRefusedConnectionFail() throws Exception {
        status = 404;
        assertFalse(new Cmd(app, url("/missing")).execute());
        // The 404 reached the server once, and the command fails.
        assertEquals(1, hits.get());

        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Binding and then closing leaves a port with nothing listening, so the connection is
        // refused.
        int port = closed.getLocalPort();
        closed.close();
        assertFalse(new Cmd(app, "http://127.0.0.1:" + port + "/x").execute());
    }

    @Test
    public void cacheTimeRulesOfHeaders() {
        CacheFileManager cfm = new CacheFileManager(app);
        cfm.updateCache(1, "body", new Header[] {new BasicHeader("Cache-Control", "max-age=120")});
        assertEquals(120, app.getCacheTime(1));
        // Another directive next to max-age does not change the value read.
        cfm.updateCache(3, "body", new Header[] {new BasicHeader("Cache-Control", "max-age=60, public")});
        assertEquals(60, app.getCacheTime(3));

        cfm.updateCache(2, "body", new Header[] {new BasicHeader("Content-Type", "text/plain")});
        // Without Cache-Control the cache time is 60 s.
        assertEquals(60, app.getCacheTime(2));
        assertEquals("body", cfm.getFromCache(2));
        new File(app.getCacheDir(), "2").setLastModified(System.currentTimeMillis() - 61000);
        // A file 61 s old is past those 60 s.
        assertFalse(cfm.isCacheValid(2));
    }

    private void broadcastConnectivity() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the app's receiver handle the broadcast before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void losingNetworkWarnsOnceAndRegainingRestores() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(app.isConnectedToInternet());
        // A null active network means the app should see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcastConnectivity();
        assertFalse(app.isConnectedToInternet());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(Values.MESSAGE_NO_INTERNET_CONECTION, ShadowToast.getTextOfLatestToast());

        broadcastConnectivity();
        // A second broadcast while still offline shows no second toast.
        assertEquals(1, ShadowToast.shownToastCount());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcastConnectivity();
        // A connected Wi-Fi network restores the connected state.
        assertTrue(app.isConnectedToInternet());
    }
}
