/*
 * Builds the start screen by inflating the layout, binding and theming its views, and then feeding
 * them from a StartScreenViewModel scoped to the activity. Observers on that model push event
 * lists, top teasers, loading state, opening hours, the stage image and the centre name into the
 * view. Taps on either list go through showEventOrCoupon, which chooses a content page or a detail
 * page from the item's status string. A pending notification is matched against the combined news,
 * events and offers list whenever either value changes. The match opens its detail page once and
 * requests a reload of one list type.
 */
package de.dorrito.Mall91.fragment;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.dorrito.Mall91.MainActivity;
import de.dorrito.Mall91.R;
import de.dorrito.Mall91.adapter.NewsAdapter;
import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.classes.PicassoInitializer;
import de.dorrito.Mall91.db.entity.PageTab;
import de.dorrito.Mall91.model.CentreInfo;
import de.dorrito.Mall91.model.EventNotificationData;
import de.dorrito.Mall91.model.HeaderFooterInfo;
import de.dorrito.Mall91.model.NewsEvents;
import de.dorrito.Mall91.util.StringExtensionsKt;
import de.dorrito.Mall91.viewmodel.StartScreenViewModel;
import de.dorrito.Mall91.viewmodel.ViewModelFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class HomeScreenFragment extends BaseFragmentWithActionBar implements NewsAdapter.OnEventClickListener {

    private View contentView;

    private LinearLayout linearLayoutTeaser;
    private NestedScrollView scrollView;
    private RecyclerView recyclerViewTopTheme;
    private RecyclerView recyclerViewAllEvents;
    private NewsAdapter adapter;
    private ProgressBar progressBar;
    private ImageView searchIcon;
    private ImageView backIcon;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Boolean isFirstLoad = true;
    private StartScreenViewModel viewModel;
    private TextView tvAllOpeningHours;
    private TextView tvOpeningHours;
    private TextView tvTeaser;
    private TextView tvCenterName;
    private GridLayout gridView;
    private CardView cardViewOffers;
    private CardView cardViewShopsAndRestaurants;
    private CardView cardViewServices;
    private CardView cardViewNewsAndEvents;
    private CardView cardViewCenterplan;
    private ImageView stageImage;
    private ProgressBar loadingImage;
    private LinearLayout layoutTopThemes;
    private LinearLayout layoutCurrent;
    private ArrayList<NewsEvents> mData = new ArrayList<>();
    private boolean isRequested = false;

    @Inject
    public ViewModelFactory viewModelFactory;

    @Inject
    public PicassoInitializer picassoInitializer;

    /**
     * The section string is stored under the "section" key, and onCreateView reads it back as the
     * action-bar title.
     */
    public static HomeScreenFragment newInstance(String section) {

        Bundle args = new Bundle();
        args.putString("section", section);
        HomeScreenFragment fragment = new HomeScreenFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    /**
     * initializeControls must run before applyTheme, because applyTheme reads tvAllOpeningHours
     * and gridView. viewModel is only assigned afterwards, which works because the refresh
     * listener reads the field when a refresh fires.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_home, container, false);

        initializeActionbarControlsAndApplyTheme();
        initializeControls();

        applyTheme();

        Bundle args = getArguments();
        String section = args.getString("section");

        titleTv.setText(section);
        // The provider is keyed to the activity, so every fragment fetched the same way,
        // NewsAndEventsFragment included, shares one StartScreenViewModel and its LiveData.
        viewModel = new ViewModelProvider(getActivity(), viewModelFactory).get(StartScreenViewModel.class);
        viewModel.getStartScreenEventsList().observe(getViewLifecycleOwner(), this::setRecyclerViewData);
        viewModel.getTeasersList().observe(getViewLifecycleOwner(), this::setTeasersRecyclerViewData);
        viewModel.isAnythingLoading.observe(getViewLifecycleOwner(), this::onInProgressValueChanged);
        viewModel.headerFooterInfoLiveData.observe(getViewLifecycleOwner(), this::showOpeningHours);
        viewModel.centerStageImage.observe(getViewLifecycleOwner(), this::loadStageImage);
        viewModel.centerName.observe(getViewLifecycleOwner(), this::setCenterName);
        // Opening a notified event needs both the notification and the full list, so each observer
        // runs the same check and whichever value arrives last completes the match.
        viewModel.eventNotificationDataMutableLiveData.observe(getViewLifecycleOwner(), eventNotificationData -> {
            showEventFromNotification();
        });
        viewModel.allNewsEventAndOffersList.observe(getViewLifecycleOwner(), newsEvents -> {
            showEventFromNotification();
        });

        // Runs the check at once with the values the model already holds, before any observer has
        // delivered.
        showEventFromNotification();
        scrollView.smoothScrollTo(0,0);

        return contentView;
    }

    @Override
    public void onItemClicked(int index) {
        // index is a position in recyclerViewAllEvents, whose list setRecyclerViewData also stores
        // in mData.
        NewsEvents event = mData.get(index);
        showEventOrCoupon(event);
    }

    /**
     * Statuses are compared case-insensitively. "Coupons" and "ContentTeasers" open a
     * ContentFragment only when the link is non-empty, and otherwise do nothing. Every other
     * status opens EventDetailFragment, with a section title chosen by status; for example
     * "events" gets news_and_events_s, "offers" gets offers, and "Shops" gets null.
     */
    private void showEventOrCoupon(NewsEvents event) {

        if (event.getStatus().equalsIgnoreCase("Coupons")) {
            if (!StringUtils.isEmpty(event.getLink())){
                PageTab pageTab = new PageTab(getString(R.string.offers), event.getLink());
                mActivity.pushFragment(ContentFragment.newInstance(pageTab), pageTab.title, true);
            }
        } else {
            if (event.getStatus().equalsIgnoreCase("ContentTeasers") ) {
                if (!StringUtils.isEmpty(event.getLink())){
                    PageTab pageTab = new PageTab(event.getTitle(), event.getLink());
                    mActivity.pushFragment(ContentFragment.newInstance(pageTab), pageTab.title, true);
                }
            } else {
                String sectionTitle;
                if (event.getStatus().equalsIgnoreCase("News") || event.getStatus().equalsIgnoreCase("Events")) {
                    sectionTitle = getString(R.string.news_and_events_s);
                } else if (event.getStatus().equalsIgnoreCase("Offers")) {
                    sectionTitle = getString(R.string.offers);
                } else {
                    sectionTitle = null;
                }
                EventDetailFragment eventDetailFragment = EventDetailFragment.newInstance(sectionTitle, event);
                mActivity.pushFragment(eventDetailFragment, event.getTitle(), true);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchIcon.setVisibility(View.GONE);
    }

    /**
     * Sorts the given list itself by ascending priority, then keeps at most three entries marked
     * as top teasers. For example, with priorities 4, 1, 2, 3 all marked, it keeps priorities 1, 2
     * and 3.
     */
    private void setTeasersRecyclerViewData(ArrayList<NewsEvents> teasers) {
        Collections.sort(teasers, (entry1, entry2) -> entry1.getPriority().compareTo(entry2.getPriority()));

        ArrayList<NewsEvents> topTeasers = new ArrayList<>();
        for (int i = 0; i < teasers.size(); i++) {
            NewsEvents event = teasers.get(i);
            if (event.isTopTeaser())
                topTeasers.add(event);
            // Stops after the third match, so later and lower-priority teasers are never scanned.
            if (topTeasers.size() >= 3)
                break;
        }

        if (topTeasers.size() > 0) {
            initializeRecyclerView(recyclerViewTopTheme);
            // Clicks resolve against topTeasers, not mData, because this adapter shows only the
            // filtered teasers.
            adapter = new NewsAdapter(topTeasers, position -> {
                showEventOrCoupon(topTeasers.get(position));
            }, appTheme, scope);
            recyclerViewTopTheme.setAdapter(adapter);
            // Replaces the cache size of 20 set in initializeRecyclerView with the item count, so
            // every row view stays cached.
            recyclerViewTopTheme.setItemViewCacheSize(topTeasers.size());
            layoutTopThemes.setVisibility(View.VISIBLE);
        } else {
            layoutTopThemes.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list hides the whole section and leaves mData as it was; only a non-empty
     * list replaces the adapter and mData.
     */
    private void setRecyclerViewData(ArrayList<NewsEvents> events) {

        if (events != null && events.size() > 0) {
            initializeRecyclerView(recyclerViewAllEvents);
            adapter = new NewsAdapter(events, this, appTheme, scope);
            recyclerViewAllEvents.setAdapter(adapter);
            recyclerViewAllEvents.setItemViewCacheSize(events.size());
            this.mData = events;
            layoutCurrent.setVisibility(View.VISIBLE);
        } else {
            layoutCurrent.setVisibility(View.GONE);
        }

    }

    /**
     * Nested scrolling is turned off so the outer NestedScrollView scrolls these lists together
     * with the rest of the page.
     */
    private void initializeRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
    }


    /**
     * The full-screen progress bar is used only until the first load finishes. Later loads come
     * from pull-to-refresh, whose own indicator is stopped here once they finish.
     */
    private void onInProgressValueChanged(boolean isAnythingLoading) {

        if (isFirstLoad) {
            if (isAnythingLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else if (!isAnythingLoading) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The first false value ends the first-load phase. For example, true shows the bar, false
        // hides it and clears isFirstLoad, a later true from a refresh changes nothing here, and
        // the next false stops the refresh spinner.
        if (!isAnythingLoading) {
            isFirstLoad = false;
        }
    }

    /**
     * Looks up every view the other methods use, so it must run right after inflation and before
     * applyTheme or any observer.
     */
    public void initializeControls() {
        progressBar = contentView.findViewById(R.id.loading);
        searchIcon = contentView.findViewById(R.id.search);
        searchIcon.setVisibility(View.INVISIBLE);
        backIcon = contentView.findViewById(R.id.arrow_back);
        backIcon.setVisibility(View.GONE);
        swipeRefreshLayout = contentView.findViewById(R.id.swiperefresh);
        // refreshAllLists reloads every list in the shared model, and the spinner is stopped later
        // by onInProgressValueChanged.
        swipeRefreshLayout.setOnRefreshListener(() -> viewModel.refreshAllLists());
        recyclerViewAllEvents = contentView.findViewById(R.id.list_current);
        recyclerViewTopTheme = contentView.findViewById(R.id.list_top_themes);
        tvAllOpeningHours = contentView.findViewById(R.id.tvAllOpeningHours);
        linearLayoutTeaser = contentView.findViewById(R.id.layoutTeaser);
        tvTeaser = contentView.findViewById(R.id.tvTeaserInfo);
        gridView = contentView.findViewById(R.id.choice_grid);
        cardViewOffers = contentView.findViewById(R.id.card1);
        cardViewShopsAndRestaurants = contentView.findViewById(R.id.card2);
        cardViewServices = contentView.findViewById(R.id.card3);
        cardViewNewsAndEvents = contentView.findViewById(R.id.card4);
        cardViewCenterplan = contentView.findViewById(R.id.card5);
        scrollView = contentView.findViewById(R.id.scrollView);

        // Offers and shops are pushed with an empty title, while news and events passes its
        // section string as the title.
        cardViewOffers.setOnClickListener(v-> {
            ((MainActivity)getActivity()).pushFragment(OffersFragment.newInstance(getString(R.string.offers)),
                    "", true);
        });

        cardViewShopsAndRestaurants.setOnClickListener(v-> {
            ((MainActivity)getActivity()).pushFragment(ShopsAndGastronomieFragment.newInstance(getString(R.string.shops_and_restaurants)),
                    "", true);

        });

        cardViewServices.setOnClickListener(v-> {
            ((MainActivity)getActivity()).showTab("SERVICES", "1");
        });

        cardViewNewsAndEvents.setOnClickListener(v-> {
            ((MainActivity)getActivity()).pushFragment(NewsAndEventsFragment.newInstance(getString(R.string.news_and_events_s)),
                    getString(R.string.news_and_events_s), true);
        });

        cardViewCenterplan.setOnClickListener(v-> {
            ((MainActivity)getActivity()).showTab("LAGEPLAN");
        });

        tvOpeningHours = contentView.findViewById(R.id.tvOpeningHours);
        // On a fresh fragment viewModel is still null here, so an empty CentreInfo supplies the
        // text until showOpeningHours fills it in.
        CentreInfo centreInfo = new CentreInfo();
        if (viewModel != null && viewModel.headerFooterInfoLiveData.getValue() != null)
            centreInfo = viewModel.headerFooterInfoLiveData.getValue().getCentreInfo();
        tvOpeningHours.setText(centreInfo.openOn);

        tvAllOpeningHours.setOnClickListener(v-> {
            ((MainActivity)requireActivity()).pushTemporaryWebViewOpeningHoursPage();
        });
        stageImage = contentView.findViewById(R.id.imgCenter);
        tvCenterName = contentView.findViewById(R.id.tvCenterName);
        loadingImage = contentView.findViewById(R.id.loadingImage);
        layoutTopThemes = contentView.findViewById(R.id.layoutTopThemes);
        layoutCurrent = contentView.findViewById(R.id.layoutCurrent);
    }

    /**
     * Each child of gridView is cast to CardView, so the grid must contain only CardViews.
     */
    @Override
    public void applyTheme() {
        AppTheme appTheme = getAppTheme();

        contentView.setBackgroundColor(appTheme.colorBackground);

        //apply different theme colors if needed for background and listitem background
        tvAllOpeningHours.setTextColor(appTheme.getHomeScreenAlternateTextColor());
        // ORs in the underline flag so the existing paint flags are kept.
        tvAllOpeningHours.setPaintFlags(tvAllOpeningHours.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        for (int i=0; i< gridView.getChildCount(); i++) {
            CardView cardView = ((CardView)gridView.getChildAt(i));
            cardView.setCardBackgroundColor(appTheme.getHomeScreenButtonsColor());
        }

        // Rebinding rows lets them pick up the new theme colours; adapter stays null until a
        // non-empty list arrives.
        if (adapter != null)
            adapter.notifyDataSetChanged();

        if (recyclerViewTopTheme != null) {
            recyclerViewTopTheme.invalidate();
        }

        if (recyclerViewAllEvents != null) {
            recyclerViewAllEvents.invalidate();
        }

    }

    /**
     * Reads CentreInfo from the LiveData's current value, not from the parameter, and strips the
     * HTML markup from openOn into trimmed plain text. A missing teaser text makes the teaser
     * layout INVISIBLE rather than GONE, so it keeps its space.
     */
    private void showOpeningHours(HeaderFooterInfo headerFooterInfo) {
        if (headerFooterInfo != null) {
            CentreInfo centreInfo = viewModel.headerFooterInfoLiveData.getValue().getCentreInfo();
            tvOpeningHours.setText(Html.fromHtml(centreInfo.openOn).toString().trim());
            if (StringUtils.isEmpty(centreInfo.openingHoursTeaserText)) {
                linearLayoutTeaser.setVisibility(View.INVISIBLE);
            } else {
                linearLayoutTeaser.setVisibility(View.VISIBLE);
            }
            tvTeaser.setText(centreInfo.openingHoursTeaserText);
        }
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and a local Target
     * could be collected before the bitmap arrives. Both callbacks hide the loading spinner.
     */
    private final Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            stageImage.setImageBitmap(bitmap);
            loadingImage.setVisibility(View.GONE);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            loadingImage.setVisibility(View.GONE);
            Timber.e(e, "Failed to load bitmap");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * A null or empty URL skips loading and leaves the spinner as it is. resize(1920, 0) scales to
     * a width of 1920 and keeps the aspect ratio, so a 3840x2160 image becomes 1920x1080.
     * Exceptions thrown while starting the request are logged and swallowed.
     */
    private void loadStageImage(String stageImageUrl) {
        try{
            if (!TextUtils.isEmpty(stageImageUrl))
            {
                loadingImage.setVisibility(View.VISIBLE);
                picassoInitializer.getPicassoInstance(getContext())
                        .load(stageImageUrl)
                        .resize(1920, 0)
                        .into(target);
            }
        }
        catch (Exception e) {
            Timber.e(e);
        }
    }

    private void setCenterName(String name) {
        tvCenterName.setText(StringExtensionsKt.transformStringToFillRow(name));
    }

    public void showEventFromNotification() {
        // The notification is copied into a local variable, so downloadNewData still receives its
        // type after the LiveData value is cleared below.
        EventNotificationData eventNoti = viewModel.eventNotificationDataMutableLiveData.getValue();
        if (eventNoti != null) {
            List<NewsEvents> list = viewModel.allNewsEventAndOffersList.getValue();
            if (list != null && list.size() > 0) {
                for (NewsEvents item: list) {
                    // Uids are compared case-insensitively, and the first matching item opens with
                    // its title as both the section and the fragment title.
                    if (item.getUid().equalsIgnoreCase(eventNoti.uid)) {
                        mActivity.pushFragment(EventDetailFragment.newInstance(item.getTitle(), item), item.getTitle(), true);
                        // Clearing the notification at once stops the other calls and later list
                        // updates from pushing the same detail page again.
                        viewModel.eventNotificationDataMutableLiveData.setValue(null);
                        break;
                    }
                }
            }
            // Runs whether or not a match was found, so the list of the notified type is reloaded
            // and a later update can complete the match.
            downloadNewData(eventNoti.type);
        }
    }

    /**
     * isRequested allows one request per fragment instance. An unrecognised type requests nothing
     * but still sets the flag, and the type strings are matched case-insensitively.
     */
    private void downloadNewData(String type) {
        if (isRequested)
            return;

        if (type.equalsIgnoreCase("events"))
            viewModel.getEventsListFromService();
        else if (type.equalsIgnoreCase("news"))
            viewModel.getNewsListFromService();
        else if (type.equalsIgnoreCase("coupons"))
            viewModel.getCouponsListFromService();
        else if (type.equalsIgnoreCase("offers"))
            viewModel.getOffersListFromService();

        isRequested = true;
    }

    /**
     * Reports the screen name "Startseite" to Firebase Analytics on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Startseite", null);
    }

}
