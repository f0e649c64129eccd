/*
 * Lists PlayerItem rows with a name and a serial, tinting each row with a colour picked from a
 * fixed palette by the item's total player count, so items with the same count share a colour. The
 * group icon shows only when the count is 2 or 4. In both branches the name text, the count card
 * and a translucent row background all use that colour.
 */
package com.beltetra.tunament.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.model.PlayerItem;

import java.util.ArrayList;

public class PlayeredAdapter extends RecyclerView.Adapter<PlayeredAdapter.ViewHolder> {


    /**
     * A palette of twelve colours, indexed by totalPlayers % colors.length.
     */
    private final int[] colors = {
            Color.parseColor("#EF9A9A"), // Pastel Red
            Color.parseColor("#A5D6A7"), // Pastel Green
            Color.parseColor("#90CAF9"), // Pastel Blue
            Color.parseColor("#FFCC80"), // Pastel Orange
            Color.parseColor("#CE93D8"), // Pastel Purple
            Color.parseColor("#80DEEA"), // Pastel Cyan
            Color.parseColor("#F48FB1"), // Pastel Pink
            Color.parseColor("#DCE775"), // Pastel Lime
            Color.parseColor("#80CBC4"), // Pastel Teal
            Color.parseColor("#9FA8DA"), // Pastel Indigo
            Color.parseColor("#FFE082"), // Pastel Amber
            Color.parseColor("#BCAAA4")  // Pastel Brown
    };
    /**
     * Used to inflate the rows instead of the parent's context.
     */
    Context context;
    /**
     * Held by reference and must be non-null, since getItemCount calls size() on it.
     */
    ArrayList<PlayerItem> list;

    public PlayeredAdapter(Context context, ArrayList<PlayerItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playered, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlayerItem item = list.get(position);

        // NULL-SAFE BIND
        String name = item.getName() != null ? item.getName() : "Unknown";
        int totalPlayers = item.getTotalPlayers();
        holder.playerName.setText(name);
        // Appending "" turns the serial into a String, so setText takes it as text.
        holder.playerSerial.setText(item.getSerial() + "");

        // The palette index wraps around: a count of 4 picks index 4 (the fifth colour), and a
        // count of 14 picks index 2.
        int color = colors[item.getTotalPlayers() % colors.length];
        holder.playerName.setTextColor(color);

// Show the group icon only when total players is 2 or 4

        if (totalPlayers == 2 || totalPlayers == 4) {

            // Show view
            holder.groupIcon.setVisibility(View.VISIBLE);

            // Apply icon color
            holder.groupIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            holder.count.setCardBackgroundColor(color);

            // Player card background with alpha
            holder.mainlyt.setBackgroundColor(
                    ColorUtils.setAlphaComponent(color, 40)  // 40 = low alpha
            );
        } else {
            // Apply color to other views
            holder.groupIcon.setColorFilter(color);

            // Text color
            holder.playerName.setTextColor(color);

            // Count card background
            holder.count.setCardBackgroundColor(color);

            // Player card background with alpha
            holder.mainlyt.setBackgroundColor(
                    ColorUtils.setAlphaComponent(color, 40)  // 40 = low alpha
            );

            // Hide view
            holder.groupIcon.setVisibility(View.GONE);


        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView playerName, playerSerial;
        ImageView groupIcon;

        CardView count;

        RelativeLayout mainlyt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            playerName = itemView.findViewById(R.id.player_name);
            playerSerial = itemView.findViewById(R.id.player_serial);
            groupIcon = itemView.findViewById(R.id.groupIcon);
            count = itemView.findViewById(R.id.count);
            mainlyt = itemView.findViewById(R.id.mainlyt);
        }
    }
}
