/*
 * Shows sticker images from the app's stickers asset folder in a list and reports taps to a
 * listener. Glide loads each image through an android_asset file URI. The click handler instead
 * reports the asset-relative path "stickers/<name>" rather than the URI used for display.
 */
package com.pelbevio.intromaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevio.intromaker.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    OnStickerClickEvent onStickerClickEvent;
    Context context;
    /**
     * Entries are file names inside the stickers asset folder; both the display URI and the
     * reported path are built from them.
     */
    ArrayList<String> stickerList;

    public StickerAdapter(Context context, ArrayList<String> stickerList, OnStickerClickEvent onStickerClickEvent) {
        this.context = context;
        this.stickerList = stickerList;
        this.onStickerClickEvent = onStickerClickEvent;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_sticker, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String assetsImagesPath = "file:///android_asset/" + "stickers/" + stickerList.get(position);
        Glide.with(context).load(assetsImagesPath).into(holder.itemImageSticker);
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    public interface OnStickerClickEvent {
        void onStickerClick(String stickerSource);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemImageSticker;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemImageSticker = itemView.findViewById(R.id.itemImageSticker);

            // Only the image view is clickable, not the whole row, and the position is read at
            // click time.
            itemImageSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStickerClickEvent.onStickerClick("stickers/" + stickerList.get(getAdapterPosition()));
                }
            });
        }
    }
}
