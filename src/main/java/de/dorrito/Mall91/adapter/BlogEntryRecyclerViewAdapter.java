/*
 * Turns a list of blog entries into RecyclerView rows of image and title. onCreateViewHolder
 * inflates item_blog_entry, and the ViewHolder looks up its two views once. onBindViewHolder then
 * paints each row with AppTheme's current background colour, text colour and headline font, fills
 * the title, shows or hides the image and sets a click listener. The list, listener and theme are
 * kept by reference, and Util is taken from the given Toothpick scope.
 */
package de.dorrito.Mall91.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.model.BlogEntry;
import de.dorrito.Mall91.util.Util;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import toothpick.Scope;

/**
 * Rows of blog entries: image and title, in AppTheme's colours and fonts. A tap hands the entry to
 * the listener.
 */
public class BlogEntryRecyclerViewAdapter extends RecyclerView.Adapter<BlogEntryRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept as passed in, so row count and rows follow later changes to this list once the adapter
     * is notified of them.
     */
    private final List<BlogEntry> mValues;
    private final OnListFragmentInteractionListener<BlogEntry> mListener;
    private final AppTheme appTheme;
    private final Util util;

    public BlogEntryRecyclerViewAdapter(List<BlogEntry> items, OnListFragmentInteractionListener<BlogEntry> listener,
                                        AppTheme appTheme, Scope scope) {
        mValues = items;
        mListener = listener;
        this.appTheme = appTheme;
        this.util = scope.getInstance(Util.class);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_blog_entry, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Stored on the holder so the click listener hands over the entry bound last to this row,
        // even after the holder is reused for another position.
        holder.mItem = mValues.get(position);
        Context context = holder.mView.getContext();

        holder.mView.setBackgroundColor(appTheme.colorBackground);
        holder.mTitleView.setTextColor(appTheme.colorText);
        holder.mTitleView.setTypeface(util.getFont(appTheme.headlineWebFont, context));
        holder.mTitleView.setText(holder.mItem.title);

        // A null or empty imageUrl leaves no room for an image. The else branch must set VISIBLE
        // again, because a recycled holder may come from a row that hid it.
        if (StringUtils.isEmpty(holder.mItem.imageUrl)) {
            holder.mImageView.setVisibility(View.GONE);
        } else {
            holder.mImageView.setVisibility(View.VISIBLE);
            util.showImage(context, holder.mImageView, holder.mItem.imageUrl, true);
        }

        holder.mView.setOnClickListener(v -> {
            // With a null listener, taps do nothing.
            if (mListener != null) {
                mListener.onListFragmentInteraction(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final TextView mTitleView;
        public BlogEntry mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = view.findViewById(R.id.item_blog_entry_image);
            mTitleView = view.findViewById(R.id.item_blog_entry_title);
        }
    }
}
