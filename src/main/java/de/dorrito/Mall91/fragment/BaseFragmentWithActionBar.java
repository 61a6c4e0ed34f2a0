/*
 * Serves as the base for fragments whose layout holds a custom action bar. A subclass supplies its
 * root view, then calls initializeActionbarControlsAndApplyTheme to look up the bar's views, color
 * them from AppTheme and register as an observer. Each later theme notification recolors the bar
 * and calls the subclass's applyTheme, and onDestroyView unregisters.
 */
package de.dorrito.Mall91.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.dorrito.Mall91.MainActivity;
import de.dorrito.Mall91.R;
import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.commons.UrlNavigator;

import java.util.Observable;
import java.util.Observer;

import javax.inject.Inject;

public abstract class BaseFragmentWithActionBar extends BaseFragment implements Observer {

	protected RelativeLayout actionBar;
	protected ImageView arrowBack;
	protected TextView titleTv;
	protected ImageView drawerIcon;
	protected ImageView searchIcon;
	@Inject
	public AppTheme appTheme;
	@Inject
	public UrlNavigator urlNavigator;

	/**
	 * Must return the inflated root before the controls are looked up; a null view leaves every
	 * control field unset.
	 */
	protected abstract View getContentView();

	private void initializeControls() {
		View contentView = getContentView();
		if (contentView == null) {
			return;
		}

		actionBar = contentView.findViewById(R.id.custom_actionbar);
		arrowBack = contentView.findViewById(R.id.arrow_back);
		drawerIcon = contentView.findViewById(R.id.drawer);
		titleTv = contentView.findViewById(R.id.title);
		searchIcon = contentView.findViewById(R.id.search);
		if (searchIcon != null) {
			// INVISIBLE rather than GONE keeps the search icon's space in the bar.
			searchIcon.setVisibility(View.INVISIBLE);
		}

		if (drawerIcon != null) {
			drawerIcon.setOnClickListener(v -> {
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).toggleDrawer();
				}
			});
		}
	}

	protected void setActionBarTheme() {
		AppTheme appTheme = getAppTheme();

		if (actionBar != null) {
			actionBar.setBackgroundColor(appTheme.colorTitleBar);
			drawerIcon.setColorFilter(appTheme.colorIcons);
			arrowBack.setColorFilter(appTheme.colorIcons);
			titleTv.setTextColor(appTheme.colorText);
		}
	}

	protected AppTheme getAppTheme() {
		// Calls initTheme each time before the theme is read, with the fragment's current context.
		appTheme.initTheme(getContext());
		return appTheme;
	}

	protected void initializeActionbarControlsAndApplyTheme() {
		// Controls are looked up first because setActionBarTheme colors them.
		initializeControls();
		setActionBarTheme();
		appTheme.initTheme(getContext());
		appTheme.addObserver(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A destroyed view must not be repainted on a later theme change.
		appTheme.deleteObserver(this);
	}

	@Override
	public void update(Observable o, Object arg) {
		setActionBarTheme();
		applyTheme();
	}
}
