/*
 * Builds a tab strip from TabModel titles plus one trailing add-button row. The selected index is
 * the only shared state: clicking a tab stores its position, redraws all rows so just that tab is
 * colored, scaled and underlined, then calls OnTabClick.onTabSelect; the last row calls
 * onAddClick. updateTabs swaps the list reference while refreshData copies into the current list,
 * and both put the selection back on the first tab.
 */
package com.beltetra.tunament.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.model.TabModel;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder> {

    List<TabModel> list;
    /**
     * Position of the highlighted tab, starting at 0.
     */
    int selected = 0;
    OnTabClick listener;
    Context context;

    public TabAdapter(Context context,List<TabModel> list, OnTabClick listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Takes the new list object itself and resets the selection to index 0.
     */
    public void updateTabs(List<TabModel> newList) {
        list = newList;
        notifyDataSetChanged();
        selected = 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_tab, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int pos) {

        // ADD ICON ITEM
        if (pos == list.size()) {
            // The row at list.size() is the add button counted by getItemCount; with two tabs,
            // rows 0 and 1 are tabs and row 2 is the add button.
            h.text.setVisibility(View.GONE);
            h.addIcon.setVisibility(View.VISIBLE);
            h.addIcon.setImageResource(R.drawable.matching);

            h.indicator.setVisibility(View.INVISIBLE);

            // A recycled holder may still be scaled up from a selected tab, so scale is returned
            // to 1.
            h.itemView.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            h.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onAddClick();
            });
            return;
        }

        // NORMAL TAB
        h.addIcon.setVisibility(View.GONE);
        // Both views are set again since a recycled holder may have been the add row.
        h.text.setVisibility(View.VISIBLE);
        h.text.setText(list.get(pos).getTitle());

        // Runs after layout through post, because before the title is laid out its width can read
        // as 0; the indicator is then sized to the title width.
        h.text.post(() -> {
            int textWidth = h.text.getWidth();
            ViewGroup.LayoutParams params = h.indicator.getLayoutParams();
            params.width = textWidth;
            h.indicator.setLayoutParams(params);
        });

        boolean isSelected = selected == pos;

        h.text.setTextColor(isSelected
                ? context.getColor(R.color.indianred)
                : context.getColor(R.color.tab_inactive));

        h.indicator.setVisibility(isSelected
                ? View.VISIBLE
                : View.INVISIBLE);

        // Enlarges the selected tab to 108% and returns the others to normal size.
        h.itemView.animate()
                .scaleX(isSelected ? 1.08f : 1f)
                .scaleY(isSelected ? 1.08f : 1f)
                .setDuration(180)
                .start();

        h.itemView.setOnClickListener(v -> {
            // A full redraw is needed so the tab selected before also drops its highlight.
            selected = pos;
            notifyDataSetChanged();
            if (listener != null) listener.onTabSelect(pos);
        });
    }

    @Override
    public int getItemCount() {
        return list.size() + 1; // + add button
    }

    /**
     * Clears and refills the list the adapter holds, the same object passed to the constructor or
     * updateTabs, so the caller sees the change too.
     */
    public void refreshData(List<TabModel> newList) {
        list.clear();
        list.addAll(newList);
        selected = 0;
        notifyDataSetChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView addIcon;
        View indicator;

        public ViewHolder(@NonNull View v) {
            super(v);
            text = v.findViewById(R.id.tabTitle);
            addIcon = v.findViewById(R.id.addIcon);
            indicator = v.findViewById(R.id.tabIndicator);
        }
    }

    public interface OnTabClick {
        void onTabSelect(int index);
        void onAddClick();
    }
}
