/*
 * Shows a read-only list of MatchPlayer records in the players_admin row layout. Each field gets
 * one labelled TextView, the joined time is formatted by TimeUtils, and the player names are
 * joined into one bracketed string. The adapter keeps and mutates the list object passed to its
 * constructor, and updateData refills it in place and redraws every row.
 */
package com.beltetra.tunament.admin.admin_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.admin.MatchPlayer;
import com.beltetra.tunament.model.TimeUtils;

import java.util.ArrayList;

public class MatchPlayerAdapter extends RecyclerView.Adapter<MatchPlayerAdapter.ViewHolder> {

    private final Context context;
    /**
     * This is the same object the caller passed in, so when updateData clears and refills it, the
     * caller's list changes too.
     */
    private final ArrayList<MatchPlayer> list;

    public MatchPlayerAdapter(Context context, ArrayList<MatchPlayer> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.players_admin, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        MatchPlayer item = list.get(position);

        holder.txtMatchId.setText("Match #" + item.getMatchId());
        holder.txtUserId.setText("User: " + item.getUserId());
        holder.txtTeamId.setText("Team: " + item.getTeamId());
        holder.txtGameUid.setText("UID: " + item.getGameUid());

        holder.txtCurrentMembers.setText("Current: " + item.getCurrentMembers());
        holder.txtTeamMembers.setText("Max: " + item.getTeamMembers());

        holder.txtJoinedAt.setText("Joined: " + TimeUtils.formatMatchTime(item.getJoinedAt()));
        // Joins names with ", " and adds no trailing separator: players a and b give "Players: [
        // a, b ]", while a null or empty list gives "Players: [  ]".
        StringBuilder players = new StringBuilder();

        if (item.getPlayers() != null) {
            for (int i = 0; i < item.getPlayers().size(); i++) {
                players.append(item.getPlayers().get(i));

                if (i < item.getPlayers().size() - 1) {
                    players.append(", ");
                }
            }
        }

        holder.txtPlayers.setText("Players: [ " + players.toString() + " ]");
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    // Update data
    public void updateData(ArrayList<MatchPlayer> newList) {
        // newList must be a different object from the held list, because clearing first would
        // empty it before addAll copies from it. A null newList leaves the list empty.
        list.clear();
        if (newList != null) list.addAll(newList);
        // Redraws every row, since no per-item change is computed.
        notifyDataSetChanged();
    }

    // ViewHolder
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtMatchId, txtUserId, txtTeamId, txtGameUid;
        TextView txtCurrentMembers, txtTeamMembers, txtPlayers, txtJoinedAt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtMatchId = itemView.findViewById(R.id.txtMatchId);
            txtUserId = itemView.findViewById(R.id.txtUserId);
            txtTeamId = itemView.findViewById(R.id.txtTeamId);
            txtGameUid = itemView.findViewById(R.id.txtGameUid);

            txtCurrentMembers = itemView.findViewById(R.id.txtCurrentMembers);
            txtTeamMembers = itemView.findViewById(R.id.txtTeamMembers);

            txtPlayers = itemView.findViewById(R.id.txtPlayers);

            txtJoinedAt = itemView.findViewById(R.id.txtJoinedAt);
        }
    }
}
