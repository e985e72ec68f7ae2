package org.pritetix.leanback.model;

/**
 * Where a TV playlist came from.
 */
public enum MediaType {
    HOME,
    SEARCH,
    SHOW,
    AUDIO
}
