/*
 * Decides whether traffic must go through a proxy, using the flags kept by the application's
 * PsiphonProxyManager. It also builds the probe that picks a proxy source: a direct request first,
 * then one through the Psiphon client, and NewNode if both fail.
 */
package org.pritetix.utils.proxy;

import api.ApiClientFactory;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.RfeApplication;

import retrofit2.Response;

public class ProxyUtils {
    public static boolean isProxyRequired() {
        PsiphonProxyManager proxyManager = RfeApplication.getInstance().getProxyManager();
        // proxyInUse is true while the tunnel is starting. During that window a proxy counts as
        // required only when NewNode is the source.
        return proxyManager != null && (proxyManager.isNewNodeSourced() || (isProxyEnabled() && !proxyManager.isProxyInUse()));
    }

    private static CheckSource checkWithoutProxy(Response r) throws Throwable {
        return CheckSource.WITHOUT_PROXY;
    }

    private static CheckSource checkWithPsiphon(Response r) throws Throwable {
        return CheckSource.WITH_PSIPHON;
    }

    public static Observable<CheckSource> getCheckSources(boolean isPsiphonAvailable) {
        Observable<CheckSource> direct = ApiClientFactory.getDirectClient()
                .getNeedProxy("no-cache")
                .map(ProxyUtils::checkWithoutProxy);
        Observable<CheckSource> psiphon = ApiClientFactory.getPsiphonClient()
                .getNeedProxy("no-cache")
                .map(ProxyUtils::checkWithPsiphon);
        // Last resort: emitted only after every earlier request has failed.
        Observable<CheckSource> sources = Observable.fromArray(CheckSource.WITH_NEWNODE);
        if (isPsiphonAvailable) {
            sources = direct.onErrorResumeWith(psiphon.onErrorResumeWith(sources));
        } else {
            sources = direct.onErrorResumeWith(sources);
        }
        return sources;
    }

    public static boolean isProxyEnabled() {
        PsiphonProxyManager proxyManager = RfeApplication.getInstance().getProxyManager();
        if(proxyManager == null) {
            return false;
        }else {
            // Both must hold. startNewNode sets the port to 0, so NewNode alone leaves this false.
            return proxyManager.shouldUseProxy() && proxyManager.hasHttpProxyPort();
        }
    }


    public enum CheckSource {
        WITH_NEWNODE,
        WITH_PSIPHON,
        WITHOUT_PROXY;
    }
}
