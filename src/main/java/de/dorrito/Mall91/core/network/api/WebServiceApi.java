package de.dorrito.Mall91.core.network.api;

import de.dorrito.Mall91.db.entity.ContentPage;
import de.dorrito.Mall91.model.BlogEntry;
import de.dorrito.Mall91.model.DarkSiteInfo;
import de.dorrito.Mall91.model.HeaderFooterInfo;
import de.dorrito.Mall91.model.NewsEvents;
import de.dorrito.Mall91.model.Shop;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The centre's content server, relative to BaseUrlHolder's address. lang is LocaleManager's
 * language.
 */
public interface WebServiceApi {

    @GET("headerfooter")
    Call<HeaderFooterInfo> getHeaderFooterInfo(@Query("lang") String lang);

    @GET("contentpages")
    Call<List<ContentPage>> getContentPages(@Query("lang") String lang);

    /**
     * status: "News", "Events", "Offers", "Coupons" or "ContentTeasers".
     */
    @GET("newsevents")
    Call<List<NewsEvents>> getNewsEvents(@Query("status") String status, @Query("lang") String lang);

    @GET("blog")
    Call<List<BlogEntry>> getBlogEntries(@Query("lang") String lang);

    @GET("darksite")
    Call<DarkSiteInfo> getDarkSiteInfo(@Query("lang") String lang);

    @GET("shops")
    Call<List<Shop>> getShops(@Query("lang") String lang);

    /**
     * Theme setting names (colorTitleBar, colorIcons, ..., headlineWebFont, bodyWebFont) to values.
     */
    @GET("theme")
    Call<Map<String, String>> getThemeSettings();

    @GET("translations")
    Call<Map<String, String>> getTranslations(@Query("lang") String lang);
}
