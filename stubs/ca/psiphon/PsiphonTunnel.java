package ca.psiphon;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import org.pritetix.stub.LocalHttpProxy;

/**
 * Stands for the Psiphon tunnel library (native, not served). startTunneling opens a local
 * forwarding HTTP proxy on 127.0.0.1 and then, on the host's main thread as a tunnel that has just
 * come up would, reports its port and that it is connected. stop() closes the proxy.
 */
public class PsiphonTunnel {

    /**
     * What the app gives the tunnel and the callbacks it receives.
     */
    public interface HostService {
        Context getContext();

        String getPsiphonConfig();

        void onDiagnosticMessage(String message);

        void onListeningHttpProxyPort(int port);

        void onConnected();
    }

    public static class Exception extends java.lang.Exception {
        public Exception(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final HostService hostService;
    private LocalHttpProxy proxy;

    private PsiphonTunnel(HostService hostService) {
        this.hostService = hostService;
    }

    public static PsiphonTunnel newPsiphonTunnel(HostService hostService) {
        return new PsiphonTunnel(hostService);
    }

    /**
     * Fails on an empty config (the host gives "" when it cannot load one) or when no local port
     * can be opened.
     */
    public synchronized void startTunneling(String embeddedServerEntries) throws Exception {
        if (hostService.getPsiphonConfig().isEmpty()) {
            throw new Exception("no tunnel config", null);
        }
        stop();
        LocalHttpProxy started = new LocalHttpProxy();
        try {
            started.start();
        } catch (IOException e) {
            throw new Exception("cannot open the local proxy", e);
        }
        proxy = started;
        int port = started.getPort();
        new Handler(hostService.getContext().getMainLooper()).post(() -> {
            synchronized (this) {
                if (proxy != started) {
                    return; // stopped before it came up
                }
            }
            hostService.onDiagnosticMessage("local HTTP proxy on 127.0.0.1:" + port);
            hostService.onListeningHttpProxyPort(port);
            hostService.onConnected();
        });
    }

    public synchronized void stop() {
        if (proxy != null) {
            proxy.stop();
            proxy = null;
        }
    }
}
