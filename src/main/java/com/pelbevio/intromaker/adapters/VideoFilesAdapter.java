/*
 * Lists local video files by path, showing a thumbnail, name, duration and size on disk for each.
 * All of this happens synchronously on each bind: Glide loads the thumbnail from the path,
 * MediaMetadataRetriever reads the duration, and java.io.File supplies the name and length, which
 * formatSize turns into a readable unit. Taps report the path and the live adapter position
 * through VideoClickEventListener. removeItemAtPosition edits the shared list and tells the
 * RecyclerView which rows moved.
 */
package com.pelbevio.intromaker.adapters;

import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.interfaces.VideoClickEventListener;
import com.pelbevio.intromaker.utils.Helper;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoFilesAdapter extends RecyclerView.Adapter<VideoFilesAdapter.ViewHolder> {

    private ArrayList<String> videoFiles;
    private VideoClickEventListener videoClickEventListener;

    public VideoFilesAdapter(ArrayList<String> videoFiles, VideoClickEventListener videoClickEventListener) {
        this.videoFiles = videoFiles;
        this.videoClickEventListener = videoClickEventListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_video_item,
                parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String videoPath = videoFiles.get(position);


        // Glide is scoped to the row view, so the request is tied to that view's lifecycle.
        Glide.with(holder.itemView).load(videoPath).into(holder.videoImageView);
        File file = new File(videoPath);
        MediaMetadataRetriever mediaMetadataRetriever = null;
        // Duration metadata is in milliseconds. Any failure, including a missing duration that
        // makes parseLong throw, is logged and leaves the length text empty.
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = Long.parseLong(durationStr);
            String formattedLength = Helper.formatLength(duration);
            holder.videoLengthText.setText(formattedLength);
        } catch (Exception e) {
            Log.e("TAG", "onBindViewHolder: ", e);
            holder.videoLengthText.setText("");
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                Log.e("TAG", "onBindViewHolder: ", e);
            }
        }

        // File.length() returns 0 for a missing file, which formats as "0.00 Bytes".
        holder.videoSizeText.setText(formatSize(file.length()));

        holder.videoNameText.setText(file.getName());
    }

    /**
     * Picks the largest unit whose value is strictly above 1 and prints it with two decimals. For
     * example, 1536 bytes gives kb 1.5, so "1.50 KB". Exactly 1048576 bytes gives mb 1.0, which is
     * not above 1, so the result is "1024.00 KB". Sizes of 1024 bytes or less are shown in bytes,
     * so 500 gives "500.00 Bytes".
     */
    String formatSize(long sizeInBytes) {
        double kb = sizeInBytes / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        double tb = gb / 1024.0;
        // DecimalFormat uses the default locale, so the decimal separator can differ between
        // devices.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (tb > 1) {
            return decimalFormat.format(tb).concat(" TB");
        } else if (gb > 1) {
            return decimalFormat.format(gb).concat(" GB");
        } else if (mb > 1) {
            return decimalFormat.format(mb).concat(" MB");
        } else if (kb > 1) {
            return decimalFormat.format(kb).concat(" KB");
        } else {
            return decimalFormat.format(sizeInBytes).concat(" Bytes");
        }
    }

    @Override
    public int getItemCount() {
        return videoFiles.size();
    }

    /**
     * The list is shared with the caller, so this removal changes the caller's list too; rows from
     * the removed index onward are then rebound so their holders pick up their new positions.
     */
    public void removeItemAtPosition(int position) {
        videoFiles.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, videoFiles.size());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout list_view_bg;
        ImageView videoImageView, nextArrow;
        TextView videoNameText, videoLengthText, videoSizeText;

        ViewHolder(View itemView) {
            super(itemView);

            videoImageView = itemView.findViewById(R.id.videoItemImageView);
            list_view_bg = itemView.findViewById(R.id.list_view_bg);
            videoNameText = itemView.findViewById(R.id.videoNameText);
            videoLengthText = itemView.findViewById(R.id.videoLengthText);
            videoSizeText = itemView.findViewById(R.id.videoSize);
            nextArrow = itemView.findViewById(R.id.nextArrow);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second argument is always 0L here; the path and position are read at
                    // click time.
                    videoClickEventListener.onVideoClick(videoFiles.get(getAdapterPosition()), 0L, getAdapterPosition());
                }
            });

        }
    }
}
