/*
 * Detail screen for one Shop passed in through the argument bundle. onCreateView reads the shop
 * back, sets up the action bar, looks up every view, themes the views, and then populateData fills
 * them. Each optional field goes through showOrHide, which removes the field's row when the value
 * is null or empty. The logo loads through Util only when a URL exists. onResume reports the
 * shop's name as the analytics screen, or null without a shop.
 */
package de.dorrito.Mall91.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.db.entity.PageTab;
import de.dorrito.Mall91.model.Shop;
import de.dorrito.Mall91.util.Util;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * One shop: logo, name, category, description, opening hours, location, phone and website. Rows
 * without a value are hidden; the website opens through the UrlNavigator.
 */
public class ShopDetailFragment extends BaseFragmentWithActionBar {

    /**
     * Bundle key written by newInstance and read back in onCreateView.
     */
    private static final String SHOP_KEY = "shop";

    private View contentView;
    private Shop shop;
    private ImageView logo;
    private TextView tvName, tvCategory, tvDescription;
    private TextView tvOpeningHoursLabel, tvOpeningHours, tvLocationLabel, tvLocation;
    private TextView tvPhoneLabel, tvPhone, tvWebsiteLabel, tvWebsite;
    /**
     * Containers holding the label and the value of each optional detail. showOrHide hides these
     * containers, so a missing value takes its label with it.
     */
    private View openingHoursRow, locationRow, phoneRow, websiteRow;

    @Inject
    public Util util;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment. The shop
     * then comes back from the saved arguments.
     */
    public ShopDetailFragment() {
    }

    /**
     * The shop goes into the arguments, so it must stay Serializable.
     */
    public static ShopDetailFragment newInstance(Shop shop) {
        Bundle args = new Bundle();
        args.putSerializable(SHOP_KEY, shop);
        ShopDetailFragment fragment = new ShopDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_shop_detail, container, false);
        // Arguments must be set via newInstance, or getArguments() is null here.
        shop = (Shop) getArguments().getSerializable(SHOP_KEY);

        // The action bar first, then the view lookups, then theming.
        initializeActionbarControlsAndApplyTheme();
        initializeControls();
        // applyTheme styles the text views that initializeControls fetched, so calling it earlier
        // would dereference null fields.
        applyTheme();

        arrowBack.setVisibility(View.VISIBLE);
        arrowBack.setOnClickListener(v -> mActivity.popFragment());

        // Runs last, when every view is found and themed. The texts set here keep the colours and
        // fonts already applied.
        populateData();
        return contentView;
    }

    public void initializeControls() {
        logo = contentView.findViewById(R.id.shop_detail_logo);
        tvName = contentView.findViewById(R.id.shop_detail_name);
        tvCategory = contentView.findViewById(R.id.shop_detail_category);
        tvDescription = contentView.findViewById(R.id.shop_detail_description);
        openingHoursRow = contentView.findViewById(R.id.shop_detail_opening_hours_row);
        tvOpeningHoursLabel = contentView.findViewById(R.id.shop_detail_opening_hours_label);
        tvOpeningHours = contentView.findViewById(R.id.shop_detail_opening_hours);
        locationRow = contentView.findViewById(R.id.shop_detail_location_row);
        tvLocationLabel = contentView.findViewById(R.id.shop_detail_location_label);
        tvLocation = contentView.findViewById(R.id.shop_detail_location);
        phoneRow = contentView.findViewById(R.id.shop_detail_phone_row);
        tvPhoneLabel = contentView.findViewById(R.id.shop_detail_phone_label);
        tvPhone = contentView.findViewById(R.id.shop_detail_phone);
        websiteRow = contentView.findViewById(R.id.shop_detail_website_row);
        tvWebsiteLabel = contentView.findViewById(R.id.shop_detail_website_label);
        tvWebsite = contentView.findViewById(R.id.shop_detail_website);
    }

    private void populateData() {
        if (shop == null) {
            // Without a shop, every view keeps its inflated state and the action bar title is left
            // unset.
            return;
        }
        titleTv.setText(shop.name);

        if (StringUtils.isEmpty(shop.logoUrl)) {
            // GONE removes the logo from the layout, so the name moves up instead of leaving an
            // empty gap.
            logo.setVisibility(View.GONE);
        } else {
            logo.setVisibility(View.VISIBLE);
            util.showImage(mActivity, logo, shop.logoUrl, true);
        }

        // Name and category are single views, so the value view is also the view that gets hidden.
        showOrHide(tvName, tvName, shop.name);
        showOrHide(tvCategory, tvCategory, shop.category);
        if (StringUtils.isEmpty(shop.description)) {
            tvDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setVisibility(View.VISIBLE);
            // fromHtml drops the markup; trim removes the whitespace block tags leave at the ends.
            tvDescription.setText(Html.fromHtml(shop.description).toString().trim());
        }
        // Each of these rows holds a label as well, so the whole row hides while only the value
        // view receives the text.
        showOrHide(openingHoursRow, tvOpeningHours, shop.openingHours);
        showOrHide(locationRow, tvLocation, shop.location);
        showOrHide(phoneRow, tvPhone, shop.phone);
        showOrHide(websiteRow, tvWebsite, shop.website);

        // The listener is set even when the row is hidden. A GONE view receives no taps, so a shop
        // without a website never opens anything.
        websiteRow.setOnClickListener(v ->
                urlNavigator.openContentPageOrExternalUrl(mActivity, new PageTab(shop.name, shop.website)));
    }

    /**
     * Shows value in valueView, or hides row when value is empty.
     */
    private static void showOrHide(View row, TextView valueView, String value) {
        // A value made only of spaces is not empty here, so it keeps its row visible with
        // blank-looking text.
        if (StringUtils.isEmpty(value)) {
            row.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            valueView.setText(value);
        }
    }

    @Override
    public void applyTheme() {
        AppTheme appTheme = getAppTheme();
        contentView.setBackgroundColor(appTheme.colorBackground);

        // Headlines get the headline font and body texts the body font, both in the theme's text
        // colour. util.getFont uses mActivity, so this needs the fragment attached.
        for (TextView headline : new TextView[]{tvName, tvOpeningHoursLabel, tvLocationLabel, tvPhoneLabel, tvWebsiteLabel}) {
            headline.setTextColor(appTheme.colorText);
            headline.setTypeface(util.getFont(appTheme.headlineWebFont, mActivity));
        }
        for (TextView body : new TextView[]{tvCategory, tvDescription, tvOpeningHours, tvLocation, tvPhone}) {
            body.setTextColor(appTheme.colorText);
            body.setTypeface(util.getFont(appTheme.bodyWebFont, mActivity));
        }
        // The website reads as a link.
        tvWebsite.setTextColor(appTheme.getHomeScreenAlternateTextColor());
        tvWebsite.setTypeface(util.getFont(appTheme.bodyWebFont, mActivity));
        // OR-ing keeps the flags the view already had and adds only the underline. Calling this
        // again leaves the result the same.
        tvWebsite.setPaintFlags(tvWebsite.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The same null guard as populateData: without a shop, the screen name is passed as null.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), shop != null ? shop.name : null, null);
    }
}
