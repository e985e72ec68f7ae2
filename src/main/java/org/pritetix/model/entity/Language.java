/*
 * A serializable value that describes one service's language; Service.asLanguage builds it from
 * the service's own fields.
 */
package org.pritetix.model.entity;

import java.io.Serializable;

/**
 * The language of a service; the id is the service id.
 */
public class Language implements Serializable {

    private int id;
    private String languageName;
    private String languageNameLocalized;
    private boolean rtl;
    private String serviceIsoLocale;

    public Language(int id, String languageName, String languageNameLocalized, boolean rtl, String serviceIsoLocale) {
        this.id = id;
        this.languageName = languageName;
        this.languageNameLocalized = languageNameLocalized;
        this.rtl = rtl;
        this.serviceIsoLocale = serviceIsoLocale;
    }

    public int getId() {
        return id;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageNameLocalized() {
        return languageNameLocalized;
    }

    public boolean isRtl() {
        return rtl;
    }

    public String getServiceIsoLocale() {
        return serviceIsoLocale;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the id alone: two instances with id 5 but different names or locales are
        // equal. This matches Service equality, since asLanguage passes the service id.
        return o instanceof Language && ((Language) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equality uses, which keeps hash-based sets consistent.
        return id;
    }
}
