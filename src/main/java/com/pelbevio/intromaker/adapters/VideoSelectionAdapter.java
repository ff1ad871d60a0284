/*
 * Shows video thumbnails mixed with ad slots, using the same pattern as MainAdapter. Each
 * VideoSelectionModel in finalVideoList becomes a content row, and any other object becomes an ad
 * container. Content rows load the model's image behind a white loading spinner and, on tap, hand
 * the model's link to GetVideoClick. Ad rows are emptied, passed to GetVideoClick.showAdInside to
 * be filled, and then sized to banner dimensions.
 */
package com.pelbevio.intromaker.adapters;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.models.VideoSelectionModel;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

public class VideoSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns only CONTENT_TYPE and AD_TYPE_GOOGLE.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int AD_TYPE_GOOGLE = 1;
    private static final int AD_TYPE_FACEBOOK = 2;
    Context mContext;
    int adPosition = 0;
    ArrayList<VideoSelectionModel> myList;
    /**
     * Rows come from this list; its size is the item count, and the class of each element picks
     * its view type.
     */
    ArrayList<Object> finalVideoList;
    GetVideoClick getVideoClick;
    MainAdapter.AdStateListener adStateListener;
    ColorFilter colorFilter;

    public VideoSelectionAdapter(ArrayList<VideoSelectionModel> myList, ArrayList<Object> finalVideoList, Context mContext, GetVideoClick getVideoClick) {
        this.myList = myList;
        this.mContext = mContext;
        this.finalVideoList = finalVideoList;
        this.getVideoClick = getVideoClick;

        // Reuses MainAdapter's listener type; either ad outcome rebinds the row at that position.
        adStateListener = new MainAdapter.AdStateListener() {
            @Override
            public void onAdLoaded(int position) {
                notifyItemChanged(position);
            }

            @Override
            public void onAdLoadFailed(int position) {
                notifyItemChanged(position);
            }
        };

        // LIGHTEN with white keeps the lighter value in each channel, so spinners draw white; the
        // filter is built once and shared by all rows.
        colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.white), PorterDuff.Mode.LIGHTEN);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry or any object that is not a model is treated as an ad slot.
        if (finalVideoList.get(position) instanceof VideoSelectionModel) {
            return CONTENT_TYPE;
        } else {
            return AD_TYPE_GOOGLE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than AD_TYPE_GOOGLE inflates a content row.
        if (viewType != AD_TYPE_GOOGLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_selection_adapter_layout, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container, parent, false);
            return new AdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same type test as onCreateViewHolder, so the casts below match the holder class
        // that was created for this row.
        if (getItemViewType(position) != AD_TYPE_GOOGLE) {
            VideoSelectionModel videoSelectionModel = (VideoSelectionModel) finalVideoList.get(position);
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(mContext);
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.setColorFilter(colorFilter);
            circularProgressDrawable.start();
            Glide.with(mContext).load(videoSelectionModel.getImage()).placeholder(circularProgressDrawable).into(((MyViewHolder) holder).image);

            // The listener is set on each bind and captures this model, so a recycled row reports
            // the link of the item it currently shows.
            holder.itemView.setOnClickListener(v -> {
                getVideoClick.getClick(videoSelectionModel.getLink());
            });
        } else {
            // A recycled ad holder may still contain the previous ad view, which is cleared before
            // the callback adds a new one.
            if (((AdViewHolder) holder).linear_ad.getChildCount() > 0) {
                ((AdViewHolder) holder).linear_ad.removeAllViews();
            }

            // After the callback, the placeholder is sized to the standard banner width and height
            // in pixels for this context's density.
            getVideoClick.showAdInside(((AdViewHolder) holder).linear_ad);

            ((AdViewHolder) holder).adPlaceHolder.getLayoutParams().height = AdSize.BANNER.getHeightInPixels(mContext);
            ((AdViewHolder) holder).adPlaceHolder.getLayoutParams().width = AdSize.BANNER.getWidthInPixels(mContext);
        }

    }

    @Override
    public int getItemCount() {
        return finalVideoList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id shifts when earlier rows are inserted or removed.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linear_ad;

        LinearLayout adPlaceHolder;

        public AdViewHolder(View itemView) {
            super(itemView);
            linear_ad = itemView.findViewById(R.id.linear_ad);
            adPlaceHolder = itemView.findViewById(R.id.adPlaceHolder);
        }
    }

    public interface GetVideoClick {
        void getClick(String videoLink);

        /**
         * Receives an emptied container each time an ad row is bound.
         */
        void showAdInside(LinearLayout parent);
    }
}
