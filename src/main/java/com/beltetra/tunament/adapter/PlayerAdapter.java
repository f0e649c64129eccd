/*
 * Shows a ranked list of PlayerResult rows: a serial number taken from the row position, the name,
 * kills, position, rank and win amount in TK. Row colours depend only on the adapter position. The
 * first three rows each get their own colours, the next two share a blue style, and later rows
 * alternate between two stripe colours. Each bind first resets every colour to a default and then
 * applies the position's overrides, because RecyclerView reuses holders and a recycled row could
 * otherwise keep a top-rank colour.
 */
package com.beltetra.tunament.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.model.PlayerResult;
import com.beltetra.tunament.model.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.ViewHolder> {

    /**
     * Never null: the constructor keeps this empty default when given null, and updateList ignores
     * null.
     */
    private List<PlayerResult> list = new ArrayList<>();

    /**
     * Keeps the caller's list object, while updateList stores a copy of the list it receives.
     */
    public PlayerAdapter(List<PlayerResult> list) {
        if (list != null) this.list = list;
    }

    /**
     * A null list is ignored and the current rows stay. A copy is stored, so later changes to
     * newList do not change the rows.
     */
    public void updateList(List<PlayerResult> newList) {
        if (newList == null) return;
        this.list = new ArrayList<>(newList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_player, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        PlayerResult p = list.get(position);

        // Row Item Count
        holder.serial.setText(String.valueOf(position + 1));

        // Player Name
        holder.name.setText(p.getName() != null ? p.getName() : "N/A");

        // Numeric Values
        holder.kills.setText(String.valueOf(p.getKills()));
        holder.position.setText(String.valueOf(p.getPosition()));
        holder.rank.setText(String.valueOf(p.getRank()));
        // The win amount is turned into a string, passed through TimeUtils.getSafeInt, and " TK"
        // is appended; a result of 150 reads "150 TK".
        holder.win.setText(TimeUtils.getSafeInt(String.valueOf(p.getWinAmount())) + " TK");

        // Default
        holder.itemView.setBackgroundResource(R.color.white);
        holder.count.setCardBackgroundColor(holder.itemView.getContext().getColor(R.color.gray_light));
        holder.serial.setTextColor(holder.itemView.getContext().getColor(R.color.black));
        holder.name.setTextColor(holder.itemView.getContext().getColor(R.color.black));
        holder.kills.setTextColor(holder.itemView.getContext().getColor(R.color.black));
        holder.win.setTextColor(holder.itemView.getContext().getColor(R.color.green_dark));

        // -----------------------------------------
        // TOP 1
        // -----------------------------------------
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.color.top1);
            holder.count.setCardBackgroundColor(holder.itemView.getContext().getColor(R.color.top1_dark));
            holder.serial.setTextColor(holder.itemView.getContext().getColor(R.color.white));
            holder.name.setTextColor(holder.itemView.getContext().getColor(R.color.black));
            holder.win.setTextColor(holder.itemView.getContext().getColor(R.color.green_dark));
        }

        // -----------------------------------------
        // TOP 2
        // -----------------------------------------
        else if (position == 1) {
            holder.itemView.setBackgroundResource(R.color.top2);
            holder.count.setCardBackgroundColor(holder.itemView.getContext().getColor(R.color.top2_dark));
            holder.serial.setTextColor(holder.itemView.getContext().getColor(R.color.white));
        }

        // -----------------------------------------
        // TOP 3
        // -----------------------------------------
        else if (position == 2) {
            holder.itemView.setBackgroundResource(R.color.top3);
            holder.count.setCardBackgroundColor(holder.itemView.getContext().getColor(R.color.top3_dark));
            holder.serial.setTextColor(holder.itemView.getContext().getColor(R.color.white));
        }

        // -----------------------------------------
        // TOP 4 to 5 (Blue)
        // -----------------------------------------
        else if (position < 5) {
            holder.itemView.setBackgroundResource(R.color.top4);
            holder.count.setCardBackgroundColor(holder.itemView.getContext().getColor(R.color.blue_light));
        }

        // -----------------------------------------
        // BELOW TOP 5 (striped rows)
        // -----------------------------------------
        else {
            // Odd / Even row
            if (position % 2 == 0) {
                holder.itemView.setBackgroundResource(R.color.row_even);
            } else {
                holder.itemView.setBackgroundResource(R.color.row_odd);
            }

            // Serial box color
            holder.count.setCardBackgroundColor(holder.itemView.getContext().getColor(R.color.gray_light));

            // Text colors
            holder.serial.setTextColor(holder.itemView.getContext().getColor(R.color.white));
            holder.name.setTextColor(holder.itemView.getContext().getColor(R.color.black));

            holder.win.setTextColor(holder.itemView.getContext().getColor(R.color.green_dark));
        }
    }


    @Override
    public int getItemCount() {
        return (list != null) ? list.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView serial, name, kills, position, rank, win;
        CardView count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            count = itemView.findViewById(R.id.count);

            serial = itemView.findViewById(R.id.player_serial);
            name = itemView.findViewById(R.id.player_name);
            kills = itemView.findViewById(R.id.player_kills);
            position = itemView.findViewById(R.id.player_position);
            rank = itemView.findViewById(R.id.player_rank);
            win = itemView.findViewById(R.id.player_win);
        }
    }
}
