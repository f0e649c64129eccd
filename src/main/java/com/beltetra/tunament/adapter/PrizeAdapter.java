/*
 * Shows each PrizeItem's title and its amount prefixed with "৳ ". The list is held as given, and a
 * null list shows no rows.
 */
package com.beltetra.tunament.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.model.PrizeItem;

import java.util.List;

public class PrizeAdapter extends RecyclerView.Adapter<PrizeAdapter.ViewHolder> {

    /**
     * May be null; getItemCount then returns 0, so onBindViewHolder never reads it.
     */
    private final List<PrizeItem> prizeList;

    public PrizeAdapter(List<PrizeItem> prizeList) {
        this.prizeList = prizeList;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_prize, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PrizeItem item = prizeList.get(position);
        holder.title.setText(item.getTitle());
        // An amount of 500 shows "৳ 500".
        holder.amount.setText("৳ " + item.getAmount());
    }

    @Override
    public int getItemCount() {
        return prizeList == null ? 0 : prizeList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, amount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.prizeTitle);
            amount = itemView.findViewById(R.id.prizeAmount);
        }
    }
}
