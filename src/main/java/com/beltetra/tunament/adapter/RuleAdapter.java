/*
 * Shows one row per RuleModel with its title and description, inflating rows through the activity
 * given to the constructor. The list is held by reference and must be non-null, because
 * getItemCount calls size() on it without a check.
 */
package com.beltetra.tunament.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.model.RuleModel;

import java.util.List;

public class RuleAdapter extends RecyclerView.Adapter<RuleAdapter.ViewHolder> {
    List<RuleModel> list;
    private final Activity activity;

    public RuleAdapter(Activity activity,List<RuleModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with parent and false sizes the row from the RecyclerView's layout params
        // without attaching it; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_rule, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position comes from RecyclerView and is always within 0..size-1 of the list it last
        // reported.
        RuleModel rule = list.get(position);
        holder.title.setText(rule.getTitle());
        holder.desc.setText(rule.getDescription());



    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, desc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.ruleTitle);
            desc = itemView.findViewById(R.id.ruleDesc);
        }
    }
}
