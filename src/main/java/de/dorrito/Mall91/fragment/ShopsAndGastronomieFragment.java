/*
 * onCreateView sets up the action bar with the title from the arguments and a back arrow that pops
 * the fragment. It then places a ShopFragment in shops_container, but only on first creation.
 * applyTheme colours this view and passes the theme on to that child once the child has a view,
 * and onResume reports the title as the analytics screen name.
 */
package de.dorrito.Mall91.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.classes.AppTheme;

/**
 * The shops and gastronomy screen: the action bar over a ShopFragment child, whose view model is
 * scoped to this fragment.
 */
public class ShopsAndGastronomieFragment extends BaseFragmentWithActionBar {

    private View contentView;
    private String title;

    /**
     * Android re-creates fragments through this public no-argument constructor, so the title must
     * come from the arguments set in newInstance.
     */
    public ShopsAndGastronomieFragment() {
    }

    public static ShopsAndGastronomieFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("section", title);
        ShopsAndGastronomieFragment fragment = new ShopsAndGastronomieFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_shops_and_gastronomie, container, false);

        initializeActionbarControlsAndApplyTheme();
        applyTheme();

        title = getArguments().getString("section");
        titleTv.setText(title);
        arrowBack.setVisibility(View.VISIBLE);
        arrowBack.setOnClickListener(v -> mActivity.popFragment());

        // After a recreation the child fragment manager restores the list itself.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.shops_container, ShopFragment.newInstance())
                    .commit();
        }

        return contentView;
    }

    /**
     * Paints the background and hands the theme on to the shop list.
     */
    @Override
    public void applyTheme() {
        AppTheme appTheme = getAppTheme();
        contentView.setBackgroundColor(appTheme.colorBackground);

        // On the call from onCreateView the child transaction has not run yet, so nothing is found
        // and only the background is painted; the view check skips a child whose view is not yet
        // created.
        Fragment child = getChildFragmentManager().findFragmentById(R.id.shops_container);
        if (child instanceof ShopFragment && child.getView() != null) {
            ((ShopFragment) child).applyTheme();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), title, null);
    }
}
