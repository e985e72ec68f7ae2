/*
 * An immutable, serializable description of one service, where every field is final and set once
 * by the constructor. Equality and hashing use only the numeric id, and asLanguage derives a
 * Language that shares that id, so the two types compare consistently. The logo methods all return
 * the same drawable resource id whatever the service.
 */
package org.pritetix.model.entity;

import com.voanews.voazh.R;

import java.io.Serializable;

/**
 * One broadcaster service: its ids, analytics suites, language, region, content API and feature flags.
 */
public class Service implements Serializable {

    /**
     * The numeric key of the service: the sole input to equals and hashCode and the id of the
     * Language from asLanguage. serviceId below is a separate string value.
     */
    private final int id;
    private final String serviceId;
    private final String devSuite;
    private final String sandboxSuite;
    private final String siteName;
    private final String property;
    private final String prodSuites;
    private final String languageCode;
    private final String regionName;
    private final String languageName;
    private final String languageNameLocalized;
    private final boolean enabled;
    private final boolean rtl;
    private final String serviceName;
    private final String language;
    private final String serviceIsoLocale;
    private final String analyticsName;
    private final String baseUrl;
    /**
     * These are feature flags, and only video and audio content have getters in this class.
     */
    private final boolean hasRegions;
    private final boolean hasUgc;
    private final boolean hasVideoContent;
    private final boolean hasAudioContent;
    private final boolean hasLiveContent;
    private final boolean hasSearch;
    private final boolean hasWidget;
    private final boolean hasPush;
    private final String pushTag;
    private final String webUrl;

    /**
     * Many neighbouring parameters share a type, String or boolean, so swapping two arguments
     * still compiles; check the order against the field list when adding a service.
     */
    public Service(int id, String serviceId, String devSuite, String sandboxSuite, String siteName, String property,
                   String prodSuites, String languageCode, String regionName, String languageName,
                   String languageNameLocalized, boolean enabled, boolean rtl, String serviceName, String language,
                   String serviceIsoLocale, String analyticsName, String baseUrl, boolean hasRegions, boolean hasUgc,
                   boolean hasVideoContent, boolean hasAudioContent, boolean hasLiveContent, boolean hasSearch,
                   boolean hasWidget, boolean hasPush, String pushTag, String webUrl) {
        this.id = id;
        this.serviceId = serviceId;
        this.devSuite = devSuite;
        this.sandboxSuite = sandboxSuite;
        this.siteName = siteName;
        this.property = property;
        this.prodSuites = prodSuites;
        this.languageCode = languageCode;
        this.regionName = regionName;
        this.languageName = languageName;
        this.languageNameLocalized = languageNameLocalized;
        this.enabled = enabled;
        this.rtl = rtl;
        this.serviceName = serviceName;
        this.language = language;
        this.serviceIsoLocale = serviceIsoLocale;
        this.analyticsName = analyticsName;
        this.baseUrl = baseUrl;
        this.hasRegions = hasRegions;
        this.hasUgc = hasUgc;
        this.hasVideoContent = hasVideoContent;
        this.hasAudioContent = hasAudioContent;
        this.hasLiveContent = hasLiveContent;
        this.hasSearch = hasSearch;
        this.hasWidget = hasWidget;
        this.hasPush = hasPush;
        this.pushTag = pushTag;
        this.webUrl = webUrl;
    }

    public int getId() {
        return id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getLanguage() {
        return language;
    }

    public String getServiceIsoLocale() {
        return serviceIsoLocale;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean hasVideoContent() {
        return hasVideoContent;
    }

    public boolean hasAudioContent() {
        return hasAudioContent;
    }

    /**
     * Every service shows the same placeholder logo.
     */
    public int getLogoRes() {
        // Returns a resource id, not a drawable, so resolve it through the app's resources.
        return R.drawable.service_logo;
    }

    /**
     * The logo on a dark toolbar: the same placeholder.
     */
    public int getLogoResInverted() {
        return R.drawable.service_logo;
    }

    public boolean isRtl() {
        return rtl;
    }

    /**
     * The badge of the TV browse screen: the same placeholder logo.
     */
    public int getLeanbackMainScreenLogo() {
        return R.drawable.service_logo;
    }

    /**
     * Builds a new Language on each call from the id, names, direction and locale. The result is
     * not cached, but it equals any other built from the same service.
     */
    public Language asLanguage() {
        return new Language(id, languageName, languageNameLocalized, rtl, serviceIsoLocale);
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared: two Service objects with id 3 but different base urls or flags
        // are equal, so a set or map keeps only one of them.
        return o instanceof Service && ((Service) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which agrees with equals.
        return id;
    }
}
