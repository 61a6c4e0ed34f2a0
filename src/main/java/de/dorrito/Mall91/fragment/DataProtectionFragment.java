package de.dorrito.Mall91.fragment;

import android.os.Bundle;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.db.entity.ContentPage;
import de.dorrito.Mall91.db.entity.DataPage;

/**
 * The data protection page: DetailFragment's title and HTML body in its own layout.
 */
public class DataProtectionFragment extends DetailFragment {

    public DataProtectionFragment() {
        // The layout still holds title, body and arrow_back, as DetailFragment needs.
        layoutId = R.layout.fragment_data_protection;
    }

    public static DataProtectionFragment newInstance(final DataPage dataPage) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA_PAGE, dataPage);
        DataProtectionFragment fragment = new DataProtectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies title and content into a DataPage; content becomes the body.
     */
    public static DataProtectionFragment newInstance(final ContentPage contentPage) {
        DataPage dataPage = new DataPage();
        dataPage.title = contentPage.title;
        dataPage.body = contentPage.content;
        return newInstance(dataPage);
    }
}
