package app.res.ids;

/**
 * Raw resource identifier.
 */
public final class StyleIds {

    /**
     * A compile-time constant, so every reader inlines this value.
     */
    public static final int styleId = 2131952612;
}
