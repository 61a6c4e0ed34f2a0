package de.dorrito.Mall91.fragment;

import android.content.Context;

import de.dorrito.Mall91.core.activity.BaseActivity;
import de.dorrito.Mall91.core.di.ToothpickFragment;

/**
 * Base of the app's screens: injected through ToothpickFragment, with the activity it is attached to.
 */
public abstract class BaseFragment extends ToothpickFragment {

    /**
     * The BaseActivity this fragment is attached to, null while detached.
     */
    protected BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Paints the screen in AppTheme's colours and fonts.
     */
    public abstract void applyTheme();
}
