/*
 * Shows withdrawal requests in a RecyclerView, one withdraw_item row per WithdrawModel, with the
 * status text colored by its value. setData replaces the list and redraws; removeItem takes one
 * row out with a removal animation. The list starts empty, so nothing shows before setData.
 */
package com.beltetra.tunament.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.model.TimeUtils;
import com.beltetra.tunament.userview.WithdrawModel;

import java.util.ArrayList;
import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.VH> {

    List<WithdrawModel> list = new ArrayList<>();

    /**
     * Keeps the caller's list object, not a copy; removeItem changes that same list.
     */
    public void setData(List<WithdrawModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.withdraw_item, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

        WithdrawModel w = list.get(position);

        // The amount is turned into text and passed through TimeUtils.getSafeInt before the TK
        // suffix is added.
        holder.amount.setText("Amount: "+TimeUtils.getSafeInt(String.valueOf(w.getAmount())) + " TK ");
        holder.method.setText(w.getMethod());
        holder.number.setText(w.getNumber());
        holder.status.setText(w.getStatus());
        holder.date.setText(""+TimeUtils.formatMatchTime(w.getCreated_at()));

        // Status color
        if ("pending".equals(w.getStatus())) {
            // Only exact, lowercase "pending" and "approved" get yellow and green; any other
            // status, null included, is shown red.
            holder.status.setTextColor(Color.parseColor("#FFC107")); // yellow
        } else if ("approved".equals(w.getStatus())) {
            holder.status.setTextColor(Color.parseColor("#4CAF50")); // green
        } else {
            holder.status.setTextColor(Color.parseColor("#F44336")); // red
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView amount, method, number, status,date;
        public VH(View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.txtAmount);
            method = itemView.findViewById(R.id.txtMethod);
            number = itemView.findViewById(R.id.txtNumber);
            status = itemView.findViewById(R.id.txtStatus);
            date = itemView.findViewById(R.id.txtDate);
        }
    }


    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from the removed position to the end so their positions stay current.
        notifyItemRangeChanged(position, list.size());
    }


}
