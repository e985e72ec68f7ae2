/*
 * Holds one article as parsed from the content API, identified by its id together with its service
 * id. It can also be built from ids (and a URL) alone, or from an ArticleDetail, which is how
 * bookmarks get an article to store. The string type decides which is-check holds, and the service
 * is looked up among ServiceUtils' services on each call.
 */
package org.pritetix.model.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pritetix.model.entity.base.ParcelableEntity;

import app.services.ServiceUtils;

/**
 * An article as the content API sends it in lists and in detail. Field names are the JSON keys.
 * The type is "article", "video" (with its video), "gallery" (with its photo galleries) or "audio".
 */
public class Article extends ParcelableEntity {

    private int id;
    private int serviceId;
    private String type;
    /**
     * Set when the API also offers the structured (native) detail of the article.
     */
    private boolean nativeArticle;
    private boolean live;
    private String title;
    private String introduction;
    private String content;
    private String url;
    private String image;
    private Date pubDate;
    private int categoryId;
    private String categoryTitle;
    private String mainAuthor;
    private Video video;
    private List<Gallery> galleries = new ArrayList<>();

    public Article() {
    }

    public Article(int id, int serviceId) {
        this.id = id;
        this.serviceId = serviceId;
    }

    public Article(int id, int serviceId, String url) {
        this(id, serviceId);
        this.url = url;
    }

    /**
     * Copies the header fields of a native detail, while content, live, author and video stay
     * unset.
     */
    Article(ArticleDetail detail) {
        this(detail.getId(), detail.getServiceId(), detail.getUrl());
        type = "article";
        // A detail is the native form, so this article is marked native and of type article.
        nativeArticle = true;
        title = detail.getTitle();
        introduction = detail.getIntroduction();
        image = detail.getImage();
        pubDate = detail.getPubDate();
        categoryId = detail.getCategoryId();
        categoryTitle = detail.getCategoryTitle();
        // The list is shared with the detail, not copied.
        galleries = detail.getGalleries();
    }

    public int getId() {
        return id;
    }

    public Service getService() {
        // Searched anew on each call; the result is null when no service has this serviceId.
        for (Service service : ServiceUtils.getServices()) {
            if (service.getId() == serviceId) {
                return service;
            }
        }
        return null;
    }

    public boolean isArticle() {
        // The literal comes first, so a null type (an article built from ids) gives false instead
        // of throwing.
        return "article".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isPhotoGallery() {
        return "gallery".equals(type);
    }

    public boolean isNativeArticle() {
        return nativeArticle;
    }

    public boolean isLive() {
        return live;
    }

    /**
     * True once the article came from the API: one built from ids alone has no title.
     */
    public boolean hasDetail() {
        return title != null;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getMainAuthor() {
        return mainAuthor;
    }

    public Video getArticleVideo() {
        return video;
    }

    public List<Gallery> getGalleryList() {
        return galleries;
    }

    @Override
    public boolean equals(Object o) {
        // Only id and serviceId count, so an article built from ids equals the full one with the
        // same ids.
        return o instanceof Article && ((Article) o).id == id && ((Article) o).serviceId == serviceId;
    }

    @Override
    public int hashCode() {
        // Example: id 5 and service 2 give 31*5+2 = 157. Large ids wrap on overflow, which still
        // keeps this consistent with equals.
        return 31 * id + serviceId;
    }
}
