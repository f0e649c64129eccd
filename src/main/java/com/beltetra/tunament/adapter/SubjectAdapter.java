/*
 * Shows subject categories from the shared MakeList.subjectList as clickable cards and narrows
 * them with a text filter. Two copies are kept: allSubjects is the full snapshot and subjects is
 * what is displayed, so filter rebuilds subjects from allSubjects, and refreshData re-copies both
 * after MakeList.subjectList changes. Taps reach the OnItemClickListener with the row position.
 */
package com.beltetra.tunament.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.model.MakeList;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {

    private final Context context;
    /**
     * Rows currently displayed; after filter this is a subset of allSubjects.
     */
    private ArrayList<HashMap<String, String>> subjects;
    /**
     * Full snapshot; both lists are separate copies, so clearing either never touches
     * MakeList.subjectList.
     */
    private ArrayList<HashMap<String, String>> allSubjects;

    private final OnItemClickListener listener;

    public SubjectAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.subjects = new ArrayList<>(MakeList.subjectList);
        this.allSubjects = new ArrayList<>(MakeList.subjectList);
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.catagory_itame, parent, false);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {

        HashMap<String, String> subject = subjects.get(position);

        holder.title.setText(subject.get("subjectName"));
        // Shows the stored match_Count string as-is; a missing key gives the text "null matche
        // available".
        holder.match_found.setText(subject.get("match_Count")  +" matche available");
        // The icon value is read as a drawable resource id in decimal text; a missing or
        // non-numeric value, or any other failure here, falls back to the matching drawable.
        try {
            holder.icon.setImageResource(Integer.parseInt(subject.get("icon")));
        } catch (Exception e) {
            holder.icon.setImageResource(R.drawable.matching);
        }

        holder.catagoryClick.setOnClickListener(v -> {
            // position is the index in the displayed list, so after filter it can differ from the
            // same subject's index in MakeList.subjectList.
            listener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public void filter(String text) {
        subjects.clear();

        // Null or blank text restores every subject; otherwise subjectName must contain the text
        // ignoring case, e.g. "mat" keeps "Math". Entries without a subjectName never match a
        // non-blank search.
        if (text == null || text.trim().isEmpty()) {
            subjects.addAll(allSubjects);
        } else {
            for (HashMap<String, String> sub : allSubjects) {
                String name = sub.get("subjectName");
                if (name != null && name.toLowerCase().contains(text.toLowerCase())) {
                    subjects.add(sub);
                }
            }
        }
        notifyDataSetChanged();
    }

    /* ================= REFRESH ================= */

    public void refreshData() {
        // Replaces both lists from MakeList.subjectList, so any active filter is dropped.
        subjects.clear();
        subjects.addAll(MakeList.subjectList);

        allSubjects.clear();
        allSubjects.addAll(MakeList.subjectList);

        notifyDataSetChanged();
    }

    /* ================= VIEW HOLDER ================= */

    static class SubjectViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        CardView catagoryClick;
        TextView match_found;

        public SubjectViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.cat_view);
            title = itemView.findViewById(R.id.cat_title);

            match_found = itemView.findViewById(R.id.match_found);
            catagoryClick = itemView.findViewById(R.id.catagoryClick);
        }
    }

    /* ================= INTERFACE ================= */

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
