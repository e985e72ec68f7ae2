package app.perf.di;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.gauges.GaugeManager;

/**
 * Passes on the four values given at construction unchanged. The perf config, gauge manager and
 * remote config manager are fetched from static accessors on every call, so this class holds none
 * of them.
 */
public class PerfModule {


    private final com.google.firebase.c_2 firebaseApp;
    private final m4.d_2 settingsProvider;
    private final l4.b_2<com.google.firebase.remoteconfig.e_2> remoteConfigProvider;
    private final l4.b_2<TransportFactory> transportProvider;

    public PerfModule(com.google.firebase.c_2 firebaseApp, m4.d_2 settingsProvider, l4.b_2<com.google.firebase.remoteconfig.e_2> remoteConfigProvider, l4.b_2<TransportFactory> transportProvider) {
        this.firebaseApp = firebaseApp;
        this.settingsProvider = settingsProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.transportProvider = transportProvider;
    }

    /**
     * Called again for every request; the result is not kept here.
     */
    com.google.firebase.perf.config.a_2 getPerfConfig(){
        return com.google.firebase.perf.config.a_2.f();
    }

    com.google.firebase.c_2 getFirebaseApp(){
        return firebaseApp;
    }

    m4.d_2 getSettings(){
        return settingsProvider;
    }

    GaugeManager getGaugeManager(){
        return GaugeManager.getInstance();
    }

    l4.b_2<com.google.firebase.remoteconfig.e_2> getRemoteConfigProvider(){
        return remoteConfigProvider;
    }

    RemoteConfigManager getRemoteConfigManager(){
        return RemoteConfigManager.getInstance();
    }

    l4.b_2<TransportFactory> getTransportProvider(){
        return transportProvider;
    }

}
