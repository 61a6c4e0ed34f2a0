/*
 * Shows news and events in a single RecyclerView fed by the activity-scoped StartScreenViewModel,
 * and opens EventDetailFragment under the news-and-events section title when a row is tapped. It
 * shares the model's loading flag with the start screen, and pull-to-refresh reloads every list in
 * that model. The back arrow pops this fragment.
 */
package de.dorrito.Mall91.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.adapter.NewsAdapter;
import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.model.NewsEvents;
import de.dorrito.Mall91.viewmodel.StartScreenViewModel;
import de.dorrito.Mall91.viewmodel.ViewModelFactory;

import java.util.ArrayList;

import javax.inject.Inject;

public class NewsAndEventsFragment extends BaseFragmentWithActionBar implements NewsAdapter.OnEventClickListener {

    private View contentView;
    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private ProgressBar progressBar;
    private ImageView searchIcon;
    private ImageView backIcon;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Boolean isFirstLoad = true;
    private StartScreenViewModel viewModel;
    private ArrayList<NewsEvents> mData = new ArrayList<>();
    private String title;
    private TextView emptyListView;

    @Inject
    public ViewModelFactory viewModelFactory;

    /**
     * The section string is used both as the action-bar title and as the analytics screen name.
     */
    public static NewsAndEventsFragment newInstance(String section) {

        Bundle args = new Bundle();
        args.putString("section", section);
        NewsAndEventsFragment fragment = new NewsAndEventsFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    /**
     * viewModel is assigned after initializeControls, which works because the refresh listener
     * reads the field only when a refresh fires. The inherited arrowBack is shown and pops this
     * fragment.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_main_screen, container, false);

        initializeActionbarControlsAndApplyTheme();
        initializeControls();

        applyTheme();

        Bundle args = getArguments();
        title = args.getString("section");

        titleTv.setText(title);
        viewModel = new ViewModelProvider(getActivity(), viewModelFactory).get(StartScreenViewModel.class);
        viewModel.getNewsAndEventsList().observe(getViewLifecycleOwner(), this::setRecyclerViewData);
        viewModel.isAnythingLoading.observe(getViewLifecycleOwner(), this::onInProgressValueChanged);

        arrowBack.setVisibility(View.VISIBLE);
        arrowBack.setOnClickListener(v-> mActivity.popFragment());

        return contentView;
    }

    @Override
    public void onItemClicked(int index) {
        // index is a position in the adapter's list, which setRecyclerViewData also stores in
        // mData.
        NewsEvents data = mData.get(index);
        mActivity.pushFragment(EventDetailFragment.newInstance(getString(R.string.news_and_events_s), data), data.getTitle(), true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchIcon.setVisibility(View.GONE);
    }

    /**
     * A null or empty list shows the empty view and hides the swipe layout, so pull-to-refresh is
     * unreachable until data arrives. The RecyclerView is looked up through getView(), which is
     * set only after onCreateView returns. The cache size of 20 is then replaced by the item
     * count.
     */
    private void setRecyclerViewData(ArrayList<NewsEvents> events) {

        if (events != null && events.size() > 0) {
            emptyListView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            recyclerView = getView().findViewById(R.id.list_item);
            recyclerView.setHasFixedSize(true);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(mLayoutManager);
            newsAdapter = new NewsAdapter(events, this, appTheme, scope);
            recyclerView.setAdapter(newsAdapter);
            recyclerView.setItemViewCacheSize(events.size());
            this.mData = events;
        } else {
            emptyListView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Unlike the start screen, every value after the first load, loading or not, calls
     * setRefreshing(false). For example, a first false hides the bar, and the next true already
     * stops the refresh spinner.
     */
    private void onInProgressValueChanged(boolean isAnythingLoading) {

        if (isFirstLoad) {
            if (isAnythingLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (!isAnythingLoading) {
            isFirstLoad = false;
        }
    }

    public void initializeControls() {
        progressBar = contentView.findViewById(R.id.loading);
        searchIcon = contentView.findViewById(R.id.search);
        searchIcon.setVisibility(View.INVISIBLE);
        backIcon = contentView.findViewById(R.id.arrow_back);
        backIcon.setVisibility(View.GONE);
        swipeRefreshLayout = contentView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(() -> viewModel.refreshAllLists());

        emptyListView = contentView.findViewById(R.id.empty_view);
    }

    /**
     * Only the background colour changes here, and the rows are rebound so NewsAdapter can apply
     * the theme.
     */
    @Override
    public void applyTheme() {
        AppTheme appTheme = getAppTheme();

        contentView.setBackgroundColor(appTheme.colorBackground);

        //apply different theme colors if needed for background and listitem background
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }

        if (recyclerView != null)
            recyclerView.invalidate();
    }

    /**
     * title comes from the arguments in onCreateView, which runs before the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), title, null);
    }
}
