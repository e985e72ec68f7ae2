package org.pritetix.model.entity;

import java.util.Objects;

import org.pritetix.model.entity.base.ParcelableEntity;

/**
 * A zone of the content API: an article category, or a video or audio show. The API sends no
 * service; the repositories set the one it was fetched for.
 */
public class Category extends ParcelableEntity {

    private int id;
    private String name;
    private String description;
    private String icon;
    private String squareIcon;
    /**
     * Set for shows that have a programme page.
     */
    private boolean programPage;
    private Service service;

    public Category() {
    }

    public Category(int id, String name, Service service) {
        this.id = id;
        this.name = name;
        this.service = service;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getSquareIcon() {
        return squareIcon;
    }

    public boolean hasProgramPage() {
        return programPage;
    }

    public Service getService() {
        return service;
    }

    public boolean isServiceSet() {
        return service != null;
    }

    public Category setService(Service service) {
        this.service = service;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Category && ((Category) o).id == id && Objects.equals(((Category) o).service, service);
    }

    @Override
    public int hashCode() {
        return id;
    }
}
