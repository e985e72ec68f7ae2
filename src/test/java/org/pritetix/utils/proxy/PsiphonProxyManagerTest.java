/*
 * Checks how PsiphonProxyManager applies each ProxyConnection setting, using the local content
 * server as the API's base URL and LocalHttpProxy's request count as evidence of tunnelling. setUp
 * points ApiClientFactory at the server and collects the manager's local broadcasts, and tearDown
 * undoes both. Tests then switch the connection, idle the main looper so that queued broadcasts
 * arrive, and compare the proxy's count before and after one tagged search.
 */
package org.pritetix.utils.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.ApiClientFactory;

import java.lang.reflect.Field;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.stub.ContentServer;
import org.pritetix.stub.LocalHttpProxy;
import org.pritetix.utils.PreferenceUtils;
import org.robolectric.RobolectricTestRunner;

/**
 * The proxy setting as the manager applies it, against the local content server.
 */
@RunWith(RobolectricTestRunner.class)
public class PsiphonProxyManagerTest {

    private ContentServer server;
    private PsiphonProxyManager manager;
    /**
     * Each entry is an action name, followed by the proxy-enabled extra when the intent carries
     * one; the receiver fills it on the main thread as the looper is idled.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ContentServer();
        server.start();
        // The base URL is set before ApiClientFactory.reset(), and tearDown undoes the same pair
        // in reverse order.
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, server.url());
        ApiClientFactory.reset();
        RfeApplication app = RfeApplication.getInstance();
        manager = app.getProxyManager();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For example, a finished broadcast with proxy-enabled=true is recorded as
                // "proxy-connecting-finished true", and a plain "proxy-connecting" is recorded as
                // just the action.
                broadcasts.add(intent.getAction() + (intent.hasExtra("proxy-enabled") ? " " + intent.getBooleanExtra("proxy-enabled", false) : ""));
            }
        };
        IntentFilter filter = new IntentFilter("proxy-connecting");
        filter.addAction("proxy-connecting-finished");
        // The receiver is registered with the application's LocalBroadcastManager, which is where
        // the manager's connecting broadcasts are expected.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        // The proxy is stopped first so that nothing is still tunnelling while the base URL is
        // cleared and the server goes down.
        manager.stopProxy();
        System.clearProperty(ApiClientFactory.BASE_URL_PROPERTY);
        ApiClientFactory.reset();
        server.stop();
    }

    /**
     * A search for a word that nothing else asks for, so that requests other tests left running don't count.
     */
    private static long tunnelledSearches() {
        ApiClientFactory.getDefaultApi().search("tunnelcheck", false, 1).blockingFirst();
        return LocalHttpProxy.forwardedRequests("q=tunnelcheck");
    }

    @Test
    public void psiphonOnRoutesApiThroughTunnelAndOffGoesDirect() {
        manager.setConnection(ProxyConnection.PSIPHON);
        // LocalBroadcastManager posts its deliveries to the main looper, so the list stays empty
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("proxy-connecting", "proxy-connecting-finished true"), broadcasts);
        assertTrue(ProxyUtils.isProxyRequired());
        long before = LocalHttpProxy.forwardedRequests("q=tunnelcheck");
        // If the count rises by exactly one, the tagged search went through the local proxy.
        assertEquals(before + 1, tunnelledSearches());

        manager.setConnection(ProxyConnection.OFF);
        shadowOf(Looper.getMainLooper()).idle();

        // After OFF, a second search leaves the count at before + 1, so it went out directly.
        assertEquals(before + 1, tunnelledSearches());
        assertEquals(Proxy.NO_PROXY, manager.buildProxy());
    }

    @Test
    public void autoKeepsDirectWhenServerAnswersDirectly() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        manager.setConnection(ProxyConnection.AUTO);
        // The probe answers on an I/O thread; its broadcast is delivered on the main thread.
        for (int i = 0; i < 500 && broadcasts.size() < 2; i++) {
            // Each round runs the work queued on the main looper and then sleeps 10 ms. With at
            // most 500 rounds, the wait lasts about 5 seconds; if the second broadcast never
            // arrives, the assertion below fails.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(List.of("proxy-connecting", "proxy-connecting-finished false"), broadcasts);
        assertFalse(ProxyUtils.isProxyRequired());
        long before = LocalHttpProxy.forwardedRequests("q=tunnelcheck");
        // An unchanged count shows that AUTO kept requests off the proxy once the direct probe
        // succeeded.
        assertEquals(before, tunnelledSearches());
    }

    @Test
    public void noProxyIsRequiredWhileTheAppHasNoManagerYet() throws Exception {
        // as while the application's onCreate has not made it yet
        Field proxyManager = RfeApplication.class.getDeclaredField("proxyManager");
        proxyManager.setAccessible(true);
        // Setting the private proxyManager field to null makes isProxyRequired run without any
        // manager.
        proxyManager.set(RfeApplication.getInstance(), null);

        assertFalse(ProxyUtils.isProxyRequired());
        // The manager is put back so that tearDown's stopProxy and later tests find it in place.
        proxyManager.set(RfeApplication.getInstance(), manager);
    }
}
