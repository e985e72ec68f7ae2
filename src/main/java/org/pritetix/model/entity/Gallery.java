package org.pritetix.model.entity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.base.ParcelableEntity;

/**
 * A photo gallery of an article.
 */
public class Gallery extends ParcelableEntity {

    private int id;
    private List<Photo> photos = new ArrayList<>();
    /**
     * Folder of the downloaded copy, kept as text so Gson and Paper store it as is.
     */
    private String offlineFile;

    public int getId() {
        return id;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public File getOfflineFile() {
        return offlineFile == null ? null : new File(offlineFile);
    }

    public void setOfflineFile(File file) {
        offlineFile = file == null ? null : file.getPath();
    }
}
