package org.pritetix.model.entity;

import java.util.Comparator;

import org.pritetix.model.entity.base.ParcelableEntity;

/**
 * One photo of a gallery; order is its place in the gallery.
 */
public class Photo extends ParcelableEntity {

    public static final Comparator<Photo> ORDER_COMPARATOR = (first, second) -> Integer.compare(first.order, second.order);

    private int id;
    private int order;
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
