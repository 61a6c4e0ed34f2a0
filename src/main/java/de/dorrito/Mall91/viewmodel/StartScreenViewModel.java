package de.dorrito.Mall91.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.classes.LocaleManager;
import de.dorrito.Mall91.core.network.api.WebServiceApi;
import de.dorrito.Mall91.db.entity.ContentPage;
import de.dorrito.Mall91.model.BlogEntry;
import de.dorrito.Mall91.model.CentreInfo;
import de.dorrito.Mall91.model.DarkSiteInfo;
import de.dorrito.Mall91.model.EventNotificationData;
import de.dorrito.Mall91.model.HeaderFooterInfo;
import de.dorrito.Mall91.model.NewsEvents;
import de.dorrito.Mall91.usecases.GetBaseApi;
import de.dorrito.Mall91.usecases.GetContentPages;
import de.dorrito.Mall91.util.SettingsUtil;
import de.dorrito.Mall91.util.ThemeSettingsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The content the start screen and its lists show, loaded from the content server when the model
 * is created: header/footer (with the page tabs, data pages and content pages the use cases keep
 * in CenterDB), news, events, offers, coupons, teasers, blog entries, dark-site info, theme and
 * translations. Shared by MainActivity and its screens through the activity's ViewModelProvider.
 * Retrofit and the use cases call back on the main thread, so values are set directly.
 */
public class StartScreenViewModel extends ViewModel {
    private static final String NEWS = "News";
    private static final String EVENTS = "Events";
    private static final String OFFERS = "Offers";
    private static final String COUPONS = "Coupons";
    private static final String CONTENT_TEASERS = "ContentTeasers";
    /**
     * Names the header/footer load among the requests the splash waits for.
     */
    private static final String HEADER_FOOTER = "HeaderFooter";

    public final MutableLiveData<DarkSiteInfo> darkSiteInfoLiveData = new MutableLiveData<>();
    /**
     * True once header/footer, the start page's events and the teasers have arrived (or failed).
     */
    public final MutableLiveData<Boolean> isAllImportantApiLoaded = new MutableLiveData<>(false);
    /**
     * Set true after header/footer and content pages are stored in CenterDB, false when
     * header/footer failed to load; holds no value before. Either way observers rebuild the menus
     * from what CenterDB holds.
     */
    public final MutableLiveData<Boolean> isHeaderFooterApiLoaded = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isBlogsListLoading = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isAnythingLoading = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isSplashLoaded = new MutableLiveData<>(false);
    /**
     * A server answer with an error status: its code and path.
     */
    public final MutableLiveData<String> apiRequestError = new MutableLiveData<>();
    public final MutableLiveData<String> centerStageImage = new MutableLiveData<>();
    public final MutableLiveData<String> centerName = new MutableLiveData<>();
    /**
     * The last scanned code, set by the scanner screen.
     */
    public final MutableLiveData<String> barcodeDetected = new MutableLiveData<>();
    /**
     * A request that got no answer (no connection, timeout, unreadable body).
     */
    public final MutableLiveData<Throwable> apiRequestFailure = new MutableLiveData<>();
    public final MutableLiveData<HeaderFooterInfo> headerFooterInfoLiveData = new MutableLiveData<>();
    /**
     * News, events, offers and coupons together, for opening an item from a push notification.
     */
    public final MutableLiveData<List<NewsEvents>> allNewsEventAndOffersList = new MutableLiveData<>();
    public final MutableLiveData<EventNotificationData> eventNotificationDataMutableLiveData = new MutableLiveData<>();
    public final MutableLiveData<String[]> permissionsChanged = new MutableLiveData<>();
    /**
     * Whether the dark-site screen was shown since the activity last stopped.
     */
    public boolean isDarksiteShown;

    private final MutableLiveData<ArrayList<NewsEvents>> startScreenEventsList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<NewsEvents>> teasersList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<NewsEvents>> newsAndEventsList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<NewsEvents>> offersList = new MutableLiveData<>();
    private final MutableLiveData<List<BlogEntry>> blogsList = new MutableLiveData<>();

    private final Application application;
    private final WebServiceApi webServiceApi;
    private final GetBaseApi getBaseApi;
    private final GetContentPages getContentPages;
    private final SettingsUtil settingsUtil;
    private final ThemeSettingsUtil themeSettingsUtil;
    private final AppTheme appTheme;
    private final LocaleManager localeManager;

    /**
     * The last list loaded per status (News, Events, Offers, Coupons, ContentTeasers).
     */
    private final Map<String, List<NewsEvents>> listsByStatus = new HashMap<>();
    /**
     * The requests the splash still waits for.
     */
    private final Set<String> pendingImportantRequests = new HashSet<>();
    private int runningRequests = 0;
    /**
     * Whether an error or failure was reported since the running requests started, so a start or
     * a refresh where several fail shows one alert.
     */
    private boolean isProblemReported;

    @Inject
    public StartScreenViewModel(Application application, WebServiceApi webServiceApi, GetBaseApi getBaseApi,
                                GetContentPages getContentPages, SettingsUtil settingsUtil,
                                ThemeSettingsUtil themeSettingsUtil, AppTheme appTheme, LocaleManager localeManager) {
        this.application = application;
        this.webServiceApi = webServiceApi;
        this.getBaseApi = getBaseApi;
        this.getContentPages = getContentPages;
        this.settingsUtil = settingsUtil;
        this.themeSettingsUtil = themeSettingsUtil;
        this.appTheme = appTheme;
        this.localeManager = localeManager;

        pendingImportantRequests.add(HEADER_FOOTER);
        pendingImportantRequests.add(EVENTS);
        pendingImportantRequests.add(CONTENT_TEASERS);

        loadThemeSettings();
        loadTranslations();
        loadHeaderFooter();
        refreshAllLists();
        loadDarkSiteInfo();
    }

    public LiveData<ArrayList<NewsEvents>> getStartScreenEventsList() {
        return startScreenEventsList;
    }

    /**
     * Content teasers and every loaded item marked as top teaser; the start page picks the top
     * ones by priority.
     */
    public LiveData<ArrayList<NewsEvents>> getTeasersList() {
        return teasersList;
    }

    public LiveData<ArrayList<NewsEvents>> getNewsAndEventsList() {
        return newsAndEventsList;
    }

    /**
     * Offers and coupons.
     */
    public LiveData<ArrayList<NewsEvents>> getOffersList() {
        return offersList;
    }

    public LiveData<List<BlogEntry>> getBlogsList() {
        return blogsList;
    }

    /**
     * Nothing from the activity's lifecycle is needed: loading starts with the model and screens
     * ask for reloads themselves.
     */
    public void setObservers(LifecycleOwner owner) {
    }

    /**
     * Loads news, events, offers, coupons, teasers and blog entries again (pull to refresh).
     */
    public void refreshAllLists() {
        loadNewsEvents(EVENTS);
        loadNewsEvents(CONTENT_TEASERS);
        loadNewsEvents(NEWS);
        loadNewsEvents(OFFERS);
        loadNewsEvents(COUPONS);
        loadBlogEntries();
    }

    public void getEventsListFromService() {
        loadNewsEvents(EVENTS);
    }

    public void getNewsListFromService() {
        loadNewsEvents(NEWS);
    }

    public void getCouponsListFromService() {
        loadNewsEvents(COUPONS);
    }

    public void getOffersListFromService() {
        loadNewsEvents(OFFERS);
    }

    /**
     * Header/footer first (the use case stores its page tabs and data pages), then the content
     * pages; the menus are rebuilt once both are stored, or from what CenterDB holds when
     * header/footer fails.
     */
    private void loadHeaderFooter() {
        final String lang = localeManager.getLanguage();
        getBaseApi.execute(lang, new LoadingCallback<HeaderFooterInfo>() {
            @Override
            void onLoaded(HeaderFooterInfo headerFooterInfo) {
                if (headerFooterInfo == null) {
                    return;
                }
                headerFooterInfoLiveData.setValue(headerFooterInfo);
                CentreInfo centreInfo = headerFooterInfo.getCentreInfo();
                if (centreInfo != null) {
                    // The start page formats the name, so null is never passed on.
                    if (centreInfo.name != null) {
                        centerName.setValue(centreInfo.name);
                    }
                    centerStageImage.setValue(centreInfo.stageImageURL);
                }
            }

            @Override
            void onFinished(boolean isSuccessful) {
                if (isSuccessful) {
                    loadContentPages(lang);
                } else {
                    isHeaderFooterApiLoaded.setValue(false);
                    onImportantRequestFinished(HEADER_FOOTER);
                }
            }
        });
    }

    private void loadContentPages(String lang) {
        getContentPages.execute(lang, new LoadingCallback<List<ContentPage>>() {
            @Override
            void onLoaded(List<ContentPage> contentPages) {
                // The use case has stored them in CenterDB.
            }

            @Override
            void onFinished(boolean isSuccessful) {
                // The page tabs are stored either way; without new content pages the menus keep
                // the ones stored before.
                isHeaderFooterApiLoaded.setValue(true);
                onImportantRequestFinished(HEADER_FOOTER);
            }
        });
    }

    private void loadNewsEvents(final String status) {
        webServiceApi.getNewsEvents(status, localeManager.getLanguage()).enqueue(new LoadingCallback<List<NewsEvents>>() {
            @Override
            void onLoaded(List<NewsEvents> list) {
                onListLoaded(status, list != null ? list : new ArrayList<>());
            }

            @Override
            void onFinished(boolean isSuccessful) {
                onImportantRequestFinished(status);
            }
        });
    }

    private void loadBlogEntries() {
        isBlogsListLoading.setValue(true);
        webServiceApi.getBlogEntries(localeManager.getLanguage()).enqueue(new LoadingCallback<List<BlogEntry>>() {
            @Override
            void onLoaded(List<BlogEntry> entries) {
                blogsList.setValue(entries != null ? entries : new ArrayList<>());
            }

            @Override
            void onFinished(boolean isSuccessful) {
                isBlogsListLoading.setValue(false);
            }
        });
    }

    private void loadDarkSiteInfo() {
        webServiceApi.getDarkSiteInfo(localeManager.getLanguage()).enqueue(new LoadingCallback<DarkSiteInfo>() {
            @Override
            void onLoaded(DarkSiteInfo darkSiteInfo) {
                darkSiteInfoLiveData.setValue(darkSiteInfo);
            }
        });
    }

    private void loadThemeSettings() {
        webServiceApi.getThemeSettings().enqueue(new LoadingCallback<Map<String, String>>() {
            @Override
            void onLoaded(Map<String, String> themeSettings) {
                if (themeSettings != null) {
                    themeSettingsUtil.saveThemeSettings(application, themeSettings);
                    // Notifies the theme's observers when a value changed.
                    appTheme.initTheme(application);
                }
            }
        });
    }

    private void loadTranslations() {
        webServiceApi.getTranslations(localeManager.getLanguage()).enqueue(new LoadingCallback<Map<String, String>>() {
            @Override
            void onLoaded(Map<String, String> translations) {
                if (translations != null) {
                    settingsUtil.saveTranslations(application, translations);
                }
            }
        });
    }

    /**
     * Keeps the list and publishes the lists made from it.
     */
    private void onListLoaded(String status, List<NewsEvents> list) {
        listsByStatus.put(status, list);

        if (EVENTS.equals(status)) {
            startScreenEventsList.setValue(joinLists(EVENTS));
        }
        if (NEWS.equals(status) || EVENTS.equals(status)) {
            newsAndEventsList.setValue(joinLists(NEWS, EVENTS));
        }
        if (OFFERS.equals(status) || COUPONS.equals(status)) {
            offersList.setValue(joinLists(OFFERS, COUPONS));
        }
        if (!CONTENT_TEASERS.equals(status)) {
            allNewsEventAndOffersList.setValue(joinLists(NEWS, EVENTS, OFFERS, COUPONS));
        }

        ArrayList<NewsEvents> teasers = joinLists(CONTENT_TEASERS);
        for (NewsEvents item : joinLists(NEWS, EVENTS, OFFERS, COUPONS)) {
            if (item.isTopTeaser()) {
                teasers.add(item);
            }
        }
        teasersList.setValue(teasers);
    }

    /**
     * A new list of the loaded items of the given statuses, in that order.
     */
    private ArrayList<NewsEvents> joinLists(String... statuses) {
        ArrayList<NewsEvents> joined = new ArrayList<>();
        for (String status : statuses) {
            List<NewsEvents> list = listsByStatus.get(status);
            if (list != null) {
                joined.addAll(list);
            }
        }
        return joined;
    }

    /**
     * Marks one of the requests the splash waits for as done; the last one ends the splash.
     */
    private void onImportantRequestFinished(String request) {
        if (pendingImportantRequests.remove(request) && pendingImportantRequests.isEmpty()) {
            isSplashLoaded.setValue(true);
            isAllImportantApiLoaded.setValue(true);
        }
    }

    private void onRequestStarted() {
        runningRequests++;
        if (runningRequests == 1) {
            isProblemReported = false;
            isAnythingLoading.setValue(true);
        }
    }

    private void onRequestEnded() {
        runningRequests--;
        if (runningRequests == 0) {
            isAnythingLoading.setValue(false);
        }
    }

    /**
     * Counts the request as running from its creation to its answer, reports an error status to
     * apiRequestError and a failed connection to apiRequestFailure, unless another running request
     * reported one already.
     */
    private abstract class LoadingCallback<T> implements Callback<T> {

        LoadingCallback() {
            onRequestStarted();
        }

        /**
         * Called with the body of a successful answer.
         */
        abstract void onLoaded(T body);

        /**
         * Called after every answer or failure, before the request stops counting as running.
         */
        void onFinished(boolean isSuccessful) {
        }

        @Override
        public final void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
            if (response.isSuccessful()) {
                onLoaded(response.body());
            } else if (!isProblemReported) {
                isProblemReported = true;
                apiRequestError.setValue("Request failed with " + response.code() + ": "
                        + response.raw().request().url().encodedPath());
            }
            onFinished(response.isSuccessful());
            onRequestEnded();
        }

        @Override
        public final void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
            if (!isProblemReported) {
                isProblemReported = true;
                apiRequestFailure.setValue(t);
            }
            onFinished(false);
            onRequestEnded();
        }
    }
}
