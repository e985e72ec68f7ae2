package org.pritetix.model.entity;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The structured (native) detail of an article: its text as HTML plus the data of the header.
 */
public class ArticleDetail {

    private int id;
    private int serviceId;
    private String title;
    private String introduction;
    private String content;
    private String url;
    private String image;
    private Date pubDate;
    private int categoryId;
    private String categoryTitle;
    private List<Gallery> galleries = new ArrayList<>();

    public int getId() {
        return id;
    }

    int getServiceId() {
        return serviceId;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getContent() {
        return content;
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

    public List<Gallery> getGalleries() {
        return galleries;
    }

    /**
     * Starts loading the header image into the image cache, so the page shows it at once.
     */
    public ArticleDetail preload(Context context) {
        if (image != null) {
            Glide.with(context).load(image).preload();
        }
        return this;
    }

    /**
     * The article this detail belongs to, as bookmarks store and compare it.
     */
    public Article asArticleForBookmark() {
        return new Article(this);
    }
}
