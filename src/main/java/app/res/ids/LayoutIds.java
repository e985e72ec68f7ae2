/*
 * Three consecutive integer layout identifiers kept as public static constants.
 */
package app.res.ids;

/**
 * Raw resource identifiers.
 */
public final class LayoutIds {

    public static final int firstId = 2131558803;

    public static final int secondId = 2131558804;

    public static final int thirdId = 2131558805;
}
