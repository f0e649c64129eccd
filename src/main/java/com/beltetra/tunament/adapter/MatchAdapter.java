/*
 * Binds MatchResult items to rows that show the title with the match id, the match type and a
 * formatted time. Tapping a row's result view first calls the listener and then opens a dialog
 * that lists the match's players through PlayerAdapter. The adapter holds the list it is given
 * without copying it, and updateList swaps in a new list and redraws every row. The dialog opens
 * only when a listener was passed in.
 */
package com.beltetra.tunament.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.dialog.Dialoged;
import com.beltetra.tunament.model.MatchResult;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.ViewHolder> {

    /**
     * Held by reference and may be null; getItemCount then reports zero rows, so binding never
     * runs.
     */
    private List<MatchResult> list;
    private OnItemClick listener;
    private Activity activity;
    private PrefsManager prefsManager;

    public MatchAdapter(Activity activity, List<MatchResult> list, OnItemClick listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    /**
     * newList must be non-null because its size is logged first. notifyDataSetChanged rebinds all
     * visible rows, with no per-item animations.
     */
    public void updateList(List<MatchResult> newList) {
        Log.e("ADAPTER_LIST", "New size: " + newList.size());
        this.list = newList;
        notifyDataSetChanged(); // For quick update
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.match_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        MatchResult match = list.get(position);
        prefsManager=new PrefsManager(activity);
        // Title
        holder.title.setText(match.getTitle() + " NO." + match.getMatchId());
        holder.type.setText(match.getMatchType());
        holder.time.setText(TimeUtils.formatMatchTime(match.getMatchTime()));

// -------- Manual Data Binding --------

        holder.viewResult.setOnClickListener(v -> {
            // With no listener a tap does nothing, and no dialog opens. The listener is called
            // before the dialog is built.
            if (listener != null) {
                listener.onViewResult(match);
                // The views below are looked up in the shown dialog, so these ids must exist in
                // dialog_player; findViewById returns null for an id missing from the layout.
                Dialog dialog = Dialoged.showDialog(activity, R.layout.dialog_player);
                TextView matchTitle = dialog.findViewById(R.id.match_title);
                TextView matchTime = dialog.findViewById(R.id.match_time);
                TextView matchPol = dialog.findViewById(R.id.poll);
                TextView matchKill = dialog.findViewById(R.id.kill);
                TextView matchFee = dialog.findViewById(R.id.fee);
                RecyclerView playerRecyclerView = dialog.findViewById(R.id.playerRecycler);

                matchTitle.setText(match.getTitle() + " NO." + match.getMatchId());
                matchTime.setText(TimeUtils.formatMatchTime(match.getMatchTime()));

                // Player list

                playerRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                // PlayerAdapter keeps its empty default list when getPlayers() returns null, so
                // the dialog then shows no rows.
                playerRecyclerView.setAdapter(new PlayerAdapter(match.getPlayers()));


            }
        });


    }

    @Override
    public int getItemCount() {
        return (list != null) ? list.size() : 0;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and rewrites it as "dd/MM/yy 'AT' hh:mm a", a 12-hour clock
     * with an AM/PM marker in the default locale. Any parse failure, including a null input,
     * returns raw unchanged.
     */
    private String formatTime(String raw) {
        try {
            SimpleDateFormat inputFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = inputFormat.parse(raw);

            SimpleDateFormat outputFormat =
                    new SimpleDateFormat("dd/MM/yy 'AT' hh:mm a", Locale.getDefault());

            return outputFormat.format(date);
        } catch (Exception e) {
            return raw;
        }
    }

    public interface OnItemClick {
        void onViewResult(MatchResult match);
    }

    /**
     * Looks up each row's views once, so binding does not search the layout again when a row is
     * reused.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, time, type;
        View viewResult;
        ImageView image;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time_end);
            type = itemView.findViewById(R.id.type);
            viewResult = itemView.findViewById(R.id.see_ruslt);
            image = itemView.findViewById(R.id.image);

        }
    }
}
