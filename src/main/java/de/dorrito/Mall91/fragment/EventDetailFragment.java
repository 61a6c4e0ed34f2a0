/*
 * Detail screen for a NewsEvents item. newInstance puts the section title and the item into the
 * argument bundle, and onCreate reads both back. onCreateView sets up the action bar, then loads
 * an HTML page that buildHtml assembles from the item into an EceWebView, against the app's
 * base_url. onResume names the analytics screen after the item's title.
 */
package de.dorrito.Mall91.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrito.ecewebview.EceWebView;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.model.NewsEvents;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows an event, news item or offer as HTML under its section title. The item's link, when
 * present, ends the page, so EceWebViewClient decides where a tap on it goes.
 */
public class EventDetailFragment extends BaseFragmentWithActionBar {

    private static final String SECTION_TITLE_KEY = "sectionTitle";
    /**
     * Bundle keys shared by newInstance and onCreate; the event must be Serializable to be stored
     * under EVENT_KEY.
     */
    private static final String EVENT_KEY = "event";

    private View contentView;
    private String sectionTitle;
    private NewsEvents event;

    /**
     * @param sectionTitle shown in the action bar; may be null, which leaves the title empty
     */
    public static EventDetailFragment newInstance(String sectionTitle, NewsEvents event) {
        Bundle args = new Bundle();
        args.putString(SECTION_TITLE_KEY, sectionTitle);
        args.putSerializable(EVENT_KEY, event);
        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are always set by newInstance.
        sectionTitle = getArguments().getString(SECTION_TITLE_KEY);
        event = (NewsEvents) getArguments().getSerializable(EVENT_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_event_detail, container, false);
        initializeActionbarControlsAndApplyTheme();
        applyTheme();

        titleTv.setText(sectionTitle);
        arrowBack.setVisibility(View.VISIBLE);
        arrowBack.setOnClickListener(v -> {
            // A tap arriving after detach is ignored.
            if (mActivity != null) {
                mActivity.popFragment();
            }
        });

        final EceWebView webView = contentView.findViewById(R.id.event_body);
        webView.loadEventDetailSettings();
        String baseUrl = getString(R.string.base_url);
        // The same base_url is given to the view and passed as the load's base, so the page and
        // the view agree on one origin.
        webView.setBaseUrl(baseUrl);
        webView.load(baseUrl, buildHtml(), "text/html", "utf-8", null);

        return contentView;
    }

    /**
     * Title and subtitle are plain text and escaped; the description is the server's HTML and is
     * taken as it is.
     */
    private String buildHtml() {
        StringBuilder html = new StringBuilder();
        // The viewport meta fits the page to the screen width. The style shrinks wide images to
        // that width and keeps their aspect ratio.
        html.append("<html><head>")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<style>img{max-width:100%;height:auto;}</style>")
                .append("</head><body>");
        // The h1 is always written. A null title yields an empty heading, since escape maps null
        // to an empty string.
        html.append("<h1>").append(escape(event.getTitle())).append("</h1>");
        // isEmpty is true for both null and "", so an absent subtitle, image, description or link
        // adds no element at all.
        if (!StringUtils.isEmpty(event.getSubtitle())) {
            html.append("<h2>").append(escape(event.getSubtitle())).append("</h2>");
        }
        if (!StringUtils.isEmpty(event.getImageUrl())) {
            // The URL is escaped too, so a quote inside it cannot end the src attribute early.
            // HTML parsing turns &amp; back into &, so the URL itself is unchanged.
            html.append("<p><img src=\"").append(escape(event.getImageUrl())).append("\"/></p>");
        }
        if (!StringUtils.isEmpty(event.getDescription())) {
            // Only this part is inserted unescaped, so any markup in the description renders as
            // HTML.
            html.append("<div>").append(event.getDescription()).append("</div>");
        }
        if (!StringUtils.isEmpty(event.getLink())) {
            // The link text comes from the event_detail_more resource and is escaped like the
            // other plain texts.
            html.append("<p><a href=\"").append(escape(event.getLink())).append("\">")
                    .append(escape(getString(R.string.event_detail_more))).append("</a></p>");
        }
        html.append("</body></html>");
        return html.toString();
    }

    private static String escape(String text) {
        // Example: A & B <x> becomes A &amp; B &lt;x&gt;, quotes become entities, and null becomes
        // an empty string.
        return TextUtils.htmlEncode(StringUtils.defaultString(text));
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The screen name is the event's title and may be null when the item has none.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), event.getTitle(), null);
    }

    @Override
    public void applyTheme() {

    }
}
