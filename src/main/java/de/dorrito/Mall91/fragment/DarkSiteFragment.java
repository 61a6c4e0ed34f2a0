/*
 * Shows a DarkSiteInfo handed over through newInstance's argument bundle. onCreate reads the info
 * back. onCreateView inflates the layout, sets up and themes the action bar, then fills in the
 * title and the HTML message. The back arrow pops this screen from the activity. onResume reports
 * the notice's title as the current analytics screen.
 */
package de.dorrito.Mall91.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.model.DarkSiteInfo;
import de.dorrito.Mall91.util.Util;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows the dark-site notice: its title in the action bar and its HTML message below.
 */
public class DarkSiteFragment extends BaseFragmentWithActionBar {

    /**
     * Bundle key written by newInstance and read back by onCreate.
     */
    private static final String DARK_SITE_INFO_KEY = "darkSiteInfo";

    @Inject
    public Util util;

    private View contentView;
    private TextView messageTv;
    private DarkSiteInfo darkSiteInfo;

    public static DarkSiteFragment newInstance(DarkSiteInfo darkSiteInfo) {
        Bundle args = new Bundle();
        // The info travels in the bundle, so DarkSiteInfo must stay Serializable. The framework
        // restores the arguments when it recreates the fragment.
        args.putSerializable(DARK_SITE_INFO_KEY, darkSiteInfo);
        DarkSiteFragment fragment = new DarkSiteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are always set by newInstance.
        darkSiteInfo = (DarkSiteInfo) getArguments().getSerializable(DARK_SITE_INFO_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_dark_site, container, false);
        messageTv = contentView.findViewById(R.id.dark_site_message);
        initializeActionbarControlsAndApplyTheme();
        // applyTheme uses contentView and messageTv, so it can run only after both are assigned
        // above.
        applyTheme();

        titleTv.setText(darkSiteInfo.title);
        // defaultString turns a null message into an empty string, so fromHtml never receives null
        // and the view shows nothing.
        messageTv.setText(Html.fromHtml(StringUtils.defaultString(darkSiteInfo.message)));
        // Links in the message open on tap.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());

        arrowBack.setVisibility(View.VISIBLE);
        arrowBack.setOnClickListener(v -> {
            // A tap arriving after detach is ignored.
            if (mActivity != null) {
                mActivity.popFragment();
            }
        });
        return contentView;
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The screen is named after the notice's title, which was read in onCreate, so it is set
        // before any resume.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), darkSiteInfo.title, null);
    }

    @Override
    public void applyTheme() {
        AppTheme appTheme = getAppTheme();
        contentView.setBackgroundColor(appTheme.colorBackground);
        messageTv.setTypeface(util.getFont(appTheme.bodyWebFont, getContext()));
    }
}
