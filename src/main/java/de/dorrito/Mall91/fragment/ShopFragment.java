/*
 * Shows a searchable, pull-to-refresh list of shops and opens a detail screen when one is tapped.
 * The data lives in a view model shared through the parent fragment. onCreateView finds the views,
 * gets that view model and attaches observers. Typed search text is written into the view model,
 * which publishes a filtered list. showShopsList installs that list as a new adapter. The loading
 * flag drives the centered progress bar until the first load ends, and after that only stops the
 * swipe-refresh spinner.
 */
package de.dorrito.Mall91.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.adapter.OnListFragmentInteractionListener;
import de.dorrito.Mall91.adapter.ShopRecyclerViewAdapter;
import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.core.activity.BaseActivity;
import de.dorrito.Mall91.model.Shop;
import de.dorrito.Mall91.util.Util;
import de.dorrito.Mall91.viewmodel.ShopsAndGastronomieViewModel;
import de.dorrito.Mall91.viewmodel.ViewModelFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * A fragment representing a list of Items.
 */
public class ShopFragment extends BaseFragment implements OnListFragmentInteractionListener<Shop> {

    @Inject
    public ViewModelFactory viewModelFactory;

    private ShopsAndGastronomieViewModel mViewModel;

    private ShopRecyclerViewAdapter adapter;
    private AppCompatEditText searchText;
    private RecyclerView recyclerView;
    private FastScroller fastScroller;
    /**
     * Stays true until isLoading first reports false; showInProgress uses it to choose between the
     * progress bar and the swipe-refresh spinner.
     */
    private Boolean isFirstLoad = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;

    @Inject
    public AppTheme appTheme;
    @Inject
    public Util util;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ShopFragment() {

    }

    public static ShopFragment newInstance() {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shops_list, container, false);

        recyclerView =  view.findViewById(R.id.list);
        fastScroller =  view.findViewById(R.id.fastscroll);
        progressBar =  view.findViewById(R.id.loading);
        searchText =  view.findViewById(R.id.shop_search);
        searchText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_gray_24dp, 0, 0, 0);

        // The cast assumes the parent is a ShopsAndGastronomieFragment and throws
        // ClassCastException for any other parent type.
        ShopsAndGastronomieFragment parentFragment = (ShopsAndGastronomieFragment) getParentFragment();
        // Scoping the provider to the parent fragment rather than this one gives every child of
        // the same parent the same view model instance, with the same search text and list.
        mViewModel = new ViewModelProvider(parentFragment, viewModelFactory).get(ShopsAndGastronomieViewModel.class);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(mLayoutManager);

        // An empty adapter is attached straight away so the list has one before the first filtered
        // list arrives; showShopsList replaces it.
        adapter = new ShopRecyclerViewAdapter(new ArrayList<>(), this, scope);
        recyclerView.setAdapter(adapter);
        fastScroller.setRecyclerView(recyclerView);

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        // A pull only asks the view model to reload; the spinner is cleared later in
        // showInProgress, when isLoading emits.
        swipeRefreshLayout.setOnRefreshListener(() -> mViewModel.updateShopsAndCategories());

        // Must run after mViewModel is assigned above, since both observers read its LiveData
        // fields.
        attachObservers();

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke sends the whole field text, not just the changed characters, so
                // the view model always filters on the complete query.
                mViewModel.searchText.setValue(searchText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
        });

        searchText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the keyboard action after re-sending the current text, so
            // the default editor action does not run.
            mViewModel.searchText.setValue(v.getText().toString());
            return true;
        });


        applyTheme();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onListFragmentInteraction(Shop item) {
        ((BaseActivity) getActivity()).pushFragment(ShopDetailFragment.newInstance(item), item.name, true);
    }

    private void attachObservers() {
        // Bound to the view lifecycle, so the observers stop when the view is destroyed and a
        // later onCreateView attaches fresh ones without duplicates.
        mViewModel.filteredShopsList.observe(getViewLifecycleOwner(), this::showShopsList);
        mViewModel.isLoading.observe(getViewLifecycleOwner(), this::showInProgress);
    }

    private void showShopsList(List<Shop> shops) {
        // A delivered list counts as the end of loading; setting false here reaches showInProgress
        // through the isLoading observer.
        mViewModel.isLoading.setValue(false);
        // A new adapter is built for every list rather than updating the old one, so the fast
        // scroller is re-bound to pick up the new adapter.
        adapter = new ShopRecyclerViewAdapter(shops, this, scope);
        recyclerView.setAdapter(adapter);
        fastScroller.setRecyclerView(recyclerView);
    }

    /**
     * Trace: on the first load, true shows the bar, then false hides it and clears isFirstLoad. On
     * a later refresh, any emission just stops the swipe spinner and leaves the bar hidden.
     */
    private void showInProgress(boolean isLoading) {
        if (isFirstLoad) {
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (!isLoading) {
            isFirstLoad = false;
        }
    }

    @Override
    public void applyTheme() {
        // May run before the views exist, hence the null checks; any exception is logged through
        // Timber rather than thrown.
        try {
            if (recyclerView != null)
                recyclerView.invalidate();

            if (adapter != null && adapter.getItemCount() > 0)
                adapter.notifyDataSetChanged();

            if (getActivity() != null) {
                this.appTheme.initTheme(getActivity());

                if (searchText != null)
                    searchText.setTypeface(util.getFont(this.appTheme.headlineWebFont, getActivity()));
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
