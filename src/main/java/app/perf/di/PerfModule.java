/*
 * Holds the Firebase objects passed to the constructor and hands them, plus three
 * performance-library singletons, to the factories in this package. The stored getters return the
 * constructor arguments as given. getPerfConfig, getGaugeManager and getRemoteConfigManager call
 * getInstance() on each request rather than keeping a field. The getters are package-private, so
 * only classes in app.perf.di reach them.
 */
package app.perf.di;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.gauges.GaugeManager;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

public class PerfModule {


    private final FirebaseApp firebaseApp;
    private final FirebaseInstallationsApi firebaseInstallations;
    /**
     * These two are Provider wrappers; the module returns them as given and never calls get on
     * them.
     */
    private final Provider<RemoteConfigComponent> remoteConfigProvider;
    private final Provider<TransportFactory> transportProvider;

    /**
     * No argument is checked for null here; a factory's checkNotNull fails when it later reads a
     * null one.
     */
    public PerfModule(FirebaseApp firebaseApp, FirebaseInstallationsApi firebaseInstallations, Provider<RemoteConfigComponent> remoteConfigProvider, Provider<TransportFactory> transportProvider) {
        this.firebaseApp = firebaseApp;
        this.firebaseInstallations = firebaseInstallations;
        this.remoteConfigProvider = remoteConfigProvider;
        this.transportProvider = transportProvider;
    }

    ConfigResolver getPerfConfig(){
        return ConfigResolver.getInstance();
    }

    FirebaseApp getFirebaseApp(){
        return firebaseApp;
    }

    FirebaseInstallationsApi getFirebaseInstallations(){
        return firebaseInstallations;
    }

    GaugeManager getGaugeManager(){
        return GaugeManager.getInstance();
    }

    Provider<RemoteConfigComponent> getRemoteConfigProvider(){
        return remoteConfigProvider;
    }

    RemoteConfigManager getRemoteConfigManager(){
        return RemoteConfigManager.getInstance();
    }

    Provider<TransportFactory> getTransportProvider(){
        return transportProvider;
    }

}
