/*
 * Shows each font file found in the app's fonts asset folder as a list row drawn in that font, and
 * reports taps to a listener. The constructor reads the folder listing once into fontsPath.
 * onBindViewHolder and the click handler each build a Typeface from "fonts/" plus the stored
 * entry, so the row preview and the typeface given to the listener come from the same asset.
 */
package com.pelbevio.intromaker.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.utils.Helper;

import java.util.ArrayList;
import java.util.Arrays;

public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {

    private OnFontsClickEvent onFontsClickEvent;
    private Context context;
    /**
     * Entries are names relative to the fonts asset folder, not full paths; the folder prefix is
     * added whenever a font is loaded.
     */
    private ArrayList<String> fontsPath = new ArrayList<>();

    public FontsAdapter(Context context, OnFontsClickEvent onFontsClickEvent) {
        this.context = context;
        this.onFontsClickEvent = onFontsClickEvent;

        String[] fontsArray = Helper.listAssetFolders(context,"fonts");
        fontsPath.addAll(Arrays.asList(fontsArray));

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A new Typeface is read from assets on every bind, including when a recycled row is bound
        // again.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/"+fontsPath.get(position));
        holder.itemTextFont.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        return fontsPath.size();
    }


    public interface OnFontsClickEvent{
        void onFontsClick(String fontsPath,Typeface typeface);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView itemTextFont;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemTextFont = itemView.findViewById(R.id.itemTextFont);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the stored entry without the folder prefix, along with a newly
                    // created Typeface for the same asset.
                    onFontsClickEvent.onFontsClick(fontsPath.get(getAdapterPosition()),
                            Typeface.createFromAsset(context.getAssets(), "fonts/"+ fontsPath.get(getAdapterPosition())));
                }
            });
        }


    }
}
