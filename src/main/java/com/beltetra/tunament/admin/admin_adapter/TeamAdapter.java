/*
 * Edits kills, position and win amount for each TeamItem of one team, shown inside a ResultAdapter
 * row. Each watcher writes into the TeamItem captured at bind time, so the values land in the
 * objects the parent ResultItem holds. The holder keeps its watchers so the next bind can detach
 * them before replacing the text.
 */
package com.beltetra.tunament.admin.admin_adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.admin.TeamItem;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamVH> {

    /**
     * ResultAdapter builds this adapter only for a non-null, non-empty team list.
     */
    private List<TeamItem> list;

    public TeamAdapter(List<TeamItem> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public TeamVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_team_player_admin, parent, false);
        return new TeamVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TeamVH holder, int position) {

        // The item is captured here, and the watchers created below keep writing to it until the
        // holder is rebound and they are removed.
        TeamItem item = list.get(position);

        // Detach watchers of a previously bound item so it is not updated by the new text
        if (holder.killWatcher != null)
            holder.etKill.removeTextChangedListener(holder.killWatcher);
        if (holder.posWatcher != null)
            holder.etPos.removeTextChangedListener(holder.posWatcher);
        if (holder.winWatcher != null)
            holder.etWin.removeTextChangedListener(holder.winWatcher);

        // Zero shows as an empty field, and the text is set before the new watchers are attached
        // so it is not written back to the item.
        holder.etKill.setText(item.getKills() == 0 ? "" : String.valueOf(item.getKills()));
        holder.etPos.setText(item.getPosition() == 0 ? "" : String.valueOf(item.getPosition()));
        holder.etWin.setText(item.getWin_amount() == 0 ? "" : String.valueOf(item.getWin_amount()));

        holder.killWatcher = new ResultAdapter.SimpleTextWatcher() {
            public void afterTextChanged(Editable s) {
                // Empty text stores 0. Other text that is no int (a lone ".", say) stores 0 too.
                item.setKills(
                        s.toString().isEmpty() ? 0 : ResultAdapter.safeInt(s.toString())
                );
            }
        };
        holder.etKill.addTextChangedListener(holder.killWatcher);

        holder.posWatcher = new ResultAdapter.SimpleTextWatcher() {
            public void afterTextChanged(Editable s) {
                // Follows the same rule as kills: empty or non-int text stores 0.
                item.setPosition(
                        s.toString().isEmpty() ? 0 : ResultAdapter.safeInt(s.toString())
                );
            }
        };
        holder.etPos.addTextChangedListener(holder.posWatcher);

        // Empty text stores 0.0. Other text is parsed as a double, and 0.0 is stored while it is
        // none yet (a lone "." as the first character, say).
        holder.winWatcher = new ResultAdapter.SimpleTextWatcher() {
            public void afterTextChanged(Editable s) {
                item.setWin_amount(
                        s.toString().isEmpty() ? 0.0 : ResultAdapter.safeDouble(s.toString())
                );
            }
        };
        holder.etWin.addTextChangedListener(holder.winWatcher);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class TeamVH extends RecyclerView.ViewHolder {

        EditText etKill, etPos, etWin;
        /**
         * The watchers now attached to the three fields; they are null until the first bind.
         */
        TextWatcher killWatcher, posWatcher, winWatcher;

        public TeamVH(View itemView) {
            super(itemView);
            etKill = itemView.findViewById(R.id.etTeamKill);
            etPos = itemView.findViewById(R.id.etTeamPosition);
            etWin = itemView.findViewById(R.id.etTeamWin);
        }
    }
}
