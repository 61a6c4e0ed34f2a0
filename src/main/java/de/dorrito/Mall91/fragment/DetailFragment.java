/*
 * Shows a titled HTML page: the title goes into a TextView and the body is rendered in an
 * EceWebView behind a built-in HTML head that declares local font faces and heading sizes. The
 * content comes from either an AppContents.Page_ or a DataPage stored in the arguments; a
 * ContentPage is first turned into a DataPage. onCreate restores whichever one was passed, and
 * onCreateView and onResume both prefer the Page_ when it is present. layoutId is protected, so a
 * subclass can change the layout that gets inflated, as long as it keeps the ids looked up here.
 */
package de.dorrito.Mall91.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrito.ecewebview.EceWebView;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.db.entity.ContentPage;
import de.dorrito.Mall91.db.entity.DataPage;
import de.dorrito.Mall91.model.AppContents;

public class DetailFragment extends BaseFragmentWithActionBar {
    private View contentView;

    /**
     * These keys are protected so that subclasses can read the same arguments; each factory fills
     * in only one of them.
     */
    protected static final String ARG_PAGE = "page";
    protected static final String ARG_DATA_PAGE = "dataPage";
    /**
     * Whatever layout is used must contain the title, body and arrow_back views looked up in
     * onCreateView.
     */
    protected int layoutId = R.layout.fragment_detail;

    private AppContents.Page_ page;
    private DataPage dataPage;
    private View arrowBack;

    public static DetailFragment newInstance(AppContents.Page_ page) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE, page);
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DetailFragment newInstance(final DataPage dataPage) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA_PAGE, dataPage);
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DetailFragment newInstance(final ContentPage contentPage) {
        // Double-brace initialization creates an anonymous DataPage subclass that copies the title
        // and puts content into body; because this runs in a static method, it holds no reference
        // to a fragment.
        return DetailFragment.newInstance(new DataPage() {{
            this.title = contentPage.title;
            this.body = contentPage.content;
        }});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The two keys are checked separately, so both fields would be filled if a Bundle
            // carried both.
            if (getArguments().containsKey(ARG_PAGE)){
                page = (AppContents.Page_) getArguments().getSerializable(ARG_PAGE);
            }
            if (getArguments().containsKey(ARG_DATA_PAGE)){
                dataPage = (DataPage) getArguments().getSerializable(ARG_DATA_PAGE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(layoutId, container, false);
        initializeActionbarControlsAndApplyTheme();

        String pageTitle, pageBody;
        // The Page_ wins when it is present; otherwise dataPage must be non-null, because its
        // fields are read directly.
        if (page != null) {
            pageTitle = page.getTitle();
            pageBody = page.getBody();
        } else {
            pageTitle = dataPage.title;
            pageBody = dataPage.body;
        }
        final TextView title = contentView.findViewById(R.id.title);
        title.setText(pageTitle);
        final EceWebView body = contentView.findViewById(R.id.body);
        body.loadSettingsForDetailFragment();
        // The relative fonts/ paths in the style head resolve against the asset folder, which is
        // passed as the first argument to load below. The page body is placed between the closing
        // head tag and the closing html tag.
        body.setBaseUrl(getString(R.string.base_url));
        // page head with the bundled fonts and responsive heading sizes
        body.load("file:///android_asset/",
                "<html><head>\n<title>Font</title>\n<style>\n@font-face {\n  font-family: 'Montserrat';\n  font-style: normal;\n  font-weight: 400;\n  src: url('fonts/Montserrat-Regular.ttf')}@font-face {\n  font-family: 'Open Sans SemiBold';\n  font-style: normal;\n  font-weight: 600;\n  src: url('fonts/OpenSans-SemiBold.ttf')}@font-face {\n  font-family: 'Open Sans Light';\n  font-style: normal;\n  font-weight: 300;\n  src: url('fonts/OpenSans-Light.ttf')} /* Custom, iPhone Retina */ \n@media only screen and (min-width : 320px) {}\n/* Extra Small Devices, Phones */ \n@media only screen and (min-width : 480px) {\n \th1.display{\n    \tfont-size: 28px;\n    }\n    \n    h1{\n    \tfont-size: 24px;\n    }\n    \n    h2{\n    \tfont-size: 20px;\n    }\n    \n    h3{\n    \tfont-size: 18px;\n    }\n    \n    h4{\n    \tfont-size: 18px;\n    }\n}\n \n/* Small Devices, Tablets */\n@media only screen and (min-width : 768px) {\n \th1.display{\n    \tfont-size: 28px;\n    }\n    \n    h1{\n    \tfont-size: 24px;\n    }\n    \n    h2{\n    \tfont-size: 20px;\n    }\n    \n    h3{\n    \tfont-size: 18px;\n    }\n    \n    h4{\n    \tfont-size: 18px;\n    }\n}\n \n/* Medium Devices, Desktops */\n@media only screen and (min-width : 992px) {\n \th1.display{\n    \tfont-size: 28px; \n    }\n    \n    h1{\n    \tfont-size: 24px;\n    }\n    \n    h2{\n    \tfont-size: 20px;\n    }\n    \n    h3{\n    \t\n    \tfont-size: 18px;\n    }\n    \n    h4{\n    \tfont-size: 18px;\n    }\n}\n \n/* Large Devices, Wide Screens */\n@media only screen and (min-width : 1200px) {\n \th1.display{\n    \tfont-size: 36px;\n    }\n    \n    h1{\n    \tfont-size: 32px;\n    }\n    \n    h2{\n    \tfont-size: 24px;\n    }\n    \n    h3{\n    \tfont-size: 21px;\n    }\n    \n    h4{\n    \tfont-size: 18px;\n    }\n}\n\t\n h1,h2,h3,h4{\n    font-family:\"Montserrat\";\n }\n    \n h5, h6 {\n    font-family: 'Open Sans SemiBold';\n \tfont-style: normal;\n \tfont-weight: 600;\n }\n    \n  h3,h4 {\n  \tfont-family: 'Open Sans Light';\n  \tfont-style: normal;\n  \tfont-weight: 300;\n    line-height: 1.4;\n }\n \n h1, h1.display, h2 {\n \tline-height: 1.2;\n }\n\np {font-family: 'Open Sans Light';}li {font-family: 'Open Sans Light';}strong {font-family: 'Montserrat';}</style>\n\n</head>"
                + pageBody + "</html>", "text/html", "utf-8", null);

        // Here the back arrow comes from this fragment's own layout, not from the action bar.
        arrowBack = contentView.findViewById(R.id.arrow_back);
        arrowBack.setVisibility(View.VISIBLE);
        arrowBack.setOnClickListener(v -> {
            // Guards against taps that arrive after the fragment has lost its activity.
            if (mActivity != null) {
                mActivity.popFragment();
            }
        });

        applyTheme();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the arrow that onCreateView made visible once the view goes away.
        arrowBack.setVisibility(View.GONE);
    }

    @Override
    protected View getContentView() {
        return this.contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Uses the same page-first choice as onCreateView, so the analytics title matches the
        // title that is displayed.
        String screenTitle = page != null ? page.getTitle() : dataPage.title;
        mFirebaseAnalytics.setCurrentScreen(getActivity(), screenTitle, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void applyTheme() {

    }

}
