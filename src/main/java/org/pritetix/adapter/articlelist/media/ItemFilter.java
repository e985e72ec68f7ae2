package org.pritetix.adapter.articlelist.media;

/**
 * Which media a list shows: audio only, video only, or both.
 */
public enum ItemFilter {
    AUDIO,
    VIDEO,
    NONE
}
