/*
 * Three consecutive integer view identifiers kept as public static constants.
 */
package app.res.ids;

/**
 * Raw resource identifiers.
 */
public final class ViewIds {

    public static final int firstId = 2131362814;

    public static final int secondId = 2131362815;

    public static final int thirdId = 2131362816;
}
