package com.clostra.newnode;

import java.io.IOException;

import org.pritetix.stub.LocalHttpProxy;

/**
 * Stands for the NewNode library (native, not served). It gives the app no port: init() opens a
 * local forwarding HTTP proxy on 127.0.0.1 and points the process's proxy settings at it, which
 * clients without a proxy of their own then use; shutdown() closes it and clears the settings.
 */
public class NewNode {

    private static LocalHttpProxy proxy;

    /**
     * The stand-in has no peers to discover, so the permission changes nothing.
     */
    public static void setRequestDiscoveryPermission(boolean allowed) {
    }

    public static synchronized void init() {
        if (proxy != null) {
            return;
        }
        LocalHttpProxy started = new LocalHttpProxy();
        try {
            started.start();
        } catch (IOException e) {
            return;
        }
        proxy = started;
        String port = Integer.toString(started.getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
    }

    public static synchronized void shutdown() {
        if (proxy == null) {
            return;
        }
        proxy.stop();
        proxy = null;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }
}
