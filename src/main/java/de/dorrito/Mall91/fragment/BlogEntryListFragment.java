/*
 * Shows a list of blog entries under an action bar titled with a section name. newInstance stores
 * the name in the arguments. onCreateView inflates the layout, subscribes to the
 * StartScreenViewModel's entries and loading flag, and sets up the action bar and the list. Each
 * entries update switches between the list and an empty message, and tapping an entry opens its
 * link in a ContentFragment pushed onto the activity.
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

import com.google.firebase.analytics.FirebaseAnalytics;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.adapter.BlogEntryRecyclerViewAdapter;
import de.dorrito.Mall91.adapter.OnListFragmentInteractionListener;
import de.dorrito.Mall91.core.activity.BaseActivity;
import de.dorrito.Mall91.db.entity.PageTab;
import de.dorrito.Mall91.model.BlogEntry;
import de.dorrito.Mall91.viewmodel.StartScreenViewModel;
import de.dorrito.Mall91.viewmodel.ViewModelFactory;

import java.util.List;

import javax.inject.Inject;

public class BlogEntryListFragment extends BaseFragmentWithActionBar implements OnListFragmentInteractionListener<BlogEntry> {
    private RecyclerView recyclerView;
    private View contentView;
    private ProgressBar progressBar;
    private TextView emptyListView;
    private String title;
    private BlogEntryRecyclerViewAdapter adapter;

    static public BlogEntryListFragment newInstance(String sectionName) {
        BlogEntryListFragment fragment = new BlogEntryListFragment();

        Bundle args = new Bundle();
        // The key must match the one read in onCreateView.
        args.putString("section", sectionName);

        fragment.setArguments(args);
        return fragment;
    }

    public BlogEntryListFragment() {
    }

    @Inject
    public ViewModelFactory viewModelFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_blogs_list, container, false);

        recyclerView = contentView.findViewById(R.id.list);
        progressBar = contentView.findViewById(R.id.loading);
        emptyListView = contentView.findViewById(R.id.empty_view);

        // Passing the activity as owner gives every fragment of that activity the same view model,
        // so the data outlives this fragment being recreated.
        StartScreenViewModel viewModel = new ViewModelProvider(getActivity(), viewModelFactory).get(StartScreenViewModel.class);
        // The view's lifecycle owner removes these observers when the view is destroyed.
        viewModel.getBlogsList().observe(getViewLifecycleOwner(), this::showBlogEntries);

        viewModel.isBlogsListLoading.observe(getViewLifecycleOwner(), this::showInProgress);

        // Runs after contentView is assigned, because getContentView returns that field; titleTv
        // and arrowBack, used below, are set only by this call.
        initializeActionbarControlsAndApplyTheme();
        applyTheme();

        title = getArguments().getString("section");
        titleTv.setText(title);
        arrowBack.setVisibility(View.VISIBLE);
        arrowBack.setOnClickListener(v -> mActivity.popFragment());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onListFragmentInteraction(BlogEntry item) {
        // The new tab is titled with the blog string resource and points at the entry's link; that
        // title is passed on to pushFragment too.
        PageTab tab = new PageTab(getString(R.string.blog), item.link);
        ContentFragment contentFragment = ContentFragment.newInstance(tab);
        ((BaseActivity) getActivity()).pushFragment(contentFragment, tab.title, true);
    }

    private void showBlogEntries(List<BlogEntry> blogs) {
        // Null and empty lists both show the empty message; a non-empty list, say of 3 entries,
        // gets a fresh adapter that replaces any earlier one.
        if (blogs != null && blogs.size() > 0) {
            emptyListView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new BlogEntryRecyclerViewAdapter(blogs, this, appTheme, scope);
            recyclerView.setAdapter(adapter);
        } else {
            emptyListView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void showInProgress(boolean value) {
        if (value) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the bar's layout space, so hiding it does not move the views around
            // it.
            progressBar.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void applyTheme() {
        // Both can be null here: applyTheme runs from onCreateView before any entries arrive, and
        // the adapter exists only after the first non-empty list.
        if (recyclerView != null) {
            recyclerView.invalidate();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the section title as the current screen each time the fragment resumes.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), title, null /* class override */);
    }
}
