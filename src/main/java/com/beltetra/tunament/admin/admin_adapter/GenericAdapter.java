/*
 * Binds a list of BaseModel rows to any row layout given by resource id, copying each named field
 * into a matching TextView and turning date-time strings into readable text. For rows that carry
 * slot counts and a match time, it also fills the slot texts, animates a progress bar and starts a
 * countdown through TimeUtils. Buttons found by resource name in each row report taps to one
 * OnItemActionListener, passing an action word, the row's BaseModel and its current position. The
 * field keys and TextView ids are parallel arrays, so key i is shown in view i.
 */
package com.beltetra.tunament.admin.admin_adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.R;
import com.beltetra.tunament.admin.BaseModel;
import com.beltetra.tunament.model.TimeUtils;

import java.util.List;

public class GenericAdapter extends RecyclerView.Adapter<GenericAdapter.ViewHolder> {

    private Context context;
    private List<BaseModel> dataList;

    private int layoutResId;
    /**
     * Read by index alongside fieldTextViews, and the bind loop runs over this array's length, so
     * fieldTextViews needs at least as many entries.
     */
    private String[] fieldKeys;
    private int[] fieldTextViews;

    /**
     * May be null, in which case taps on the row buttons do nothing.
     */
    private OnItemActionListener listener;

    private String tableName;
    /**
     * The action is "edit", "delete", "status" or "submit", matching the buttons wired in
     * bindActions.
     */
    public interface OnItemActionListener {
        void onAction(String action, BaseModel data, int position);
    }

    public GenericAdapter(Context context,
                          List<BaseModel> dataList,
                          int layoutResId,
                          String[] fieldKeys,
                          int[] fieldTextViews,
                          OnItemActionListener listener,
                          String tableName) {

        this.context = context;
        this.dataList = dataList;
        this.layoutResId = layoutResId;
        this.fieldKeys = fieldKeys;
        this.fieldTextViews = fieldTextViews;
        this.listener = listener;
        this.tableName = tableName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        BaseModel data = dataList.get(position);

        // Bind dynamic fields
        for (int i = 0; i < fieldKeys.length; i++) {
            String value = data.getField(fieldKeys[i]);
            holder.setText(fieldTextViews[i], value);
        }

        // Progress logic (safe handle)
        try {
            // Both counts arrive as strings, so a missing or non-numeric value throws here and the
            // catch skips the whole slot and progress block, leaving those views as they were.
            int total = Integer.parseInt(data.getField("total_slots"));
            int filled = Integer.parseInt(data.getField("filled_slots"));

            holder.setText(R.id.remaining_slots, (total - filled) + " Players Need");
            holder.setText(R.id.usercount, filled + "/" + total);

            ProgressBar progressBar = holder.item.findViewById(R.id.progressBar);
            // Multiplying before dividing keeps the percentage in integer math: total 10 and
            // filled 4 give "6 Players Need", "4/10" and progress 40. A total of 0 throws
            // ArithmeticException here, after the two texts are already set, and the catch
            // swallows it.
            int progress = (filled * 100) / total;
            progressBar.setMax(100);
            TimeUtils.animateProgress(progressBar, progress);

        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView day = holder.item.findViewById(R.id.day);
        TextView hour = holder.item.findViewById(R.id.hour);
        TextView min = holder.item.findViewById(R.id.min);
        TextView sec = holder.item.findViewById(R.id.sec);

        String matchTime = data.getField("match_time");

        // Rows without a match_time get no countdown started.
        if (matchTime != null) {
            TimeUtils.startCountdown(matchTime, day, hour, min, sec);
        }

        // Button actions
        holder.bindActions(data, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View item;
        View rowLayout;

        public ViewHolder(View item) {
            super(item);
            this.item = item;
            rowLayout = item.findViewById(
                    context.getResources().getIdentifier(
                            "tableRowRoot", "id", context.getPackageName()
                    )
            );
        }

        /**
         * Looks the view up by id on each call; a missing view is logged and skipped, and a null
         * value shows as empty text.
         */
        void setText(int id, String value) {
            TextView view = item.findViewById(id);

            if (view == null) {
                Log.e("TEXT_BIND_ERROR", "TextView not found for id: " + id);
                return;
            }

            Log.d("TEXT_BIND", "Setting value: " + value);

            // Only values shaped exactly as four digits, dash, two digits, dash, two digits, a
            // space and then hh:mm:ss digits go through TimeUtils.getReadableTime; other strings
            // are shown unchanged.
            if (value != null && value.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                value = TimeUtils.getReadableTime(value);
            }
            view.setText(value != null ? value : "");
        }
        /**
         * A row layout may include any subset of these four buttons, and setClick skips the ones
         * it lacks.
         */
        void bindActions(BaseModel data, int position) {
            setClick("btn_edit", "edit", data, position);
            setClick("btn_delete", "delete", data, position);
            setClick("status", "status", data, position);
            setClick("add_result", "submit", data, position);
        }

        void setClick(String idName, String action, BaseModel data, int position) {
            // Ids are resolved by name at bind time, so layouts need not declare every button;
            // getIdentifier returns 0 when no id of that name exists.
            int id = context.getResources().getIdentifier(
                    idName, "id", context.getPackageName());

            if (id != 0) {
                View v = item.findViewById(id);
                if (v != null) {
                    v.setOnClickListener(v1 -> {
                        if (listener != null) {
                            // The row's position at the time of the tap: rows removed above it
                            // since it was bound have moved it up.
                            listener.onAction(action, data, getAdapterPosition());
                        }
                    });
                }
            }
        }
    }
}
