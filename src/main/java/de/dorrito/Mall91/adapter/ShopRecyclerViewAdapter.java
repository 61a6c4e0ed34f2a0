/*
 * Turns a list of shops into RecyclerView rows of name and category. It takes no AppTheme argument
 * and gets both AppTheme and Util from the Toothpick scope. onCreateViewHolder inflates item_shop,
 * and the ViewHolder looks up both text views once. onBindViewHolder paints the row with the
 * theme's colours and fonts, fills the texts, hides an empty category and sets a click listener
 * that hands over the bound shop.
 */
package de.dorrito.Mall91.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.model.Shop;
import de.dorrito.Mall91.util.Util;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import toothpick.Scope;

/**
 * Rows of shops: name and category, in AppTheme's colours and fonts. A tap hands the shop to the
 * listener.
 */
public class ShopRecyclerViewAdapter extends RecyclerView.Adapter<ShopRecyclerViewAdapter.ViewHolder> {

    private final List<Shop> mValues;
    private final OnListFragmentInteractionListener<Shop> mListener;
    private final AppTheme appTheme;
    private final Util util;

    public ShopRecyclerViewAdapter(List<Shop> items, OnListFragmentInteractionListener<Shop> listener, Scope scope) {
        mValues = items;
        mListener = listener;
        // The one shared AppTheme of the app scope.
        this.appTheme = scope.getInstance(AppTheme.class);
        this.util = scope.getInstance(Util.class);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Stored on the holder because the listener below reads it at tap time, which gives the
        // shop bound last even after the holder is recycled.
        holder.mItem = mValues.get(position);
        Context context = holder.mView.getContext();

        holder.mView.setBackgroundColor(appTheme.colorBackground);
        holder.mNameView.setTextColor(appTheme.colorText);
        holder.mCategoryView.setTextColor(appTheme.colorText);
        holder.mNameView.setTypeface(util.getFont(appTheme.headlineWebFont, context));
        holder.mCategoryView.setTypeface(util.getFont(appTheme.bodyWebFont, context));

        holder.mNameView.setText(holder.mItem.name);
        // A null or empty category is hidden with GONE. Otherwise VISIBLE is set again, because
        // the holder may be recycled from a row that hid it.
        if (StringUtils.isEmpty(holder.mItem.category)) {
            holder.mCategoryView.setVisibility(View.GONE);
        } else {
            holder.mCategoryView.setVisibility(View.VISIBLE);
            holder.mCategoryView.setText(holder.mItem.category);
        }

        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onListFragmentInteraction(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, so an adapter built with a null list shows nothing and
        // onBindViewHolder is never called on it.
        return mValues == null ? 0 : mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mNameView;
        public final TextView mCategoryView;
        public Shop mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNameView = view.findViewById(R.id.item_shop_name);
            mCategoryView = view.findViewById(R.id.item_shop_category);
        }
    }
}
