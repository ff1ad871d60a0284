/*
 * Feeds a RecyclerView a mixed list of content items and ad slots. Each MainModel in
 * finalAnimationList becomes a thumbnail row with a click count, and every other object becomes a
 * banner-sized ad container. The view type from getItemViewType decides both which layout
 * onCreateViewHolder inflates and which branch onBindViewHolder takes, so the two stay in step. Ad
 * content is not built here: the OnVideoItemClick callback is asked to fill the container, and
 * content taps go back through the same callback with the adapter position and model.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.models.MainModel;
import com.pelbevio.intromaker.utils.Helper;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MainAdapter";
    Context context;
    /**
     * Rows are taken from this list, not from mainModelArrayList; its size is the item count and
     * the class of each element decides its view type.
     */
    ArrayList<Object> finalAnimationList;
    ArrayList<MainModel> mainModelArrayList;

    OnVideoItemClick onClickEvent;
    AdStateListener adStateListener;
    ColorFilter colorFilter;

    int adPosition = 0;

    public MainAdapter(Context context, ArrayList<Object> finalAnimationList, ArrayList<MainModel> mainModelArrayList, OnVideoItemClick onClickEvent) {
        this.context = context;
        this.finalAnimationList = finalAnimationList;
        this.mainModelArrayList = mainModelArrayList;
        this.onClickEvent = onClickEvent;

        // Both ad outcomes rebind the row at the given position so its slot is redrawn.
        adStateListener = new AdStateListener() {
            @Override
            public void onAdLoaded(int position) {
                notifyItemChanged(position);
            }

            @Override
            public void onAdLoadFailed(int position) {
                notifyItemChanged(position);
            }
        };

        // LIGHTEN keeps the lighter of the spinner color and white in each channel, so loading
        // spinners draw white; one filter object is shared by every bound row.
        colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.LIGHTEN);
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not a MainModel, including null, counts as an ad slot.
        if (finalAnimationList.get(position) instanceof MainModel) {
            return Helper.CONTENT_TYPE;
        } else {
            return Helper.AD_TYPE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != Helper.AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_adapter_layout, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container, parent, false);
            return new AdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != Helper.AD_TYPE) {
            // A fresh spinner is built on each bind, and Glide shows it until the thumbnail has
            // loaded.
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.setColorFilter(colorFilter);
            circularProgressDrawable.start();

            MainModel mainModel = (MainModel) finalAnimationList.get(position);

            Glide.with(context)
                    .load(mainModel.getThumb())
                    .placeholder(circularProgressDrawable)
                    .into(((MyViewHolder) holder).previewImage);


            ((MyViewHolder) holder).viewCountTextView.setText(String.valueOf(mainModel.getClickCount()));
        } else {
            // A recycled ad holder may still hold the previous ad view, so that view is removed
            // before the callback inserts a new one.
            if (((AdViewHolder) holder).linear_ad.getChildCount() > 0) {
                ((AdViewHolder) holder).linear_ad.removeAllViews();
            }

            // The callback fills linear_ad; after that, the placeholder is sized to the standard
            // banner dimensions, converted to pixels for this context's screen density.
            onClickEvent.showAdInside(((AdViewHolder) holder).linear_ad);

            ((AdViewHolder) holder).adPlaceHolder.getLayoutParams().height = AdSize.BANNER.getHeightInPixels(context);
            ((AdViewHolder) holder).adPlaceHolder.getLayoutParams().width = AdSize.BANNER.getWidthInPixels(context);
        }
    }

    @Override
    public int getItemCount() {
        return finalAnimationList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows before it are added or removed.
        return position;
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

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImage;
        TextView viewCountTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.image);
            viewCountTextView = itemView.findViewById(R.id.viewCount);

            itemView.setOnClickListener(v -> {
                // Reads the position at click time, so a moved row reports its current index and
                // model; the cast relies on only content holders carrying this listener.
                onClickEvent.onVideoClick(getAdapterPosition(), (MainModel) finalAnimationList.get(getAdapterPosition()));
            });
        }
    }

    public interface AdStateListener {
        void onAdLoaded(int position);

        void onAdLoadFailed(int position);
    }

    public interface OnVideoItemClick {

        /**
         * Called each time an ad row is bound, with an emptied container to place the ad view
         * into.
         */
        void showAdInside(LinearLayout parent);

        void onVideoClick(int position, MainModel mainModel);
    }

}
