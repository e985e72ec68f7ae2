/*
 * Two integer arrays of attribute identifiers, with two and three entries.
 */
package app.services;

/**
 * Raw attribute identifier arrays.
 */
public final class AttrIds {

    public static final int[] firstAttrs = {2130969003, 2130969613};

    public static final int[] secondAttrs = {2130969634, 2130969639, 2130969640};
}
