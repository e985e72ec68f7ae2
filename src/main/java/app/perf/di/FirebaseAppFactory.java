package app.perf.di;

public final class FirebaseAppFactory implements t6.a_2<com.google.firebase.c_2> {
    private final PerfModule module;

    public FirebaseAppFactory(PerfModule module) {
        this.module = module;
    }

    @Override
    public com.google.firebase.c_2 get() {
        return provideFirebaseApp(module);
    }

    public static FirebaseAppFactory create(PerfModule module) {
        return new FirebaseAppFactory(module);
    }

    /**
     * Returns the app object stored in the module, so every call yields the instance given at
     * module construction.
     */
    public static com.google.firebase.c_2 provideFirebaseApp(PerfModule module) {
        return dagger.internal.b_2.c(module.getFirebaseApp(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
