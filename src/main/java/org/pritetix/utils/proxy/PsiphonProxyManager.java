/*
 * Runs the app's proxy connection through one of three routes: a Psiphon tunnel (only where the
 * primary ABI is ARM), NewNode, or a direct link, chosen from the stored ProxyConnection
 * preference. In AUTO mode, startTunneling leads to onConnected, which runs the ProxyUtils probe
 * once and passes its result to applyProxySource or to onProxyError. An explicit PSIPHON choice
 * makes onConnected accept the tunnel without probing. The source flags, the local HTTP port and
 * proxyInUse are shared state, read by ProxyUtils and buildProxy. Changes are announced through
 * RfeApplication.onProxyChanged and BookmarkRefresher.refresh.
 */
package org.pritetix.utils.proxy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ca.psiphon.PsiphonTunnel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.clostra.newnode.NewNode;
import com.voanews.voazh.R;

import config.ProxyConfig;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.pritetix.RfeApplication;
import org.pritetix.misc.ArticleOkHttpWebView;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.SchedulerProvider;

import logging.Logger;

import errors.ErrorMapper;

import api.ApiClientFactory;

import refresh.BookmarkRefresher;

public class PsiphonProxyManager implements PsiphonTunnel.HostService {

    private final Context context;
    private final PsiphonTunnel tunnel;
    /**
     * Probe subscription started by onConnected. finalize disposes it if it is still active.
     */
    private Disposable connectionSubscription;

    /**
     * Local port reported by the tunnel. 0 means none, and buildProxy uses the port only when it
     * is positive.
     */
    private int httpProxyPort = 0;
    /**
     * Set when the probe picked Psiphon, or when an explicitly requested tunnel connected.
     */
    private boolean psiphonSourced = false;
    /**
     * Set by startNewNode and by a WITH_NEWNODE probe result. Cleared by stopProxy, by
     * onProxyError and by any other probe result.
     */
    private boolean newNodeSourced = false;
    /**
     * Set by an explicit PSIPHON choice and once the probe starts. While it is set, onConnected
     * treats a connection as Psiphon instead of probing, and refreshConnection does nothing.
     */
    private boolean psiphonRequested = false;
    /**
     * True from a successful startTunneling call until onConnected, applyProxySource or
     * onProxyError settles the connection.
     */
    private boolean proxyInUse = false;

    public PsiphonProxyManager(Context context) {
        this.context = context;
        // Only an ARM primary ABI gets a tunnel. Elsewhere tunnel stays null, and
        // isPsiphonAvailable reports false.
        if (Build.SUPPORTED_ABIS[0].startsWith("arm")) {
            tunnel = PsiphonTunnel.newPsiphonTunnel(this);
        } else {
            tunnel = null;
        }
    }

    private void startNewNode() {
        NewNode.setRequestDiscoveryPermission(false);
        NewNode.init();
        // The port is cleared so that buildProxy returns null while NewNode is the source.
        httpProxyPort = 0;
        newNodeSourced = true;
        configureLibraries();
        BookmarkRefresher.refresh(context, true);
    }

    /**
     * Copies the stream in 16384-byte chunks until read returns -1, then closes the stream.
     */
    private static byte[] readAllBytes(InputStream input) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[16384];
        int nRead;
        while ((nRead = input.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        buffer.flush();
        input.close();
        return buffer.toByteArray();
    }

    private static String readString(InputStream is) throws IOException {
        return new String(readAllBytes(is), "UTF-8");
    }

    /**
     * Reapplies proxy settings to the article web view, to ProxyConfig and to Glide. Glide's URL
     * loader is replaced by one built on ApiClientFactory's OkHttp client.
     */
    private void configureLibraries() {
        ArticleOkHttpWebView.configure(context);
        ProxyConfig.apply();
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(ApiClientFactory.getOkHttpClient()));
    }

    private void startTunneling() {
        // With no tunnel and no explicit request, onConnected() is called directly so the source
        // probe still picks direct or NewNode.
        if (!(isPsiphonAvailable()) && !psiphonRequested) {
            Logger.log("VPN no Psiphon");
            onConnected();
        } else {
            try {
                Logger.log("VPN start tunelling");
                tunnel.startTunneling("");
                // Reached only if startTunneling returned without throwing. On
                // PsiphonTunnel.Exception the error is just logged: proxyInUse stays unchanged and
                // no broadcast is sent.
                proxyInUse = true;
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("proxy-connecting"));
            } catch (PsiphonTunnel.Exception ex) {
                Logger.logException(ex, "VPN error while start Tunneling");
            }
        }
    }

    public boolean isPsiphonAvailable() {
        return tunnel != null;
    }

    public boolean hasHttpProxyPort() {
        return httpProxyPort > 0;
    }

    public void applyConnectionSetting() {
        ProxyConnection connection = PreferenceUtils.getProxyConnection();
        // OFF starts nothing here. AUTO probes, PSIPHON tunnels only where a tunnel exists, and
        // NEWNODE starts NewNode.
        if (connection.equals(ProxyConnection.AUTO)) {
            startTunneling();
        } else if (connection.equals(ProxyConnection.PSIPHON)) {
            if (isPsiphonAvailable()) {
                psiphonRequested = true;
                startTunneling();
            }
        } else if (connection.equals(ProxyConnection.NEWNODE)) {
            startNewNode();
        }
    }

    public boolean isProxyInUse() {
        return proxyInUse;
    }

    public boolean shouldUseProxy() {
        ProxyConnection connection = PreferenceUtils.getProxyConnection();
        // True for any PSIPHON or NEWNODE preference. Under AUTO it is true only after the probe
        // chose Psiphon (with a tunnel present) or NewNode. OFF gives false.
        return (isPsiphonAvailable() && (ProxyConnection.AUTO.equals(connection) && psiphonSourced)) ||
                (ProxyConnection.AUTO.equals(connection) && newNodeSourced) ||
                ProxyConnection.PSIPHON.equals(connection) ||
                ProxyConnection.NEWNODE.equals(connection);
    }

    /**
     * Handles probe failure by dropping both sources and stopping both proxies. Afterwards
     * buildProxy returns Proxy.NO_PROXY.
     */
    public void onProxyError(Throwable t) {
        Logger.error(ErrorMapper.map(t));
        proxyInUse = false;
        Logger.log("VPN unable to determine if proxy should be used, so it will not be used.");
        psiphonSourced = false;
        newNodeSourced = false;
        stopProxy();
        RfeApplication.getInstance().onProxyChanged();
        BookmarkRefresher.refresh(context, false);
    }

    /**
     * Handles the probe result. At most one of psiphonSourced and newNodeSourced ends up set. For
     * example, WITHOUT_PROXY clears both, stops the tunnel and shuts NewNode down.
     */
    public void applyProxySource(ProxyUtils.CheckSource source) {
        proxyInUse = false;
        psiphonSourced = ProxyUtils.CheckSource.WITH_PSIPHON.equals(source);
        newNodeSourced = ProxyUtils.CheckSource.WITH_NEWNODE.equals(source);
        if (psiphonSourced) {
            configureLibraries();
        } else {
            if (isPsiphonAvailable()) {
                tunnel.stop();
            }
        }

        if (newNodeSourced) {
            startNewNode();
        } else {
            NewNode.shutdown();
        }

        RfeApplication.getInstance().onProxyChanged();
        BookmarkRefresher.refresh(context, psiphonSourced || newNodeSourced);
        Logger.logMessage("VPN useProxy: %s", source);
    }

    /**
     * Does nothing once psiphonRequested is set, which onConnected() also sets when it starts the
     * probe, so the probe runs at most once until a reset.
     */
    public void refreshConnection() {
        if (!psiphonRequested) {
            applyConnectionSetting();
        }
    }

    /**
     * Acts only in AUTO. Clearing psiphonRequested before startTunneling makes the next
     * onConnected run a fresh probe.
     */
    public void resetAutoConnection() {
        ProxyConnection connection = PreferenceUtils.getProxyConnection();
        if (ProxyConnection.AUTO.equals(connection)) {
            psiphonRequested = false;
            stopProxy();
            startTunneling();
        }
    }

    public void setConnection(ProxyConnection connection) {
        ProxyConnection current = PreferenceUtils.getProxyConnection();
        // Reselecting the current mode does nothing. PSIPHON is refused when there is no tunnel,
        // and the preference is left unchanged.
        if (connection.equals(current)) {
            return;
        }
        if (!isPsiphonAvailable() && ProxyConnection.PSIPHON.equals(connection)) {
            return;
        }

        // Leaving NEWNODE shuts it down before the new preference is saved.
        if (ProxyConnection.NEWNODE.equals(current)) {
            NewNode.shutdown();
        }

        PreferenceUtils.setProxyConnection(connection);

        switch (connection) {
            case AUTO:
                AnalyticsHelper.trackProxyAuto();
                psiphonRequested = false;
                stopProxy();
                startTunneling();
                break;
            case PSIPHON:
                AnalyticsHelper.trackProxyPsiphon();
                // If AUTO had already settled on Psiphon, nothing is restarted.
                if (current != ProxyConnection.AUTO || !psiphonSourced) {
                    psiphonRequested = true;
                    startTunneling();
                }
                break;
            case OFF:
                AnalyticsHelper.trackProxyOff();
                // OFF stops both proxies and refreshes bookmarks as unproxied.
                stopProxy();
                BookmarkRefresher.refresh(context, false);
                break;
            case NEWNODE:
                AnalyticsHelper.trackProxyNewNode();
                startNewNode();
                break;
        }
    }

    public boolean isNewNodeSourced() {
        return newNodeSourced;
    }

    public boolean isPsiphonSourced() {
        return psiphonSourced;
    }

    public void stopProxy() {
        // Logs the port before clearing it. The port and source flags are reset before
        // configureLibraries and ApiClientFactory.reset run, so both run after the state is
        // cleared.
        Logger.logMessage("VPN stop port: %s", httpProxyPort);
        if (isPsiphonAvailable()) {
            tunnel.stop();
        }
        NewNode.shutdown();
        httpProxyPort = 0;
        psiphonSourced = false;
        newNodeSourced = false;
        configureLibraries();
        ApiClientFactory.reset();
        RfeApplication.getInstance().onProxyChanged();
    }

    /**
     * PsiphonTunnel Listener implementation
     */
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getPsiphonConfig() {
        try {
            // Reads the raw psiphon_config resource and round-trips it through JSONObject.
            // Malformed JSON is logged and yields an empty string instead of the resource text.
            return new JSONObject(PsiphonProxyManager.readString(context.getResources().openRawResource(R.raw.psiphon_config))).toString();
        } catch (IOException | JSONException e) {
            Logger.logException(e, "error loading Psiphon config");
            return "";
        }
    }

    @Override
    public void onListeningHttpProxyPort(int port) {
        Logger.logMessage("VPN local HTTP proxy listening on port: %s", Integer.toString(port));
        // Stored for buildProxy, hasHttpProxyPort and ProxyUtils.isProxyEnabled.
        httpProxyPort = port;
    }

    @Override
    public void onConnected() {
        Logger.log("VPN Connected");
        // First connection in AUTO: runs the probe, then sets psiphonRequested so that later
        // callbacks take the other branch.
        if (!psiphonRequested) {
            connectionSubscription = ProxyUtils.getCheckSources(isPsiphonAvailable())
                    .compose(SchedulerProvider.io())
                    .subscribe(this::applyProxySource, this::onProxyError);
            psiphonRequested = true;
        } else {
            // Covers an explicit PSIPHON choice, or a reconnect after the probe has started. The
            // tunnel is accepted as the source without probing.
            proxyInUse = false;
            psiphonSourced = true;
            configureLibraries();
            RfeApplication.getInstance().onProxyChanged();
            BookmarkRefresher.refresh(context, true);
        }
    }

    /**
     * Example: port 8080 gives an HTTP proxy at unresolved localhost:8080. With port 0, NewNode
     * gives null and anything else gives Proxy.NO_PROXY, so callers can tell the two cases apart.
     */
    public Proxy buildProxy() {
        if (httpProxyPort > 0) {
            return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("localhost", httpProxyPort));
        } else {
            if (isNewNodeSourced()) {
                return null;
            } else {
                return Proxy.NO_PROXY;
            }
        }
    }

    // The tunnel's other callbacks, under shortened names that say not which is which; the tunnel
    // stand-in calls none of them.
    public void a(long bytesSent, long bytesReceived) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d(String notice) {
    }

    public Object e() {
        return null;
    }

    @Override
    public void onDiagnosticMessage(String message) {
        Logger.log(message);
    }

    public void g(List<String> ipAddressStrings) {
    }

    public void h(int port) {
    }

    public void i(List<String> ipAddressStrings) {
    }

    public void j(int port) {
    }

    public void k() {
    }

    public void l(String subject) {
    }

    public void n() {
    }

    public void o(String s) {
        Logger.log(s);
    }

    public void s(String s) {
    }

    public void t(int stage) {
    }

    public void v(String value) {
    }

    public void y(String reason) {
    }

    @Override
    protected void finalize() throws Throwable {
        // Disposes the probe subscription if it has not finished.
        if (connectionSubscription != null && !connectionSubscription.isDisposed()) {
            connectionSubscription.dispose();
        }
        super.finalize();
    }
}
