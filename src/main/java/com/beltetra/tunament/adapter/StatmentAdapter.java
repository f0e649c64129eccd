/*
 * Shows transaction records in a RecyclerView, one withdraw_item row per TransactionsModel, with
 * the status text colored by its value. setData swaps in a list and redraws every row,
 * onBindViewHolder fills each recycled VH, and removeItem takes one row out. The list starts
 * empty, so getItemCount returns 0 until setData is called.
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
import com.beltetra.tunament.userview.TransactionsModel;

import java.util.ArrayList;
import java.util.List;

public class StatmentAdapter extends RecyclerView.Adapter<StatmentAdapter.VH> {

    List<TransactionsModel> list = new ArrayList<>();

    /**
     * Keeps the caller's list object itself rather than a copy, so removeItem later removes from
     * that same list.
     */
    public void setData(List<TransactionsModel> list) {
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

        TransactionsModel w = list.get(position);

        // Reset to visible on every bind because rows are recycled and an earlier bind without a
        // trx_id may have hidden it.
        holder.type.setVisibility(View.VISIBLE);
        // The amount is turned into text and passed through TimeUtils.getSafeInt before the TK
        // suffix is added.
        holder.amount.setText("Amount: "+TimeUtils.getSafeInt(String.valueOf(w.getAmount())) + " TK ");
        holder.status.setText(w.getStatus());
        holder.type.setText(w.getType());
        holder.date.setText(""+TimeUtils.formatMatchTime(w.getCreated_at()));
        String number = w.getTrx_id();
        String method = w.getMethod();

        // A trx_id that is null, empty or the text "null" in any case counts as missing; the type
        // then fills the number slot and the separate type view is hidden so the type is not shown
        // twice.
        if (number != null && !number.isEmpty() && !number.equalsIgnoreCase("null")) {
            holder.number.setText(number);
        } else {
            holder.number.setText(w.getType());
            holder.type.setVisibility(View.GONE);
        }

        // Same missing-value rule as trx_id; without a method the note is shown instead.
        if (method != null && !method.isEmpty() && !method.equalsIgnoreCase("null")) {
            holder.method.setText(method);
        } else {
            holder.method.setText(w.getNote());
        }

        // Exact, case-sensitive matches only; any other status, null included, falls through to
        // red.
        if ("pending".equals(w.getStatus())) {
            holder.status.setTextColor(Color.parseColor("#FFC107")); // yellow
        } else if ("success".equals(w.getStatus())) {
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
        TextView amount, method, number, status,type,date;
        public VH(View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.txtAmount);
            method = itemView.findViewById(R.id.txtMethod);
            number = itemView.findViewById(R.id.txtNumber);
            status = itemView.findViewById(R.id.txtStatus);
            date = itemView.findViewById(R.id.txtDate);
            type = itemView.findViewById(R.id.type);
        }
    }


    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward so their positions are refreshed.
        notifyItemRangeChanged(position, list.size());
    }


}
