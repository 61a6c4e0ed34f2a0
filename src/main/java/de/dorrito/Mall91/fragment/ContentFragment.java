/*
 * Shows a PageTab's URL in an EceWebView, under an action bar titled with the tab's title. The
 * factory methods store the PageTab in the arguments and set optional zoom or initial-redirect
 * flags. onCreate reads the tab back, and onCreateView configures and loads the web view, then
 * passes it to the host activity's listener. onAttach requires the host to implement
 * OnWebViewBuildCompletedListener; the listener gets the built view, and null when the view is
 * destroyed. When the device is offline, the first alert from the locally stored app contents is
 * shown over the page.
 */
package de.dorrito.Mall91.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrito.ecewebview.EceWebView;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.db.entity.PageTab;
import de.dorrito.Mall91.model.AppContents;
import de.dorrito.Mall91.util.Util;

import javax.inject.Inject;

public class ContentFragment extends BaseFragmentWithActionBar {

    /**
     * The same key is used by every factory to store the tab and by onCreate to read it.
     */
    private static final String PAGE_TAB_KEY = "pageTab";
    @Inject
    public Util util;

    private PageTab mContentTab;
    private View contentView;
    private OnWebViewBuildCompletedListener mListener;
    /**
     * These two flags are plain fields rather than Bundle entries, so only the instance a factory
     * builds carries them.
     */
    private boolean enableWebViewNativeZoom = false;
    private boolean allowInitialRedirect = false;

    public ContentFragment() {
        // Required empty public constructor
    }

    public static ContentFragment newInstance(PageTab pageTab) {
        final ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putSerializable(PAGE_TAB_KEY, pageTab);
        fragment.setArguments(args);
        return fragment;
    }

    public static ContentFragment newInstanceWithRedirect(PageTab pageTab) {
        final ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putSerializable(PAGE_TAB_KEY, pageTab);
        fragment.allowInitialRedirect = true;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds its own tab: the title comes from a string resource and the URL is the first language
     * entry's opening-hours URL, so at least one language entry must exist. Native zoom is
     * switched on.
     */
    public static ContentFragment temporaryOpeningHoursWebViewPage(Context context, Util util) {
        final ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        PageTab pageTab = new PageTab();
        pageTab.title = context.getResources().getString(R.string.opening_hours);
        pageTab.url = AppContents.Companion.getAppContentsFromLocalFile(context, util).getLanguage().get(0).getOpeningHoursUrl();
        args.putSerializable(PAGE_TAB_KEY, pageTab);
        fragment.setArguments(args);
        fragment.enableWebViewNativeZoom = true;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when the key is missing, but onCreateView and onResume both read it, so
            // callers have to use a factory.
            if (getArguments().containsKey(PAGE_TAB_KEY)){
                mContentTab = (PageTab) getArguments().getSerializable(PAGE_TAB_KEY);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_content, container, false);
        initializeActionbarControlsAndApplyTheme();
        applyTheme();
        View arrowBack = actionBar.findViewById(R.id.arrow_back);
        arrowBack.setOnClickListener(v -> mActivity.popFragment());
        TextView title = actionBar.findViewById(R.id.title);
        title.setText(mContentTab.title);
        final EceWebView webView = contentView.findViewById(R.id.webview);
        // The flags are applied before load, so they already hold for the first page.
        if (enableWebViewNativeZoom) {
            webView.enableZoom();
        }
        if (allowInitialRedirect) {
            webView.allowInitialRedirect();
        }
        webView.enableJavaScript();
        webView.enableDomStorage();
        webView.hideHeaderFooter();
        webView.load(mContentTab.url);
        // Hands the configured view to the host right after the load is requested.
        notifyWebViewBuildCompleted(webView);
        // When offline, the empty view shows "title\n\nmessage" from the first alert; with no
        // alerts both parts are "" and only the two line breaks remain. With no language entry,
        // the view keeps its layout state.
        if (!util.isNetworkConnected(mActivity)) {
            AppContents appContents = AppContents.Companion.getAppContentsFromLocalFile(requireContext(), util);
            if (appContents.getLanguage().size() > 0) {
                TextView emptyTv = contentView.findViewById(R.id.empty);
                emptyTv.setVisibility(View.VISIBLE);
                emptyTv.setText(String.format("%s\n\n%s",
                        appContents.getLanguage().get(0).getAlert().size() > 0 ? appContents.getLanguage().get(0).getAlert().get(0).getTitle() : "",
                        appContents.getLanguage().get(0).getAlert().size() > 0 ? appContents.getLanguage().get(0).getAlert().get(0).getMessage() : ""));
            }
        } else {
            contentView.findViewById(R.id.empty).setVisibility(View.GONE);
        }
        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails as soon as the fragment attaches, rather than silently leaving mListener unset.
        if (context instanceof OnWebViewBuildCompletedListener) {
            mListener = (OnWebViewBuildCompletedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement OnWebViewBuildCompletedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
        mFirebaseAnalytics.setCurrentScreen(requireActivity(), mContentTab.title, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so later notifyWebViewBuildCompleted calls do nothing.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sends null so the host drops its reference to the web view that is being torn down.
        notifyWebViewBuildCompleted(null);
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    /**
     * Does nothing while no listener is attached, for example before onAttach or after onDetach.
     */
    public void notifyWebViewBuildCompleted(EceWebView webView) {
        if (mListener != null) {
            mListener.onWebBuildCompleted(webView);
        }
    }

    @Override
    public void applyTheme() {

    }

    public interface OnWebViewBuildCompletedListener {
        void onWebBuildCompleted(EceWebView webView);
    }
}
