/*
 * Lets an admin edit the prize amount for each PrizeItem in a list, writing each change straight
 * back into the item it was bound to. Each holder keeps its current TextWatcher so that a rebind
 * can detach it before the text is replaced.
 */
package com.beltetra.tunament.admin.admin_adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.admin.PrizeItem;

import java.util.List;

public class PrizeAdapter extends RecyclerView.Adapter<PrizeAdapter.ViewHolder> {

    /**
     * Shared with the caller; items are edited in place, so the caller reads the entered amounts
     * from its own list.
     */
    private List<PrizeItem> prizeList;
    public PrizeAdapter(List<PrizeItem> prizeList) {
        this.prizeList = prizeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_prize_admin, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PrizeItem item = prizeList.get(position);
        // Detach the watcher of a previously bound item so it is not updated by the new text
        if (holder.amountWatcher != null)
            holder.prizeAmount.removeTextChangedListener(holder.amountWatcher);
        holder.positionName.setText(item.getPositionName());
        // The text is set before the new watcher is attached, so filling the field does not call
        // setPrizeAmount on the item.
        holder.prizeAmount.setText(String.valueOf(item.getPrizeAmount()));

        holder.amountWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                try {
                    // Empty text, non-digits and numbers beyond int range all store 0, so clearing
                    // the field sets the amount to 0.
                    item.setPrizeAmount(Integer.parseInt(s.toString()));
                } catch (Exception e) {
                    item.setPrizeAmount(0);
                }
            }
        };
        holder.prizeAmount.addTextChangedListener(holder.amountWatcher);
    }


    @Override
    public int getItemCount() {
        return prizeList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        EditText positionName, prizeAmount;
        /**
         * The watcher now attached to prizeAmount; it is null until the first bind.
         */
        TextWatcher amountWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            positionName = itemView.findViewById(R.id.positionNameEditText);
            prizeAmount = itemView.findViewById(R.id.prizeAmountEditText);
        }
    }
}
