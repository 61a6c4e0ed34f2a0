/*
 * onCreateView inflates the layout, finds the views, then observes two LiveData streams of the
 * shared view model. The offers list goes to setRecyclerViewData, which builds a fresh adapter and
 * keeps the list in mData for click lookups. The loading flag goes to onInProgressValueChanged,
 * which drives the progress bar on the first load and the swipe indicator afterwards. A pull to
 * refresh asks the view model to reload all lists, and onItemClicked reads the tapped row from
 * mData by the adapter's index.
 */
package de.dorrito.Mall91.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import de.dorrito.Mall91.db.entity.PageTab;
import de.dorrito.Mall91.model.NewsEvents;
import de.dorrito.Mall91.viewmodel.StartScreenViewModel;
import de.dorrito.Mall91.viewmodel.ViewModelFactory;

import java.util.ArrayList;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Lists the offers and coupons of the activity's StartScreenViewModel. A tap opens an offer's
 * detail, or a coupon's link in a ContentFragment.
 */
public class OffersFragment extends BaseFragmentWithActionBar implements NewsAdapter.OnEventClickListener {

    /**
     * Compared ignoring case, so "coupons" or "COUPONS" also count.
     */
    private static final String COUPONS_STATUS = "Coupons";

    private View contentView;
    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyListView;
    private Boolean isFirstLoad = true;
    private StartScreenViewModel viewModel;
    /**
     * Must hold the same list the adapter was built from, since onItemClicked indexes it by
     * adapter position.
     */
    private ArrayList<NewsEvents> mData = new ArrayList<>();
    private String title;

    @Inject
    public ViewModelFactory viewModelFactory;

    /**
     * The title travels in the arguments under "section" so it survives re-creation; onCreateView
     * reads it back from there.
     */
    public static OffersFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("section", title);
        OffersFragment fragment = new OffersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_main_screen, container, false);

        initializeActionbarControlsAndApplyTheme();
        initializeControls();

        applyTheme();

        // Fails with a NullPointerException unless the fragment was made by newInstance, which
        // sets the arguments.
        title = getArguments().getString("section");
        titleTv.setText(title);

        // Scoped to the activity, so the lists are shared with the other screens.
        viewModel = new ViewModelProvider(getActivity(), viewModelFactory).get(StartScreenViewModel.class);
        // Bound to the view's lifecycle, so the observers go away with the view and a new view
        // gets the current list delivered again.
        viewModel.getOffersList().observe(getViewLifecycleOwner(), this::setRecyclerViewData);
        viewModel.isAnythingLoading.observe(getViewLifecycleOwner(), this::onInProgressValueChanged);

        arrowBack.setVisibility(View.VISIBLE);
        arrowBack.setOnClickListener(v -> mActivity.popFragment());

        return contentView;
    }

    /**
     * A coupon opens its link (nothing when the link is empty); any other item opens its detail
     * under the offers title.
     */
    @Override
    public void onItemClicked(int index) {
        NewsEvents item = mData.get(index);
        // A null status does not equal the constant, so such an item opens its detail.
        if (COUPONS_STATUS.equalsIgnoreCase(item.getStatus())) {
            if (!StringUtils.isEmpty(item.getLink())) {
                PageTab pageTab = new PageTab(getString(R.string.offers), item.getLink());
                mActivity.pushFragment(ContentFragment.newInstance(pageTab), pageTab.title, true);
            }
        } else {
            mActivity.pushFragment(EventDetailFragment.newInstance(getString(R.string.offers), item), item.getTitle(), true);
        }
    }

    /**
     * Builds a new adapter on every non-empty delivery; an empty or null list shows the empty
     * view.
     */
    private void setRecyclerViewData(ArrayList<NewsEvents> data) {
        // Each non-empty delivery replaces the adapter and mData together, keeping click indexes
        // in step; an empty delivery leaves both as they were and only switches the visibility.
        if (data != null && data.size() > 0) {
            emptyListView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            newsAdapter = new NewsAdapter(data, this, appTheme, scope);
            recyclerView.setAdapter(newsAdapter);
            this.mData = data;
        } else {
            emptyListView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    private void onInProgressValueChanged(boolean isAnythingLoading) {
        // For the sequence true, false, true, false: the progress bar shows, then hides and
        // isFirstLoad turns false; the next two values only call setRefreshing(false), so the
        // swipe indicator stops and the progress bar stays hidden.
        if (isFirstLoad) {
            progressBar.setVisibility(isAnythingLoading ? View.VISIBLE : View.INVISIBLE);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (!isAnythingLoading) {
            isFirstLoad = false;
        }
    }

    public void initializeControls() {
        progressBar = contentView.findViewById(R.id.loading);
        recyclerView = contentView.findViewById(R.id.list_item);
        emptyListView = contentView.findViewById(R.id.empty_view);
        swipeRefreshLayout = contentView.findViewById(R.id.swiperefresh);
        // The lambda reads viewModel only when a refresh fires, so it is fine that onCreateView
        // assigns viewModel after this call.
        swipeRefreshLayout.setOnRefreshListener(() -> viewModel.refreshAllLists());
    }

    @Override
    public void applyTheme() {
        AppTheme appTheme = getAppTheme();

        contentView.setBackgroundColor(appTheme.colorBackground);

        // Rebinding the rows lets them pick up the new theme colours.
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }

        if (recyclerView != null) {
            recyclerView.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the title as the screen name each time the fragment resumes; title is set in
        // onCreateView, which runs first.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), title, null);
    }
}
