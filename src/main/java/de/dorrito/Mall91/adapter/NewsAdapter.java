/*
 * Turns a list of NewsEvents into RecyclerView rows of image, title and subtitle.
 * onCreateViewHolder inflates item_news_event, and the ViewHolder looks up its three views once.
 * onBindViewHolder applies AppTheme's colours and fonts, fills the texts, hides the subtitle or
 * image when it is empty and sets a click listener. The holder keeps no item: a tap reports only
 * the adapter position, and the listener looks the item up itself.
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
import de.dorrito.Mall91.model.NewsEvents;
import de.dorrito.Mall91.util.Util;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import toothpick.Scope;

/**
 * Rows of news, events, offers, coupons and teasers: image, title and subtitle, in AppTheme's
 * colours and fonts. A tap reports the row's position to the listener.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private final List<NewsEvents> mValues;
    private final OnEventClickListener mListener;
    private final AppTheme appTheme;
    private final Util util;

    public NewsAdapter(List<NewsEvents> items, OnEventClickListener listener, AppTheme appTheme, Scope scope) {
        mValues = items;
        mListener = listener;
        this.appTheme = appTheme;
        this.util = scope.getInstance(Util.class);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Read on each bind and not kept on the holder, since the click path works from the
        // position alone.
        NewsEvents item = mValues.get(position);
        Context context = holder.mView.getContext();

        // The colours are read at bind time, so notifyDataSetChanged repaints rows after a theme
        // change.
        holder.mView.setBackgroundColor(appTheme.colorBackground);
        holder.mTitleView.setTextColor(appTheme.colorText);
        holder.mSubtitleView.setTextColor(appTheme.colorText);
        holder.mTitleView.setTypeface(util.getFont(appTheme.headlineWebFont, context));
        holder.mSubtitleView.setTypeface(util.getFont(appTheme.bodyWebFont, context));

        holder.mTitleView.setText(item.getTitle());
        // A null or empty subtitle collapses its view with GONE, so the title takes the space. The
        // else branch must restore VISIBLE, because a recycled holder may come from a row that hid
        // it.
        if (StringUtils.isEmpty(item.getSubtitle())) {
            holder.mSubtitleView.setVisibility(View.GONE);
        } else {
            holder.mSubtitleView.setVisibility(View.VISIBLE);
            holder.mSubtitleView.setText(item.getSubtitle());
        }

        // The image follows the same rule: with no URL, Util.showImage is not called and the view
        // is gone.
        if (StringUtils.isEmpty(item.getImageUrl())) {
            holder.mImageView.setVisibility(View.GONE);
        } else {
            holder.mImageView.setVisibility(View.VISIBLE);
            util.showImage(context, holder.mImageView, item.getImageUrl(), true);
        }

        holder.mView.setOnClickListener(v -> {
            // The position is read at tap time, so it is right even after the list changed.
            int index = holder.getAdapterPosition();
            // NO_POSITION (-1) is returned when the holder has been removed or the data set
            // changed and no layout has run yet. Such taps are dropped, as are taps when there is
            // no listener.
            if (mListener != null && index != RecyclerView.NO_POSITION) {
                mListener.onItemClicked(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Told the position of a tapped row.
     */
    public interface OnEventClickListener {
        /**
         * index is a position in the list the adapter was given, for example 2 for the third row.
         */
        void onItemClicked(int index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final TextView mTitleView;
        public final TextView mSubtitleView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = view.findViewById(R.id.item_news_event_image);
            mTitleView = view.findViewById(R.id.item_news_event_title);
            mSubtitleView = view.findViewById(R.id.item_news_event_subtitle);
        }
    }
}
