/*
 * Holds the editable result rows for a match: each ResultItem gets fields for game UID, kills,
 * position and win amount, plus a nested TeamAdapter list when the item carries team entries.
 * Watchers on the four fields write each edit into the list element at the holder's current
 * adapter position, and validateRow colours fields whose values break the rules. Callers read the
 * entered results through getData or getCleanData and can reset every row with clearAll. The list
 * reference is shared with the caller until setList replaces it.
 */
package com.beltetra.tunament.admin.admin_adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.admin.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
    private List<ResultItem> list;
    public ResultAdapter(List<ResultItem> list) {
        this.list = list;
    }

    /**
     * Swaps the reference, not the contents, and redraws all rows, so later edits go into newList.
     */
    public void setList(List<ResultItem> newList) {
        this.list = newList;
        notifyDataSetChanged();
    }

    /**
     * The live list that the watchers write into.
     */
    public List<ResultItem> getData() {
        return list;
    }
    public List<ResultItem> getCleanData() {
        // A new ArrayList that holds the same ResultItem objects, so later edits to rows still
        // show through its items; only adding or removing is kept apart.
        return new ArrayList<>(list); // returns fresh list
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_player_admin, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResultItem item = list.get(position);

        // All four old watchers come off before the setText calls below. They look up the item by
        // the holder's position, so otherwise they would write the bind-time text back into the
        // list.
        if (holder.uidWatcher != null)
            holder.etUid.removeTextChangedListener(holder.uidWatcher);

        if (holder.killWatcher != null)
            holder.etKill.removeTextChangedListener(holder.killWatcher);

        if (holder.posWatcher != null)
            holder.etPosition.removeTextChangedListener(holder.posWatcher);

        if (holder.winWatcher != null)
            holder.etWin.removeTextChangedListener(holder.winWatcher);


        // Only leaders see the UID field; for other rows it is hidden but still filled and
        // watched.
        if (item.isLeader()) {
            holder.etUid.setVisibility(View.VISIBLE);
        } else {
            holder.etUid.setVisibility(View.GONE);
        }

        holder.etUid.setText(item.getGame_uid());

        // A stored 0 shows as an empty field, so untouched fields read blank rather than "0".
        holder.etKill.setText(item.getKills() == 0 ? "" : String.valueOf(item.getKills()));
        holder.etPosition.setText(item.getPosition() == 0 ? "" : String.valueOf(item.getPosition()));
        holder.etWin.setText(item.getWin_amount() == 0 ? "" : String.valueOf(item.getWin_amount()));

        if (item.getTeamList() != null && !item.getTeamList().isEmpty()) {

            holder.rvTeam.setVisibility(View.VISIBLE);
            holder.rvTeam.setNestedScrollingEnabled(false);
            // A reused holder keeps the layout manager it got on an earlier bind; only the nested
            // adapter is replaced each time.
            if (holder.rvTeam.getLayoutManager() == null) {
                holder.rvTeam.setLayoutManager(
                        new LinearLayoutManager(holder.itemView.getContext())
                );
                holder.rvTeam.setHasFixedSize(false);
            }

            // The nested adapter edits the same TeamItem objects this item holds, so team changes
            // reach the list without any callback.
            TeamAdapter adapter = new TeamAdapter(item.getTeamList());
            holder.rvTeam.setAdapter(adapter);

        } else {
            holder.rvTeam.setVisibility(View.GONE);
        }

        holder.uidWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The position is read at edit time rather than captured at bind, so the edit
                // lands on whichever item the holder shows now; when the holder has no adapter
                // position, the edit is dropped.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                Log.e("DEBUG_UID", "POS: " + pos + " VAL: " + s.toString());
                list.get(pos).setGame_uid(s.toString().trim());
            }
        };
        holder.etUid.addTextChangedListener(holder.uidWatcher);

        holder.killWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                Log.e("DEBUG_KILL", "POS: " + pos + " VAL: " + s.toString());
                String val = s.toString();
                // Empty text stores 0, and text that is no int (a lone "-", say) also stores 0
                // through safeInt.
                list.get(pos).setKills(val.isEmpty() ? 0 : safeInt(val));
            }
        };
        holder.etKill.addTextChangedListener(holder.killWatcher);

        holder.posWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                Log.e("DEBUG_POS", "POS: " + pos + " VAL: " + s.toString());
                String val = s.toString();
                list.get(pos).setPosition(val.isEmpty() ? 0 : safeInt(val));
            }
        };
        holder.etPosition.addTextChangedListener(holder.posWatcher);

        holder.winWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                Log.e("DEBUG_WIN", "POS: " + pos + " VAL: " + s.toString());
                String val = s.toString();
                // Parsed as a double, so "12.5" stores 12.5, while empty or unparsable text stores
                // 0.
                list.get(pos).setWin_amount(val.isEmpty() ? 0.0 : safeDouble(val));
            }
        };
        holder.etWin.addTextChangedListener(holder.winWatcher);
        // Validation runs only here, at bind time, so typing does not recolour the fields until
        // the row is bound again, for example after clearAll or setList.
        validateRow(holder, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Any parse failure, including overflow, returns 0. TeamAdapter parses its fields with these too.
     */
    static int safeInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Like safeInt, any parse failure returns 0.
     */
    static double safeDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Blanks every row in place: after the redraw, the empty UID and zero values show as empty
     * fields, and validateRow then flags each UID and position.
     */
    public void clearAll() {
        for (ResultItem item : list) {
            item.setGame_uid("");
            item.setKills(0);
            item.setPosition(0);
            item.setWin_amount(0.0);
        }
        notifyDataSetChanged();
    }

    private void validateRow(ViewHolder holder, int pos) {

        if (pos == RecyclerView.NO_POSITION) return;

        ResultItem item = list.get(pos);

        // Reset backgrounds
        holder.etUid.setBackgroundResource(R.drawable.costome_inputext);
        holder.etKill.setBackgroundResource(R.drawable.costome_inputext);
        holder.etPosition.setBackgroundResource(R.drawable.costome_inputext);
        holder.etWin.setBackgroundResource(R.drawable.costome_inputext);
        holder.itemView.setBackgroundResource(R.drawable.costome_inputext);

        boolean hasError = false;

        // UID
        if (item.getGame_uid() == null || item.getGame_uid().trim().isEmpty()) {
            holder.etUid.setBackgroundResource(R.drawable.bg_action_button);
            hasError = true;
        }

        // KILL
        if (item.getKills() < 0) {
            holder.etKill.setBackgroundResource(R.drawable.bg_action_button);
            hasError = true;
        }

        // POSITION (empty / <=0)
        if (item.getPosition() <= 0) {
            holder.etPosition.setBackgroundResource(R.drawable.bg_action_button);
            hasError = true;
        }

        // POSITION duplicate
        if (item.getPosition() > 0) {
            // Counts every item with this position, the row itself included, so more than one
            // means a clash: positions 1, 2, 2 flag both rows holding 2 as they are bound.
            int countSame = 0;

            for (ResultItem r : list) {
                if (r.getPosition() == item.getPosition()) {
                    countSame++;
                }
            }

            if (countSame > 1) {
                holder.etPosition.setBackgroundResource(R.drawable.bg_action_button);
                hasError = true;
            }
        }

        if (item.getWin_amount() < 0) {
            holder.etWin.setBackgroundResource(R.drawable.bg_action_button);
            hasError = true;
        }
        // A first-place row with no errors gets the whole row highlighted, using the same drawable
        // that flags fields.
        if (item.getPosition() == 1 && !hasError) {
            holder.itemView.setBackgroundResource(R.drawable.bg_action_button);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        EditText etUid, etKill, etPosition, etWin;
        RecyclerView rvTeam;
        TextWatcher uidWatcher, killWatcher, posWatcher, winWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            etUid = itemView.findViewById(R.id.etUid);
            etKill = itemView.findViewById(R.id.etKill);
            etPosition = itemView.findViewById(R.id.etPosition);
            etWin = itemView.findViewById(R.id.etWin);
            rvTeam = itemView.findViewById(R.id.rvTeam);
        }
    }

    /**
     * Empty before and during hooks let subclasses supply only afterTextChanged; TeamAdapter uses
     * this class too.
     */
    public static abstract class SimpleTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }
}
