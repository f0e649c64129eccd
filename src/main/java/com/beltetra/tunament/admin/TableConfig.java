/*
 * Keeps per-table display settings in static maps keyed by a table name, and applies them to a
 * row's TextViews. Each per-column array is read by position against the view-ID array for the
 * same key, so index i in every style array refers to the i-th ID. The static block fills in only
 * match_list, and only its widths and heights. The size, colour, gravity and line maps stay empty,
 * so applyColumnSizes skips those settings. Views must sit in a TableRow, since both sizing
 * methods cast their layout params to TableRow.LayoutParams.
 */
package com.beltetra.tunament.admin;

import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.beltetra.tunament.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TableConfig {


    // Key mapping for each table
    public static Map<String, ArrayList<String>> tableKeys = new HashMap<>();

    // Values mapping (labels/headers)
    public static Map<String, ArrayList<String>> tableLabels = new HashMap<>();

    // TextView ID mapping for applying values
    public static Map<String, int[]> tableTextViews = new HashMap<>();

    // Column width (in dp) – null = auto
    public static Map<String, Integer[]> tableWidths = new HashMap<>();

    // Column height (in dp) – null = auto
public static Map<String, Integer[]> tableHeights = new HashMap<>();


    // Text Sizes (in sp)
    public static Map<String, Integer[]> tableTextSizes = new HashMap<>();

    // Text Colors (HEX / int)
    public static Map<String, Integer[]> tableTextColors = new HashMap<>();

    // Gravity / Alignment
    public static Map<String, Integer[]> tableGravity = new HashMap<>();

    // Max Line Limit
    public static Map<String, Integer[]> tableMaxLines = new HashMap<>();

    static {
        // ----------- Match List Table ----------- //
        tableKeys.put("match_list", new ArrayList<>(Arrays.asList("title", "match_time", "map_name" , "match_type" , "prize_pool", "per_kill", "entry_fee", "status")));
        // The match_list labels and heights have 17 entries. applyColumnSizes only loops over the
        // 8 view IDs, so only the first 8 height entries are read; the widths are given in the
        // order of the 8 views.
        tableLabels.put("match_list", new ArrayList<>(Arrays.asList("ID", "Match ID","Title", "Game", "Match Type", "Entry Fee", "Per Kill", "Prize Pool", "Total Slots", "Filled Slots", "Map Name", "Mode", "Match Time", "Room ID", "Room Password", "Status", "Created At")));
        // The order here defines column positions. title is column 0 and gets width 250 dp; status
        // is column 7 and gets 80 dp.
        tableTextViews.put("match_list", new int[]{R.id.title , R.id.time_end , R.id.map , R.id.type , R.id.win_periz , R.id.per_kill , R.id.entry_fee , R.id.status});

        // Column widths (in dp)
        tableWidths.put("match_list",new Integer[]{
                250,
                100,
                100,
                100,
                120,
                100,
                160,
                80
        });

// Column heights (in dp)
        tableHeights.put("match_list",new Integer[]{
                40,
                40,
                40,
                40,
                40,
                40,
                40,
                40,
                40,
                40,
                40,
                40,
                40,
                40,
                40,
                40,
                40

        });


    }

    /**
     * Sets one view's width and height from dp values by truncating instead of rounding. At
     * density 1.75, a 250 dp width gives 437 px here but 438 px through dpToPx. The view's layout
     * params must already exist and be TableRow.LayoutParams, or the cast fails.
     */
    public static void setSize(TextView textView,int width, int height) {
        int widthPx = (int) (width * textView.getResources().getDisplayMetrics().density);
        int heightPx = (int) (height * textView.getResources().getDisplayMetrics().density);
        TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
        params.width = widthPx;
        params.height = heightPx;
        textView.setLayoutParams(params);
    }

    public static void applyColumnSizes(String tableKey, View container) {
        // An unknown table key is ignored and leaves the views untouched.
        if (!tableTextViews.containsKey(tableKey)) return;

        int[] ids = tableTextViews.get(tableKey);
        // Each lookup yields null when the table has no entry in that map, and the loop then skips
        // that setting for every column.
        Integer[] widths = (tableWidths != null && tableWidths.containsKey(tableKey)) ? tableWidths.get(tableKey) : null;
        Integer[] heights = (tableHeights != null && tableHeights.containsKey(tableKey)) ? tableHeights.get(tableKey) : null;
        Integer[] sizes = (tableTextSizes != null && tableTextSizes.containsKey(tableKey)) ? tableTextSizes.get(tableKey) : null;
        Integer[] colors = (tableTextColors != null && tableTextColors.containsKey(tableKey)) ? tableTextColors.get(tableKey) : null;
        Integer[] gravity = (tableGravity != null && tableGravity.containsKey(tableKey)) ? tableGravity.get(tableKey) : null;
        Integer[] maxLines = (tableMaxLines != null && tableMaxLines.containsKey(tableKey)) ? tableMaxLines.get(tableKey) : null;

        // A column is styled only when its array is long enough and the entry is non-null. Shorter
        // arrays and null entries leave the view's existing values in place.
        for (int i = 0; i < ids.length; i++) {
            View v = container.findViewById(ids[i]);
            // IDs not found in this container, or found on a view that is not a TextView, are
            // skipped without error.
            if (!(v instanceof TextView)) continue;

            TextView tv = (TextView) v;
            TableRow.LayoutParams lp = (TableRow.LayoutParams) tv.getLayoutParams();

            // Width
            if (widths != null && i < widths.length && widths[i] != null) {
                lp.width = dpToPx(tv, widths[i]);
            }

            // Height
            if (heights != null && i < heights.length && heights[i] != null) {
                lp.height = dpToPx(tv, heights[i]);
            }

            // TextSize
            if (sizes != null && i < sizes.length && sizes[i] != null) {
                // The int is taken as sp, the unit setTextSize uses by default.
                tv.setTextSize(sizes[i]);
            }

            // TextColor
            if (colors != null && i < colors.length && colors[i] != null) {
                // Entries are ARGB colour ints, not resource IDs.
                tv.setTextColor(colors[i]);
            }

            // Gravity
            if (gravity != null && i < gravity.length && gravity[i] != null) {
                tv.setGravity(gravity[i]);
            }

            // Max Lines
            if (maxLines != null && i < maxLines.length && maxLines[i] != null) {
                tv.setMaxLines(maxLines[i]);
                tv.setEllipsize(TextUtils.TruncateAt.END);
            }

            // Setting the edited params back on the view requests a new layout, so the width and
            // height changes take effect together.
            tv.setLayoutParams(lp);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 250 dp at density 1.75 is
     * 437.5, plus 0.5 gives 438.
     */
    private static int dpToPx(View v, int dp) {
        float density = v.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
