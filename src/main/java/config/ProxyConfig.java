package config;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.pritetix.RfeApplication;
import org.pritetix.utils.proxy.ProxyUtils;

/**
 * Points the process's proxy settings, which libraries without a client of their own use, at the
 * proxy manager's local proxy while one is required, and clears them otherwise.
 */
public class ProxyConfig {

    public static void apply() {
        Proxy proxy = RfeApplication.getInstance().getProxyManager().buildProxy();
        // No proxy object: NewNode is the source and keeps the settings itself.
        if (proxy == null) {
            return;
        }
        if (ProxyUtils.isProxyRequired() && proxy.type() == Proxy.Type.HTTP) {
            InetSocketAddress address = (InetSocketAddress) proxy.address();
            String port = Integer.toString(address.getPort());
            System.setProperty("http.proxyHost", address.getHostString());
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", address.getHostString());
            System.setProperty("https.proxyPort", port);
        } else {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
