/*
 * Shows a shopping centre's info screen from a CentreInfo passed in the fragment arguments: a
 * banner image, the address, opening hours with an optional teaser, and buttons that open the map
 * page, the phone dialer and an email chooser. onCreateView reads the arguments, looks up the
 * views in initializeControls, styles them in applyTheme and fills them in populateData. That
 * order matters, because applyTheme and populateData use the fields that initializeControls
 * assigns. The title from the arguments is kept in a field so that onResume can report it as the
 * current analytics screen.
 */
package de.dorrito.Mall91.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.dorrito.Mall91.MainActivity;
import de.dorrito.Mall91.R;
import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.db.entity.PageTab;
import de.dorrito.Mall91.model.CentreInfo;
import de.dorrito.Mall91.util.Util;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class CenterInfoFragment extends BaseFragmentWithActionBar {

    private View contentView;
    private ImageView banner;
    private RelativeLayout itemFooter;
    private CardView callBtn, btnShowOnMap, browseEmail;
    private TextView tvAddressLabel, tvAddress, tvOpeningHoursLabel, tvOpeningHours, tvAllOpeningHours, tvTeaser;
    private LinearLayout linearLayoutTeaser;
    /**
     * Holds the banner URL chosen in populateData, either the alternate image or the regular one.
     */
    private String imageURL;
    /**
     * Set from the arguments in onCreateView and read again in onResume for analytics.
     */
    private String title;
    /**
     * Must be injected before onCreateView runs, because applyTheme and populateData both call it.
     */
    @Inject
    public Util util;


    /**
     * Puts the title and the CentreInfo into the arguments Bundle, so both survive the fragment
     * being recreated; this is why CentreInfo has to be Serializable.
     */
    public static CenterInfoFragment newInstance(String title, CentreInfo centreInfo) {
        final CenterInfoFragment fragment = new CenterInfoFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("centreInfo", centreInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_center, container, false);
        // getArguments() is non-null only when the fragment was built through newInstance.
        title = getArguments().getString("title");
        CentreInfo centreInfo = (CentreInfo) getArguments().getSerializable("centreInfo");

        initializeActionbarControlsAndApplyTheme();
        // applyTheme reads the views that initializeControls has just looked up, so these two
        // calls cannot swap places.
        initializeControls();
        applyTheme();
        arrowBack.setVisibility(View.VISIBLE);
        arrowBack.setOnClickListener(v -> mActivity.popFragment());

        // With a null CentreInfo this call returns at once, so the views keep their layout
        // defaults and no click handlers are attached.
        populateData(title, centreInfo);

        return contentView;
    }

    public void initializeControls() {
        banner = contentView.findViewById(R.id.banner);

        tvAddressLabel = contentView.findViewById(R.id.tvAddressLabel);
        tvAddress = contentView.findViewById(R.id.tvAddress);
        btnShowOnMap = contentView.findViewById(R.id.btnShowOnMap);

        tvOpeningHoursLabel = contentView.findViewById(R.id.tvOpeningHoursLabel);
        tvOpeningHours = contentView.findViewById(R.id.tvOpeningHours);
        tvAllOpeningHours = contentView.findViewById(R.id.tvAllOpeningHours);

        linearLayoutTeaser = contentView.findViewById(R.id.layoutTeaser);
        tvTeaser = contentView.findViewById(R.id.tvTeaserInfo);

        itemFooter = contentView.findViewById(R.id.bottom_bar);
        callBtn = contentView.findViewById(R.id.call);
        browseEmail = contentView.findViewById(R.id.mail);
        ImageView search = contentView.findViewById(R.id.search);
        // INVISIBLE rather than GONE, so the search icon still takes up its space in the layout.
        search.setVisibility(View.INVISIBLE);
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    @Override
    public void applyTheme() {
        AppTheme appTheme = this.getAppTheme();
        contentView.setBackgroundColor(appTheme.colorBackground);
        tvAddressLabel.setTypeface(util.getFont(appTheme.headlineWebFont, mActivity));
        tvAddress.setTypeface(util.getFont(appTheme.bodyWebFont, mActivity));
        tvOpeningHoursLabel.setTypeface(util.getFont(appTheme.headlineWebFont, mActivity));
        tvOpeningHours.setTypeface(util.getFont(appTheme.bodyWebFont, mActivity));
        tvAllOpeningHours.setTextColor(appTheme.getHomeScreenAlternateTextColor());
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint flags that are already set and adds the
        // underline.
        tvAllOpeningHours.setPaintFlags(tvAllOpeningHours.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvTeaser.setTypeface(util.getFont(appTheme.headlineWebFont, mActivity));

        btnShowOnMap.setCardBackgroundColor(this.getAppTheme().colorHeader);
        itemFooter.setBackgroundColor(this.getAppTheme().colorTitleBar);
        callBtn.setCardBackgroundColor(this.getAppTheme().colorHeader);
        browseEmail.setCardBackgroundColor(this.getAppTheme().colorHeader);
    }

    private void populateData(final String title, final CentreInfo centreInfo) {
        // Returns before the title is set, so on this path the action bar title stays unset too.
        if (centreInfo == null) {
            return;
        }
        titleTv.setText(title);
        // Prefers altImageURL and falls back to imageURL when the alternate is null or empty; for
        // example altImageURL "" and imageURL "a.png" gives "a.png".
        this.imageURL = TextUtils.isEmpty(centreInfo.altImageURL) ? centreInfo.imageURL : centreInfo.altImageURL;
        // The banner is only loaded and restyled when a URL is left over; setPadding takes pixels,
        // so each side gets 16 px.
        if (!TextUtils.isEmpty(imageURL)) {
            util.showImage(mActivity, banner, imageURL, true);
            banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
            banner.setPadding(16,16,16,16);
        }
        tvAddressLabel.setText(centreInfo.addressTitle);
        // fromHtml followed by toString drops the markup and keeps only the text, and trim removes
        // the whitespace that block tags leave at either end.
        tvAddress.setText(Html.fromHtml(centreInfo.address).toString().trim());
        tvOpeningHoursLabel.setText(centreInfo.openingHoursTitle);
        tvOpeningHours.setText(Html.fromHtml(centreInfo.openOn).toString().trim());
        // The cast needs the host activity to be MainActivity; requireActivity throws if the
        // fragment has already been detached when the click comes in.
        tvAllOpeningHours.setOnClickListener(v -> ((MainActivity) requireActivity()).pushTemporaryWebViewOpeningHoursPage());
        // The teaser block is hidden with GONE when the text is null or empty; the text itself is
        // set in both cases.
        if (StringUtils.isEmpty(centreInfo.openingHoursTeaserText)) {
            linearLayoutTeaser.setVisibility(View.GONE);
        } else {
            linearLayoutTeaser.setVisibility(View.VISIBLE);
        }
        tvTeaser.setText(centreInfo.openingHoursTeaserText);
        btnShowOnMap.setOnClickListener(v -> {
            // A tap does nothing when mapURL is empty; otherwise it opens the map URL in a
            // ContentFragment titled with this screen's title.
            if (!StringUtils.isEmpty(centreInfo.mapURL)) {
                final PageTab page = new PageTab(title, centreInfo.mapURL);
                mActivity.pushFragment(ContentFragment.newInstance(page), page.title, true);
            }
        });
        callBtn.setOnClickListener(v -> {
            // ACTION_DIAL opens the dialer with the number already filled in but does not place
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + centreInfo.contactNumber));
            startActivity(intent);
        });

        // INVISIBLE keeps the footer's spacing when there is no email address.
        if (StringUtils.isEmpty(centreInfo.emailAddress)) {
            browseEmail.setVisibility(View.INVISIBLE);
        } else {
            browseEmail.setVisibility(View.VISIBLE);
        }

        browseEmail.setOnClickListener(v -> {
            // The message/rfc822 type limits the chooser to email apps, and EXTRA_EMAIL expects an
            // array of recipients.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{centreInfo.emailAddress});
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_email_client)));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs it again under the title from the
        // arguments.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        mFirebaseAnalytics.setCurrentScreen(mActivity, title, null);
    }
}
