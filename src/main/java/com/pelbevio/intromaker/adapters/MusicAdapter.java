/*
 * Lists audio file paths by file name and offers two actions per row. Tapping the row reports the
 * path through OnItemClickEvent, and tapping the add icon reports it through OnItemMiscOpenDialog.
 * The adapter keeps the caller's list by reference. Both listeners are attached in
 * onBindViewHolder rather than in the holder.
 */
package com.pelbevio.intromaker.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevio.intromaker.R;

import java.io.File;
import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list appear once the adapter is
     * notified.
     */
    private ArrayList<String> allMusics;
    private OnItemClickEvent onItemClickEvent;
    private Context context;
    private OnItemMiscOpenDialog onItemMiscOpenDialog;

    public MusicAdapter(Context context, ArrayList<String> allMusics, OnItemClickEvent onItemClickEvent, OnItemMiscOpenDialog onItemMiscOpenDialog) {
        this.context = context;
        this.allMusics = allMusics;
        this.onItemClickEvent = onItemClickEvent;
        this.onItemMiscOpenDialog = onItemMiscOpenDialog;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Only the last path segment is shown; the listeners receive the full path.
        File file = new File(allMusics.get(position));
        holder.itemTextMusicName.setText(file.getName());


        // Listeners are replaced on every bind and capture the position passed to that bind, not
        // the holder's live position; the lint warning about this is suppressed on the parameter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickEvent.onItemClick(allMusics.get(position));
            }
        });


        holder.itemImageAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemMiscOpenDialog.onItemMusicOpenDialog(allMusics.get(position));

            }
        });


    }

    @Override
    public int getItemCount() {
        return allMusics.size();
    }

    public interface OnItemClickEvent {
        void onItemClick(String musicPath);
    }

    public interface OnItemMiscOpenDialog{
        void onItemMusicOpenDialog(String musicPath);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView itemTextMusicName;
        private ImageView itemImageAdd;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemTextMusicName = itemView.findViewById(R.id.itemTextMusicName);
            itemImageAdd = itemView.findViewById(R.id.itemImageAdd);
        }
    }
}
