/*
 * Hosts the app's main screen: a toolbar, a navigation drawer on the end side, and a content frame
 * where screens are pushed, popped or replaced. onCreate wires the injected helpers, subscribes to
 * push topics and applies the theme. It then observes StartScreenViewModel LiveData for blog
 * entries, dark-site notices, load completion, errors, header/footer data and scanned barcodes.
 * Drawer choices and intent extras become screens, and lookups run on AsyncTask's executor before
 * menu changes are posted back with runOnUiThread. The view model's isSplashLoaded and
 * isDarksiteShown flags, together with the content-loaded setting, decide when the splash, error
 * dialogs and dark-site screen appear.
 */
package de.dorrito.Mall91;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dorrito.ecewebview.EceWebView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.classes.LocaleManager;
import de.dorrito.Mall91.classes.NavigationMenuHelper;
import de.dorrito.Mall91.classes.NavigationMenuPageAndTabHelper;
import de.dorrito.Mall91.core.activity.BaseActivity;
import de.dorrito.Mall91.db.CenterDB;
import de.dorrito.Mall91.db.entity.ContentPage;
import de.dorrito.Mall91.db.entity.DataPage;
import de.dorrito.Mall91.db.entity.PageTab;
import de.dorrito.Mall91.fragment.BlogEntryListFragment;
import de.dorrito.Mall91.fragment.CenterInfoFragment;
import de.dorrito.Mall91.fragment.ContentFragment;
import de.dorrito.Mall91.fragment.DarkSiteFragment;
import de.dorrito.Mall91.fragment.DataProtectionFragment;
import de.dorrito.Mall91.fragment.DetailFragment;
import de.dorrito.Mall91.fragment.EventDetailFragment;
import de.dorrito.Mall91.fragment.HomeScreenFragment;
import de.dorrito.Mall91.fragment.LivePreviewFragment;
import de.dorrito.Mall91.fragment.NewsAndEventsFragment;
import de.dorrito.Mall91.fragment.OffersFragment;
import de.dorrito.Mall91.fragment.ShopsAndGastronomieFragment;
import de.dorrito.Mall91.fragment.SplashFragment;
import de.dorrito.Mall91.model.BlogEntry;
import de.dorrito.Mall91.model.CentreInfo;
import de.dorrito.Mall91.model.DarkSiteInfo;
import de.dorrito.Mall91.model.EventNotificationData;
import de.dorrito.Mall91.model.NewsEvents;
import de.dorrito.Mall91.util.SettingsUtil;
import de.dorrito.Mall91.util.Util;
import de.dorrito.Mall91.viewmodel.StartScreenViewModel;
import de.dorrito.Mall91.viewmodel.ViewModelFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Acts as the drawer's item listener, as an Observer of AppTheme so theme changes are reapplied,
 * and as the callback that receives a content page's web view once it is built.
 */
public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, Observer, ContentFragment.OnWebViewBuildCompletedListener {
    public static final String OPENING_HOURS_NAME = "opening_hours";
    /**
     * Intent extra key holding a serialized NewsEvents, which onCreate opens as an event or coupon
     * screen.
     */
    public static final String EXTRA_EVENT = "EVENT";
    /**
     * Intent extra key whose presence makes onCreate build an EventNotificationData from this
     * extra and TYPE_EXTRA.
     */
    public static final String UUID_EXTRA = "uit";
    public static final String TYPE_EXTRA = "type";
    public static final String EVENTS_EVENT = "Events";
    /**
     * Used as a blank fragment title and to clear the scanned barcode value after it is handled.
     */
    public static final String EMPTY_STRING = "";

    /**
     * Status values that showEventOrCoupon and showEvent compare against NewsEvents.getStatus(),
     * ignoring case.
     */
    private static final String NEWS_EVENT = "News";
    private static final String OFFERS_EVENT = "Offers";
    private static final String COUPONS_EVENT = "Coupons";

    @Inject
    public ViewModelFactory viewModelFactory;

    @Inject
    public LocaleManager localeManager;

    @Inject
    public Util util;

    @Inject
    public AppTheme appTheme;

    @Inject
    public SettingsUtil settingsUtil;

    /**
     * Set by onWebBuildCompleted; when it has history, a back press goes back in that history
     * before any fragment is popped.
     */
    private EceWebView webView;

    /**
     * Obtained through ViewModelProvider with this activity as owner, so it outlives configuration
     * changes while its flags, such as isSplashLoaded and isDarksiteShown, carry over.
     */
    public StartScreenViewModel viewModel;

    private NavigationMenuHelper navigationMenuHelper;

    /**
     * Latest dark-site notice from the view model, kept so onResume and onContentLoaded can try to
     * show it again after an earlier attempt was blocked.
     */
    private DarkSiteInfo darkSiteInfo;

    private EventNotificationData eventNotificationData;

    /**
     * Last credit-check page opened from a scan, kept so a new scan does not stack a second one
     * while this one is resumed.
     */
    private ContentFragment creditCheckFragment;

    private DrawerLayout drawer;

    /**
     * Scanner screen pushed from the balance-inquiry dialog; once set, a matching scan pops the
     * top fragment before opening the credit-check page.
     */
    private LivePreviewFragment livePreviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);

        // Only the side effect of getting the instance is needed here; the returned object is not
        // kept.
        FirebaseAnalytics.getInstance(this);

        subscribeToFirebaseTopics();

        appTheme.addObserver(this); //Observe theme changes
        // Applied once now; update() reapplies it each time the theme notifies its observers.
        applyTheme();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        navigationMenuHelper = new NavigationMenuHelper();

        // A notification-launched start carries the uid and type; getStringExtra gives null for a
        // type extra that is absent.
        if (getIntent().hasExtra(UUID_EXTRA)) {
            eventNotificationData = new EventNotificationData();
            eventNotificationData.uid = getIntent().getStringExtra(UUID_EXTRA);
            eventNotificationData.type = getIntent().getStringExtra(TYPE_EXTRA);
        }

        // If anything in this block throws, the error is logged and the remaining observers are
        // not registered, but the EXTRA_EVENT handling below still runs.
        try {
            viewModel = new ViewModelProvider(this, viewModelFactory).get(StartScreenViewModel.class);

            // Runs after the view model exists, because the splash check reads its isSplashLoaded
            // flag.
            showSplashScreen();

            viewModel.getBlogsList().observe(this, this::showBlogEntries);

            viewModel.setObservers(this);

            viewModel.darkSiteInfoLiveData.observe(this, this::showDarkSiteAlert);

            viewModel.isAllImportantApiLoaded.observe(this, this::onContentLoaded);

            viewModel.apiRequestError.observe(this, this::onError);

            viewModel.apiRequestFailure.observe(this, this::onException);

            // Menus are rebuilt on every emission of this flag, whatever its value.
            viewModel.isHeaderFooterApiLoaded.observe(this, isLoaded -> updateNavigationMenus());

            // Only scanned values containing the credit-check domain string are handled; any other
            // scan is ignored here.
            viewModel.barcodeDetected.observe(this, s -> {
                if (s.contains(getString(R.string.guthaben_fragen_domain))) {
                    // Cleared before handling so the same scan is not processed again if the
                    // LiveData redelivers its value.
                    viewModel.barcodeDetected.setValue(EMPTY_STRING);
                    if (livePreviewFragment != null) {
                        popFragment();
                    }
                    // For example, if the page opened by an earlier scan is still resumed on
                    // screen, a second scan of the same kind pushes nothing.
                    if (creditCheckFragment == null || !creditCheckFragment.isResumed()) {
                        PageTab tab = new PageTab(getString(R.string.creditcheck), s);
                        pushFragment(creditCheckFragment = ContentFragment.newInstance(tab), tab.title, true);
                    }
                }
            });

            if (eventNotificationData != null) {
                // posted rather than set, so observers receive it on the main thread after this
                // setup finishes.
                viewModel.eventNotificationDataMutableLiveData.postValue(eventNotificationData);
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        if (getIntent().hasExtra(EXTRA_EVENT)) {
            showEventOrCoupon((NewsEvents) getIntent().getSerializableExtra(EXTRA_EVENT));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (darkSiteInfo != null && darkSiteInfo.isActive) {
            showDarkSiteAlert(darkSiteInfo);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reset so that coming back to the app can show an active dark-site notice again.
        viewModel.isDarksiteShown = false;
    }

    @Override
    protected void onDestroy() {
        // The theme outlives this activity, so it must not keep it as an observer.
        appTheme.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else if (webView != null && webView.canGoBack()) {
            webView.back();
        } else if (!popFragment()){
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.start, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_this_week) {
            onNavigateToMenuItem(HomeScreenFragment.newInstance(getString(R.string.start_page)), MainActivity.EMPTY_STRING, false);
        } else if (id == R.id.nav_offers) {
            onNavigateToMenuItem(OffersFragment.newInstance(getString(R.string.offers)), EMPTY_STRING, true);

        } else if (id == R.id.nav_shops) {
            onNavigateToMenuItem(ShopsAndGastronomieFragment.newInstance(getString(R.string.shops_and_restaurants)), EMPTY_STRING, true);

        } else if (id == R.id.nav_news_and_events) {
            String fragmentTitle = getString(R.string.news_and_events_s);
            onNavigateToMenuItem(NewsAndEventsFragment.newInstance(fragmentTitle), fragmentTitle, true);
        } else if (id == R.id.nav_products) {
            // The tag is placed by mapNavMenuToPageTab in mapPtProductsToMenu and is cast to
            // PageTab here.
            PageTab products = (PageTab) navigationMenuHelper.getMenuTag(item);
            onNavigateToMenuItem(ContentFragment.newInstanceWithRedirect(products), products.title, true);
        } else if (id == R.id.nav_gutscheine) {
            PageTab tab = (PageTab) navigationMenuHelper.getMenuTag(item);
            onNavigateToMenuItem(ContentFragment.newInstanceWithRedirect(tab), tab.title, true);
        } else if (id == R.id.nav_center) {
            // Center pages need the header/footer data; until it has loaded, choosing these items
            // opens nothing.
            CentreInfo centreInfo = getCenterInfo();
            if (centreInfo != null) {
                onNavigateToMenuItem(CenterInfoFragment.newInstance(getString(R.string.center_information), centreInfo), getString(R.string.center_information), true);
            }
        } else if (id == R.id.nav_approach) {
            CentreInfo centreInfo = getCenterInfo();
            if (centreInfo != null) {
                onNavigateToMenuItem(CenterInfoFragment.newInstance(getString(R.string.approach_and_contact), centreInfo), getString(R.string.approach_and_contact), true);
            }
        } else if (id == R.id.nav_services) {
            // Services and the center plan are resolved by tab key on a background thread through
            // showTab.
            showTab("SERVICES");
        } else if (id == R.id.nav_center_plan) {
            showTab("LAGEPLAN");
        } else if (id == R.id.nav_oppening_hours) {
            // Opening hours also wait for center info, though the page itself is built by
            // ContentFragment from util.
            if (getCenterInfo() != null) {
                onNavigateToMenuItem(ContentFragment.temporaryOpeningHoursWebViewPage(this, util), OPENING_HOURS_NAME, true);
            }
        } else if (id == R.id.nav_blog) {
            onNavigateToMenuItem(BlogEntryListFragment.newInstance(getString(R.string.blog)), EMPTY_STRING, true);
        } else if (id == R.id.nav_rights) {
            showDataPage("RECHTLICHES");
        } else if (id == R.id.nav_data_security) {
            showDataPage("DATENSCHUTZ");
        } else if (id == R.id.nav_barcode) {
            showBalanceInquiryAlertDialog();
        } else {
            // Generated items are looked up by id: a PageTab tag opens a content page, and a
            // ContentPage tag opens DataProtectionFragment for the data-protection key or
            // DetailFragment otherwise. Any other tag, or no item, does nothing.
            MenuItem menuItem = navigationMenuHelper.getMenuItem(this, id);
            if (menuItem != null) {
                Object tag = navigationMenuHelper.getMenuTag(menuItem);
                if (tag instanceof PageTab) {
                    PageTab tab = (PageTab) tag;
                    onNavigateToMenuItem(ContentFragment.newInstance(tab), tab.title, true);
                } else if (tag instanceof ContentPage) {
                    ContentPage contentPage = (ContentPage) tag;
                    if (contentPage.key.equalsIgnoreCase("data-protection")) {
                        onNavigateToMenuItem(DataProtectionFragment.newInstance(contentPage), contentPage.title, true);
                    } else {
                        onNavigateToMenuItem(DetailFragment.newInstance(contentPage), contentPage.title, true);
                    }
                }
            }
        }

        // The drawer closes for every item, including those that opened nothing.
        drawer.closeDrawer(GravityCompat.END);
        return true;
    }

    @Override
    public void onWebBuildCompleted(EceWebView webView) {
        this.webView = webView;
    }

    @Override
    public void update(Observable observable, Object o) {
        applyTheme();
    }

    @Override
    public Fragment getDefaultFragment() {
        return HomeScreenFragment.newInstance(getString(R.string.start_page));
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the permission names are forwarded to the view model, so observers of
        // permissionsChanged can react; the grant results are not passed on.
        viewModel.permissionsChanged.setValue(permissions);
    }

    /**
     * The drawer sits on the end side, so every open, close and check here and in onBackPressed
     * uses GravityCompat.END.
     */
    public void toggleDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            drawer.openDrawer(GravityCompat.END);
        }
    }

    public void showTab(String tabKey) {
        showTab(tabKey, null);
    }

    /**
     * Looks the tab up on AsyncTask's executor. A null or empty viewType picks the one-argument
     * lookup; for example, showTab("SERVICES") calls getPageTabByKeyAndAltKey("SERVICES"). No
     * matching tab means nothing opens.
     */
    public void showTab(String tabKey, String viewType) {
        AsyncTask.execute(() -> {
            PageTab tab;
            if (StringUtils.isEmpty(viewType)) {
                tab = NavigationMenuPageAndTabHelper.getInstance(this, localeManager).getPageTabByKeyAndAltKey(tabKey);
            } else {
                tab = NavigationMenuPageAndTabHelper.getInstance(this, localeManager).getPageTabByKeyAndAltKey(tabKey, viewType);
            }
            if (tab != null) {
                onNavigateToMenuItem(ContentFragment.newInstance(tab), tab.title, true);
            }
        });
    }

    public void pushTemporaryWebViewOpeningHoursPage() {
        pushFragment(ContentFragment.temporaryOpeningHoursWebViewPage(this, util), OPENING_HOURS_NAME, true);
    }

    private void applyTheme() {
        // initTheme runs first, and the navigation view's background and item text colors are read
        // from appTheme after it.
        appTheme.initTheme(this);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setBackgroundColor(appTheme.colorTitleBar);
        navigationView.setItemTextColor(appTheme.colorStateList);
    }

    /**
     * Resolves a data page by key on AsyncTask's executor and does nothing if none is found. For
     * example, "DATENSCHUTZ", or its alternate key, opens DataProtectionFragment, while
     * "RECHTLICHES" opens DetailFragment.
     */
    private void showDataPage(final String state) {
        AsyncTask.execute(() -> {
            final DataPage dataPage = NavigationMenuPageAndTabHelper.getInstance(this, localeManager).getDataPageByKeyAndAltKey(state);
            if (dataPage == null) return;
            String dataProtectionAltKey = NavigationMenuPageAndTabHelper.getInstance(getApplicationContext(), localeManager).getAltKey("DATENSCHUTZ");
            if (state.equalsIgnoreCase("DATENSCHUTZ") || state.equalsIgnoreCase(dataProtectionAltKey)) {
                pushFragment(DataProtectionFragment.newInstance(dataPage), dataPage.title, true);
            } else {
                pushFragment(DetailFragment.newInstance(dataPage), dataPage.title, true);
            }
        });
    }

    private void showDarkSiteAlert(DarkSiteInfo darkSiteInfo) {
        // Stored even when null or inactive, so later retries in onResume and onContentLoaded use
        // the latest value.
        this.darkSiteInfo = darkSiteInfo;
        boolean isContentLoaded = settingsUtil.getIsContentLoaded(this);
        // Shown only when the notice is active, not yet shown and content has loaded; a notice
        // arriving during the splash waits for onContentLoaded.
        if (darkSiteInfo != null && darkSiteInfo.isActive && !viewModel.isDarksiteShown && isContentLoaded) {
            viewModel.isDarksiteShown = true;
            pushFragment(DarkSiteFragment.newInstance(darkSiteInfo), darkSiteInfo.title, true);
        }
    }

    private void showSplashScreen() {
        // The splash shows only when isSplashLoaded is missing, unset or false, so a view model
        // that already finished the splash skips it.
        if (viewModel.isSplashLoaded == null || viewModel.isSplashLoaded.getValue() == null ||
                !viewModel.isSplashLoaded.getValue()) {
            // Marks content as not loaded, which holds back the dark-site screen until
            // onContentLoaded or an error sets it again.
            settingsUtil.setIsContentLoaded(this, false);
            // The start page waits beneath the splash, so screens opened meanwhile (dark site, a
            // notification's event) stay above it when the splash goes.
            replaceFragment(getDefaultFragment(), "", false);
            // Added on top rather than replacing, so removing the splash reveals the start page
            // already placed beneath it.
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, SplashFragment.newInstance()).commit();
        }
    }

    private void onContentLoaded(boolean isLoaded) {
        // A false value is ignored; the flag is only set to loaded here.
        if (isLoaded) {
            settingsUtil.setIsContentLoaded(this, true);
            if (darkSiteInfo != null && darkSiteInfo.isActive) {
                showDarkSiteAlert(darkSiteInfo);
            }
        }
    }

    /**
     * Shows the connection-error dialog, using server translations with string resources as
     * fallback. It also marks content as loaded so a pending dark-site notice is no longer held
     * back.
     */
    private void onException(Throwable throwable) {
        String title = settingsUtil.getTranslation(this, "CONNECTION_ERROR_TITLE", getString(R.string.error_offline_title));
        String message = settingsUtil.getTranslation(this, "CONNECTION_ERROR_MESSAGE", getString(R.string.error_offline_message));
        // Captured when the failure happens: if the splash had not finished then, dismissing the
        // dialog finishes the activity.
        boolean isSplashLoaded = viewModel.isSplashLoaded.getValue() != null && viewModel.isSplashLoaded.getValue();
        util.showAlertMessage(this, title, message, () -> {
            if (!isSplashLoaded) {
                finish();
            }
        });
        settingsUtil.setIsContentLoaded(this, true);
    }

    /**
     * Same flow as onException for general API errors, with the error text logged first.
     */
    private void onError(String error) {
        Timber.e(error);
        String title = settingsUtil.getTranslation(this, "GENERAL_ERROR_TITLE", getString(R.string.error_general_title));
        String message = settingsUtil.getTranslation(this, "GENERAL_ERROR_MESSAGE", getString(R.string.error_general_message));
        boolean isSplashLoaded = viewModel.isSplashLoaded.getValue() != null && viewModel.isSplashLoaded.getValue();
        util.showAlertMessage(this, title, message, () -> {
            if (!isSplashLoaded) {
                finish();
            }
        });
        settingsUtil.setIsContentLoaded(this, true);
    }

    /**
     * Returns null until the header/footer data has arrived.
     */
    private CentreInfo getCenterInfo() {
        if (viewModel.headerFooterInfoLiveData != null && viewModel.headerFooterInfoLiveData.getValue() != null) {
            return viewModel.headerFooterInfoLiveData.getValue().getCentreInfo();
        }
        return null;
    }

    private void showEventOrCoupon(NewsEvents newsEvent) {
        // Status "Coupons" (ignoring case) goes to showCoupon; every other status goes to
        // showEvent.
        if (newsEvent.getStatus().equalsIgnoreCase(COUPONS_EVENT)) {
            showCoupon(newsEvent);
        } else {
            showEvent(newsEvent);
        }
    }

    private void showEvent(NewsEvents newsEvent) {
        // The detail screen's title follows the status: "News" or "Events" give the
        // news-and-events title, "Offers" or "Coupons" give the offers title, and any other status
        // leaves it null.
        String title = null;
        if (newsEvent.getStatus().equalsIgnoreCase(NEWS_EVENT) || newsEvent.getStatus().equalsIgnoreCase(EVENTS_EVENT)) {
            title = getString(R.string.news_and_events_s);
        } else if (newsEvent.getStatus().equalsIgnoreCase(OFFERS_EVENT) || newsEvent.getStatus().equalsIgnoreCase(COUPONS_EVENT)) {
            title = getString(R.string.offers);
        }
        pushFragment(EventDetailFragment.newInstance(title, newsEvent), newsEvent.getTitle(), true);
    }

    private void showCoupon(NewsEvents newsEvent) {
        // A coupon without a link opens nothing; with one, the link is shown as an offers content
        // page.
        if (!StringUtils.isEmpty(newsEvent.getLink())) {
            PageTab tab = new PageTab(getString(R.string.offers), newsEvent.getLink());
            pushFragment(ContentFragment.newInstance(tab), tab.title, true);
        }
    }

    private void updateNavigationMenus() {
        // Generated items are cleared and the fixed entries re-indented. Products and vouchers are
        // hidden first; the background rebuild below may then map them again.
        navigationMenuHelper.resetGeneratedMenus();
        navigationMenuHelper.indentNavMenu(this, R.id.nav_oppening_hours);
        navigationMenuHelper.indentNavMenu(this, R.id.nav_center_plan);
        navigationMenuHelper.indentNavMenu(this, R.id.nav_approach);
        navigationMenuHelper.showHideNavMenu(this, R.id.nav_products, false);
        navigationMenuHelper.showHideNavMenu(this, R.id.nav_gutscheine, false);

        updateNavigationMenuBasedOnCachedData();
    }

    /**
     * Called from the background task in updateNavigationMenuBasedOnCachedData, so the lookups
     * here stay off the main thread and menu edits are posted with runOnUiThread.
     */
    private void mapPtProductsToMenu(NavigationMenuPageAndTabHelper navigationMenuPageAndTabHelper) {
        // The products tab is looked up under "DIGITALMall", falling back to "PRODUKTE", both with
        // alt key "2".
        PageTab tab = navigationMenuPageAndTabHelper.getPageTabByKeyAndAltKey("DIGITALMall", "2");
        if (tab == null)
            tab = navigationMenuPageAndTabHelper.getPageTabByKeyAndAltKey("PRODUKTE", "2");
        // Copied into a variable that is never reassigned so the lambda may capture it.
        PageTab finalTab = tab;
        if (finalTab != null) {
            runOnUiThread(() -> navigationMenuHelper.mapNavMenuToPageTab(this, R.id.nav_products, finalTab));
        }
        PageTab gutscheine = null;
        // The center-voucher entry and the balance-inquiry entry are only considered when a
        // products tab exists.
        if (finalTab != null) {
            PageTab guthabenAbfrage = navigationMenuPageAndTabHelper.getPageTabByKeyAndAltKey("Guthabenabfrage", "1");
            gutscheine = navigationMenuPageAndTabHelper.getPageTabByKeyAndAltKey("CENTERGUTSCHEIN", "2");
            PageTab finalGutscheine = gutscheine;
            if (finalGutscheine != null) {
                runOnUiThread(() -> {
                    navigationMenuHelper.mapNavMenuToPageTab(this, R.id.nav_gutscheine, finalGutscheine);
                    navigationMenuHelper.indentNavMenu(this, R.id.nav_gutscheine);
                    // Without a "Guthabenabfrage" tab, the barcode item gets a credit-check tab
                    // with an empty URL.
                    if (guthabenAbfrage == null) {
                        PageTab creditcheck = new PageTab(getString(R.string.creditcheck), EMPTY_STRING);
                        navigationMenuHelper.mapNavMenuToPageTab(this, R.id.nav_barcode, creditcheck);
                    } else {
                        navigationMenuHelper.mapNavMenuToPageTab(this, R.id.nav_barcode, guthabenAbfrage);
                    }
                    navigationMenuHelper.indentNavMenu(this, R.id.nav_barcode);
                });
            }
        }
        // Falls back to the "GUTSCHEIN" tab when no center-voucher tab was found, including when
        // there is no products tab; its child tabs become indented sub-items.
        if (gutscheine == null) {
            gutscheine = navigationMenuPageAndTabHelper.getPageTabByKeyAndAltKey("GUTSCHEIN", "2");
            if (gutscheine != null) {
                navigationMenuHelper.mapNavMenuToPageTab(this, R.id.nav_gutscheine, gutscheine);
                final MenuItem menuItem = navigationMenuHelper.getMenuItem(this, R.id.nav_gutscheine);
                // Child tabs are read here, off the main thread, and only added to the menu inside
                // runOnUiThread.
                final List<PageTab> childPageTabs = navigationMenuPageAndTabHelper.getChildPageTabByKeyAndAltKey("GUTSCHEIN", "2");
                runOnUiThread(() -> {
                     for (PageTab pageTab : childPageTabs) {
                         MenuItem subMenuItemGutscheine = navigationMenuHelper.addAndMapNavSubMenuToPageTab(this, menuItem, pageTab);
                         navigationMenuHelper.indentNavMenu(subMenuItemGutscheine);
                     }
                });
            }
        }
    }

    private void updateNavigationMenuBasedOnCachedData() {
        // Runs on AsyncTask's executor: it refreshes the page keys for the current locale, maps
        // product and voucher menus, then reads every cached content page.
        AsyncTask.execute(() -> {
            NavigationMenuPageAndTabHelper navigationMenuPageAndTabHelper = NavigationMenuPageAndTabHelper.getInstance(this, localeManager);
            navigationMenuPageAndTabHelper.updatePageKeys(localeManager);

            mapPtProductsToMenu(navigationMenuPageAndTabHelper);

            final List<ContentPage> contentPages = CenterDB.getInstance(this).contentPageDao().getAll();
            if (contentPages.size() > 0) {
                // Pages are indexed by key; if two share a key, the later one in the list wins.
                final Map<String, ContentPage> contentPageMap = new HashMap<>();
                for (ContentPage contentPage : contentPages) {
                    contentPageMap.put(contentPage.getKey(), contentPage);
                }

                // Entries are added in a fixed order: data protection, the AGB group, legal, then
                // imprint. An empty table adds none of them.
                runOnUiThread(() -> {
                    if (contentPageMap.containsKey("data-protection")) {
                        navigationMenuHelper.addAndMapNavSubMenuToContentPage(this, null, contentPageMap.get("data-protection"));
                    }

                    // The AGB group is built when any one of its three pages exists, so the helper
                    // always finds at least one.
                    if (contentPageMap.containsKey("agb-login") || contentPageMap.containsKey("agb-produktreservierung") ||
                            contentPageMap.containsKey("agb-gutscheinverkauf")) {
                        mapGutscheinContentPagesToMenu(contentPageMap);
                    }

                    if (contentPageMap.containsKey("legal")) {
                        navigationMenuHelper.addAndMapNavSubMenuToContentPage(this, null, contentPageMap.get("legal"));
                    }

                    if (contentPageMap.containsKey("imprint")) {
                        navigationMenuHelper.addAndMapNavSubMenuToContentPage(this, null, contentPageMap.get("imprint"));
                    }
                });
            }

        });
    }

    /**
     * Builds a parent "AGB" entry from the first page present, in the order agb-gutscheinverkauf,
     * agb-produktreservierung, agb-login. The new ContentPage copies that page's parentKey, key
     * and content and takes the label "AGB". Each present page is then added under the parent as
     * an indented child. For example, with only agb-login, the parent copies agb-login and gets
     * one child.
     */
    private void mapGutscheinContentPagesToMenu(Map<String, ContentPage> contentPageMap) {
        String tag = "AGB";
        ContentPage agbAndGutscPage = null;
        ContentPage agb = null;
        ContentPage agbRes = null;
        if (contentPageMap.containsKey("agb-gutscheinverkauf")) {
            agb = contentPageMap.get("agb-gutscheinverkauf");
            agbAndGutscPage = new ContentPage(agb.parentKey, agb.key, tag, agb.content);
        }

        if (contentPageMap.containsKey("agb-produktreservierung")) {
            agbRes = contentPageMap.get("agb-produktreservierung");
            if (agbAndGutscPage == null) {
                agbAndGutscPage = new ContentPage(agbRes.parentKey, agbRes.key, tag, agbRes.content);
            }
        }

        ContentPage agbL = null;
        if (contentPageMap.containsKey("agb-login")) {
            agbL = contentPageMap.get("agb-login");
            if (agbAndGutscPage == null) {
                agbAndGutscPage = new ContentPage(agbL.parentKey, agbL.key, tag, agbL.content);
            }
        }

        MenuItem agbAndGutscMenu = navigationMenuHelper.addAndMapNavSubMenuToContentPage(this, null, agbAndGutscPage);
        if (agb != null) {
            MenuItem agbGutscMenu = navigationMenuHelper.addAndMapNavSubMenuToContentPage(this, agbAndGutscMenu, agb);
            navigationMenuHelper.indentNavMenu(agbGutscMenu);
        }

        if (agbRes != null) {
            MenuItem agbReserveringungMenu = navigationMenuHelper.addAndMapNavSubMenuToContentPage(this, agbAndGutscMenu, agbRes);
            navigationMenuHelper.indentNavMenu(agbReserveringungMenu);
        }

        if (agbL != null) {
            MenuItem agbLMenu = navigationMenuHelper.addAndMapNavSubMenuToContentPage(this, agbAndGutscMenu, agbL);
            navigationMenuHelper.indentNavMenu(agbLMenu);
        }
    }

    private void showBlogEntries(List<BlogEntry> entries) {
        // The blog item is visible only when at least one entry exists.
        navigationMenuHelper.showHideNavMenu(this, R.id.nav_blog, entries.size() > 0);
    }

    /**
     * Offers manual entry or QR scanning. The choice is matched by its label: manual opens the
     * credit-check URL as a content page, and scan pushes LivePreviewFragment, kept so the barcode
     * observer can pop it.
     */
    private void showBalanceInquiryAlertDialog() {
        final String manually = getString(R.string.enter_code_manually);
        final String qrCodeScan = getString(R.string.qr_code_scan);
        final String[] options = {
                manually, qrCodeScan
        };

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.choose_your_option));
        alert.setItems(options, (dialog, which) -> {
            if (manually.equals(options[which])) {
                PageTab tab = new PageTab(getString(R.string.creditcheck), getString(R.string.guthaben_fragen_url));
                pushFragment(ContentFragment.newInstance(tab), tab.title, true);
            } else if (qrCodeScan.equals(options[which])) {
                pushFragment(livePreviewFragment = LivePreviewFragment.newInstance(), EMPTY_STRING, true);
            }
        });
        alert.show();
    }

    /**
     * Each topic is subscribed until a success flag is stored in settings; a failed subscription
     * leaves the flag false, so the next onCreate tries again.
     */
    public void subscribeToFirebaseTopics() {
        if (!settingsUtil.getBooleanValueByKey(this, "subscribe_topic_all", false)) {
            FirebaseMessaging.getInstance().subscribeToTopic("all")
                    .addOnSuccessListener(o -> {
                        settingsUtil.setBooleanValueByKey(this, "subscribe_topic_all", true);
                    });
        }

        if (!settingsUtil.getBooleanValueByKey(this, "subscribe_topic_app", false)) {
            // Besides "all", the app subscribes to a topic whose name comes from a string
            // resource, tracked under its own flag.
            FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.topic_name))
                    .addOnSuccessListener(o -> {
                        settingsUtil.setBooleanValueByKey(this, "subscribe_topic_app", true);
                    });
        }
    }
}
