/*
 * Binds a list of match entries to cards in a RecyclerView, and builds the dialogs that open from
 * each card. Each bind works out whether the match has started or is full, and that drives the
 * countdown, the button text and whether joining is allowed. The card's button opens a details
 * dialog. That dialog loads the participant list from the server only for full matches, fills a
 * rules list for the match type, and opens a join form. In the form, the chosen mode decides which
 * name fields show and what the total fee is, and confirm validates the names and sends them with
 * ApiService.joinMatch. The bottom sheets receive the whole list plus a position.
 */
package com.beltetra.tunament.adapter;

import com.beltetra.tunament.server.ApiEndpoints;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.beltetra.tunament.R;
import com.beltetra.tunament.dialog.Dialoged;
import com.beltetra.tunament.model.Catagory;
import com.beltetra.tunament.model.LiveAnimationUtils;
import com.beltetra.tunament.model.PlayerItem;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.PrizeItem;
import com.beltetra.tunament.model.RuleCategory;
import com.beltetra.tunament.model.RuleModel;
import com.beltetra.tunament.model.TimeUtils;
import com.beltetra.tunament.model.User;
import com.beltetra.tunament.server.ApiCallback;
import com.beltetra.tunament.server.ApiService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    /**
     * Tag for every log line written by the join form and its API callback.
     */
    private static final String TAG = "JOIN_MATCH_DEBUG";
    /**
     * Used as the context for inflating rows, creating dialogs and toasts, reading PrefsManager
     * and building the nested list adapters.
     */
    private final Activity activity;
    /**
     * Kept as the reference passed in, not copied; getItemCount and both bottom sheets read this
     * same list.
     */
    private final ArrayList<Catagory> productList;
    /**
     * Only used to show the room and prize bottom sheets.
     */
    private final FragmentManager fragmentManager;

    public ProductAdapter(Activity activity, ArrayList<Catagory> productList, FragmentManager fragmentManager) {
        this.activity = activity;
        this.productList = productList;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent gives the row its layout params, and attachToRoot false leaves attaching
        // to the RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.match_view, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Public static, so every adapter instance and every row shares these two values; each bind
     * overwrites both before copying them into locals.
     */
    public static  String fillSlot ;
    public static  String remainingSlot;
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Catagory product = productList.get(position);
        PrefsManager prefsManager = PrefsManager.getInstance(activity);
        // The stored user is read on every bind but only used later, inside the confirm handler,
        // for its app uid.
        User user = prefsManager.getObject("current_user", User.class);
        // A null entry skips all binding, so a recycled holder keeps the texts and click listeners
        // of whatever row it showed before.
        if (product != null) {
              fillSlot  = String.valueOf(product.getFilled_slots());
              remainingSlot = String.valueOf(product.getRemaining_slots());
            // Slot count of this match, used by its dialogs (the static field holds the last bound row)
            String slotsLeft = remainingSlot;
            // totalSlots and filledSlots go through Integer.parseInt, which throws
            // NumberFormatException on any text that is not a plain integer and would stop this
            // bind.
            int entryFee  = TimeUtils.getSafeInt(String.valueOf(product.getEntry_fee()));
            int totalSlots = Integer.parseInt(String.valueOf(product.getTotal_slots()));
            int filledSlots = Integer.parseInt(fillSlot);

            boolean isStarted = TimeUtils.isMatchStarted(product.getMatch_time());
            // Example: 48 filled of 48 total makes the match full, and so does any count when
            // total is 0.
            boolean isFull = filledSlots >= totalSlots;

            // Progress bar setup
            holder.progressBar.setMax(totalSlots);
            // The max is set first so the animated value is scaled against the slot total, e.g. 12
            // filled of 48 fills a quarter of the bar.
            TimeUtils.animateProgress(holder.progressBar, filledSlots);

            holder.match_strt.setVisibility(View.VISIBLE);
            // Always set title
            holder.title.setText(product.getTitle()+" NO."+product.getId());
            holder.time_end.setText(TimeUtils.formatMatchTime(product.getMatch_time()));
            holder.map.setText(product.getMap_name());
            holder.type.setText(product.getMode());
            holder.win_periz.setText(String.valueOf(product.getPrize_pool()));
            holder.per_kill.setText(String.valueOf(product.getPer_kill()));
            holder.entry_fee.setText(String.valueOf(product.getEntry_fee()));
            // Full rows show a fixed label instead of the remaining count, e.g. "6 Players Need"
            // when 6 slots are left.
            if (isFull) {
                holder.remaining_slots.setText("Match Full");
            } else {
                holder.remaining_slots.setText(remainingSlot+ " Players Need");
            }
            // Shows filled over total, e.g. "12 / 48".
            holder.usercount.setText(fillSlot + " / " + product.getTotal_slots());

            //Start CountDown (ALWAYS) -
            TimeUtils.startCountdown(product.getMatch_time(), holder.day, holder.hour, holder.min, holder.sec);

            //STATE HANDLING -
            if (isStarted) {
                // Match started → Countdown জায়গায় Live দেখাবে
                holder.match_strt.setVisibility(View.GONE);
                // Only this branch starts the live effect; the other two call clearAnimation on
                // the same view so a recycled holder does not keep an animation from an earlier
                // started row.
                LiveAnimationUtils.startLiveEffect(holder.live_dot);
                // Bottom button → Live (disabled)
                holder.join_button.setText("Live");
                holder.join_button.setBackgroundResource(R.drawable.joined);
                holder.bottom_view.setBackgroundResource(R.color.background);
                // Disable join button
                holder.join_button.setEnabled(false);
                holder.join_button.setClickable(false);
                holder.join_button.setAlpha(0.6f);

                // timer
                holder.day.setText("00");
                holder.hour.setText("00");
                holder.min.setText("00");
                holder.sec.setText("LIVE");
                
            }
            else if (isFull) {

                holder.match_strt.setVisibility(View.VISIBLE);

                //Bottom button -> Closed
                holder.join_button.setText("Closed");
                holder.join_button.setBackgroundResource(R.drawable.closs_bg);
                holder.bottom_view.setBackgroundResource(R.drawable.closs_bg);
                // A full but unstarted match keeps the card button enabled so its details dialog,
                // and with it the participant list, can still open; the join control inside that
                // dialog is disabled for this case.
                holder.join_button.setEnabled(true);
                holder.join_button.setClickable(true);
                holder.join_button.setAlpha(0.7f);
                holder.live_dot.clearAnimation();

            }else {
                // Normal → Countdown running, join enable
                holder.match_strt.setVisibility(View.VISIBLE);
                holder.join_button.setText("Join");
                holder.join_button.setEnabled(true);
                holder.join_button.setClickable(true);
                holder.join_button.setAlpha(1f);
                holder.join_button.setBackgroundResource(R.drawable.joined);
                holder.bottom_view.setBackgroundResource(R.color.background);
                holder.live_dot.clearAnimation();
                // startCountdown was already called above for every row, so running rows call it a
                // second time with the same arguments.
                TimeUtils.startCountdown(product.getMatch_time(), holder.day, holder.hour, holder.min, holder.sec);
            }

            holder.join_button.setOnClickListener(v -> {

                // A new dialog and new listeners are built on every click, and all of them capture
                // this bind's product, position, isFull, isStarted, entryFee and slotsLeft.
                Dialog dialog = Dialoged.showDialog(activity, R.layout.join_layout);
                TextView title = dialog.findViewById(R.id.title);
                TextView time_end = dialog.findViewById(R.id.time_end);
                TextView map = dialog.findViewById(R.id.map);
                TextView type = dialog.findViewById(R.id.type);
                TextView mode = dialog.findViewById(R.id.mode);
                TextView win_periz = dialog.findViewById(R.id.winPrize);
                TextView per_kill = dialog.findViewById(R.id.perKill);
                TextView entry_fee = dialog.findViewById(R.id.join_fee);
                TextView joinLabel = dialog.findViewById(R.id.join);
                TextView time_count = dialog.findViewById(R.id.time_count);
                TextView slotsAvailable = dialog.findViewById(R.id.slot_availabl);

                LinearLayout join = dialog.findViewById(R.id.join_button);

                CardView tutarial = dialog.findViewById(R.id.tutarial);
                CardView prticview = dialog.findViewById(R.id.prticview);
                ImageView ui_image = dialog.findViewById(R.id.ui_image);
                ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
                RecyclerView rec_View = dialog.findViewById(R.id.rec_View);
                CardView priz_Pool = dialog.findViewById(R.id.priz_Pool);
                RecyclerView recyclerView = dialog.findViewById(R.id.recyclerview);

                // The layout manager is set now, but the adapter is only set once the participant
                // request succeeds.
                rec_View.setLayoutManager(new LinearLayoutManager(activity));

                prticview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isFull is the value captured at bind time, so the participant list only
                        // loads for matches that were full when the row was bound.
                        if (!isFull) {
                            Toast.makeText(activity, "Match Not Full..!", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The null check guards all visibility toggles here and in the
                            // callbacks, and the placeholder image is hidden while loading.
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                                ui_image.setVisibility(View.GONE);
                            }

                            // The request is keyed by match type and row id, and both callbacks
                            // change only views of this dialog.
                            ApiService.Match_Players(ApiEndpoints.GET_PLAYERS, product.getMatch_type(), product.getId(), new ApiCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    try {
                                        Log.e("MATCH_RESPONSE", response.toString());
                                        String status = response.getString("status");

                                        if (status.equals("success")) {
                                            // Each data element holds a "players" object with up
                                            // to four name keys, and each non-empty name becomes
                                            // one item. index runs across all elements, not per
                                            // element. Example: element one has player "A" and
                                            // player_two "B", element two has player "" and
                                            // player_two "C", which gives A#1, B#2 and C#3. Each
                                            // item carries its own element's total_players.
                                            JSONArray arr = response.getJSONArray("data");

                                            ArrayList<PlayerItem> list = new ArrayList<>();

                                            int index = 1;

                                            for (int i = 0; i < arr.length(); i++) {
                                                JSONObject obj = arr.getJSONObject(i);
                                                JSONObject players = obj.getJSONObject("players");

                                                // Player 1 optional
                                                if (players.has("player")) {
                                                    String p1 = players.getString("player");
                                                    int total1 = obj.getInt("total_players");

                                                    if (!p1.isEmpty()) {
                                                        list.add(new PlayerItem(p1, index, total1));
                                                        index++; // sequential index
                                                    }
                                                }

                                                // Player 2
                                                if (players.has("player_two")) {
                                                    String p2 = players.getString("player_two");
                                                    int total2 = obj.getInt("total_players");

                                                    if (!p2.isEmpty()) {
                                                        list.add(new PlayerItem(p2, index, total2));
                                                        index++;
                                                    }
                                                }

                                                // Player 3
                                                if (players.has("player_three")) {
                                                    String p3 = players.getString("player_three");
                                                    int total3 = obj.getInt("total_players");

                                                    if (!p3.isEmpty()) {
                                                        list.add(new PlayerItem(p3, index, total3));
                                                        index++;
                                                    }
                                                }

                                                // Player 4
                                                if (players.has("player_four")) {
                                                    String p4 = players.getString("player_four");
                                                    int total4 = obj.getInt("total_players");

                                                    if (!p4.isEmpty()) {
                                                        list.add(new PlayerItem(p4, index, total4));
                                                        index++;
                                                    }
                                                }
                                            }

                                            rec_View.setAdapter(new PlayeredAdapter(activity, list));

                                        } else {
                                            // A non-success status only logs the message; no
                                            // adapter is set, yet the block below still shows the
                                            // empty list.
                                            String message = response.getString("message");
                                            Log.e("ERRORmessage", message);
                                        }
                                    } catch (JSONException e) {
                                        // A JSON error here drops any items parsed so far, because
                                        // the adapter is only set after the loop completes.
                                        e.printStackTrace();
                                    }

                                    // Runs after success, a non-success status and a caught JSON
                                    // error alike, so the spinner never stays visible once a
                                    // response arrives.
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                        ui_image.setVisibility(View.GONE);
                                        rec_View.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                        // On a request error the placeholder image returns and the
                                        // list is hidden.
                                        ui_image.setVisibility(View.VISIBLE);
                                        rec_View.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                });


                map.setText(product.getMap_name());
                type.setText(product.getMode());
                mode.setText(product.getMatch_type());
                win_periz.setText(String.valueOf(product.getPrize_pool()));
                per_kill.setText(String.valueOf(product.getPer_kill()));
                entry_fee.setText(String.valueOf(product.getEntry_fee()));
                // The dialog has its own countdown text, separate from the card's four timer
                // fields.
                TimeUtils.startCountdownText(time_count,product.getMatch_time());
                title.setText(product.getTitle()+"\nNO."+product.getId());
                time_end.setText(TimeUtils.formatMatchTime(product.getMatch_time()));

                tutarial.setOnClickListener(v2->{
                    // Every match type opens the same tutorial key.
                    RuleCategory.getVideo(activity,"BR_Match");
                });

                // slotsLeft is the per-bind local, not the static field, so the dialog shows this
                // row's count even after other rows were bound.
                if (!isFull){
                    slotsAvailable.setText(slotsLeft+" Sprots available");
                }else {
                    slotsAvailable.setText("Match Full");
                }

                // Same precedence as on the card, but here both started and full disable the join
                // control.
                if (isStarted) {
                    joinLabel.setText("Live");
                    join.setBackgroundColor(ContextCompat.getColor(activity, R.color.refer_red));
                    // Disable join button
                    join.setEnabled(false);
                    join.setClickable(false);
                    join.setAlpha(0.6f);
                }  else if (isFull){
                    joinLabel.setText("Closed");
                    join.setBackgroundColor(ContextCompat.getColor(activity, R.color.refer_red));
                    join.setEnabled(false);
                    join.setClickable(false);
                    join.setAlpha(0.7f);
                } else {
                    // Join active
                    joinLabel.setText("Join");
                    join.setEnabled(true);
                    join.setClickable(true);
                    join.setAlpha(1f);
                    join.setBackgroundColor(ContextCompat.getColor(activity, R.color.greens_dark));
                }

                // Opens the same prize sheet as the card's prize icon for this row's position,
                // then logs each breakdown entry.
                priz_Pool.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPrizeSheet(position);
                        for (PrizeItem item : product.getPrize_breakdown()) {
                            Log.d("PRIZE_BREAKDOWN", item.getTitle() + " = " + item.getAmount());
                        }

                    }
                });

                join.setOnClickListener(button -> {
                    Log.d(TAG, "Join button clicked");
                    // This is checked again at click time because isStarted was captured at bind
                    // and the start time may have passed while the dialog stayed open.
                    if (TimeUtils.isMatchStarted(product.getMatch_time())) {
                        Toast.makeText(activity, "Match already started!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Sizes the form from the screen in pixels, e.g. 1080 x 2400 gives 972 x 1920;
                    // updateFields later replaces the height with MATCH_PARENT.
                    int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.90);
                    int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.80);

                    // Uses this class's showDialog, which takes an explicit size, not
                    // Dialoged.showDialog.
                    Dialog formDialog = showDialog(activity, R.layout.dialog_custom, width, height);

                    TextInputLayout player1Layout = formDialog.findViewById(R.id.WalletLayout);

                    TextInputLayout player2Layout = formDialog.findViewById(R.id.amountLayout);

                    TextInputLayout player3Layout = formDialog.findViewById(R.id.WalletLayout3);

                    TextInputLayout player4Layout = formDialog.findViewById(R.id.amountLayout4);

                    TextInputEditText player_1 = formDialog.findViewById(R.id.playar_1);
                    TextInputEditText player_2 = formDialog.findViewById(R.id.playar_2);
                    TextInputEditText player_3 = formDialog.findViewById(R.id.playar_3);
                    TextInputEditText player_4 = formDialog.findViewById(R.id.playar_4);
                    CardView confirm = formDialog.findViewById(R.id.confirm);
                    Spinner spinnerMode = formDialog.findViewById(R.id.spinnerMode);
                    TextView title_game = formDialog.findViewById(R.id.title_game);
                    TextView entry = formDialog.findViewById(R.id.entry_);
                    TextView availval = formDialog.findViewById(R.id.availval);
                    TextView totalFee = formDialog.findViewById(R.id.total_fee_);

                    title_game.setText(product.getTitle() + "\n" + product.getId());
                    entry.setText("Fee: " + product.getEntry_fee());
                    availval.setText(slotsLeft + " Spots Left");

                    String matchMode = product.getMode();

                    Log.d(TAG, "Match Type from server: " + matchMode);

                    // The server mode limits the choices: solo gives [Solo], duo gives [Solo, Duo]
                    // and squad gives [Squad]. The comparison ignores case, and any other mode
                    // leaves the list empty.
                    List<String> modeList = new ArrayList<>();
                    if (matchMode.equalsIgnoreCase("solo")) {
                        modeList.add("Solo");
                    } else if (matchMode.equalsIgnoreCase("duo")) {
                        modeList.add("Solo");
                        modeList.add("Duo");
                    } else if (matchMode.equalsIgnoreCase("squad")) {
                        modeList.add("Squad");
                    }

                    Log.d(TAG, "Spinner modes: " + modeList.toString());

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            activity,
                            android.R.layout.simple_spinner_item,
                            modeList
                    );

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerMode.setAdapter(adapter);

                    // Dynamic visibility logic
                    Runnable updateFields = () -> {

                        // Starts from the captured fee on every run, so switching modes back and
                        // forth never multiplies an already multiplied total.
                        int baseFee = entryFee;

                        // Hide all by default
                        player_1.setVisibility(View.GONE);
                        player_2.setVisibility(View.GONE);
                        player_3.setVisibility(View.GONE);
                        player_4.setVisibility(View.GONE);
                        player1Layout.setVisibility(View.GONE);
                        player2Layout.setVisibility(View.GONE);
                        player3Layout.setVisibility(View.GONE);
                        player4Layout.setVisibility(View.GONE);

                        String selected = spinnerMode.getSelectedItem().toString();

                        Log.d(TAG, "Selected Mode: " + selected);

                        if (selected.equals("Solo")) {

                            player_1.setVisibility(View.VISIBLE);
                            player1Layout.setVisibility(View.VISIBLE);

                        } else if (selected.equals("Duo")) {

                            player_1.setVisibility(View.VISIBLE);
                            player_2.setVisibility(View.VISIBLE);
                            player1Layout.setVisibility(View.VISIBLE);
                            player2Layout.setVisibility(View.VISIBLE);
                            baseFee = baseFee * 2;

                        } else if (selected.equals("Squad")) {

                            player_1.setVisibility(View.VISIBLE);
                            player_2.setVisibility(View.VISIBLE);
                            player_3.setVisibility(View.VISIBLE);
                            player_4.setVisibility(View.VISIBLE);
                            player1Layout.setVisibility(View.VISIBLE);
                            player2Layout.setVisibility(View.VISIBLE);
                            player3Layout.setVisibility(View.VISIBLE);
                            player4Layout.setVisibility(View.VISIBLE);
                            baseFee = baseFee * 4;
                        }

                        totalFee.setText("Total Fee: " + baseFee);

                        formDialog.getWindow().setLayout(
                                (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.90),
                                ViewGroup.LayoutParams.MATCH_PARENT
                        );
                    };

                    // initial run
                    updateFields.run();

                    spinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                            Log.d(TAG, "Spinner position: " + position);

                            updateFields.run();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            Log.e(TAG, "Nothing selected in spinner");
                        }
                    });

                    confirm.setOnClickListener(view -> {

                        Log.d(TAG, "Confirm button clicked");

                        // A field the selected mode hides counts as empty, so names typed under
                        // another mode are not sent.
                        String p1 = player_1.getText().toString().trim();
                        String p2 = player_2.getVisibility() == View.VISIBLE ? player_2.getText().toString().trim() : "";
                        String p3 = player_3.getVisibility() == View.VISIBLE ? player_3.getText().toString().trim() : "";
                        String p4 = player_4.getVisibility() == View.VISIBLE ? player_4.getText().toString().trim() : "";

                        Log.d(TAG, "Player1: " + p1);
                        Log.d(TAG, "Player2: " + p2);
                        Log.d(TAG, "Player3: " + p3);
                        Log.d(TAG, "Player4: " + p4);

                        String selectedMode = spinnerMode.getSelectedItem().toString();

                        Log.d(TAG, "Final Selected Mode: " + selectedMode);

                        // Only the fields the selected mode needs are checked; the hidden ones
                        // were read as empty above.
                        if (selectedMode.equals("Solo") && p1.isEmpty()) {

                            Log.e(TAG, "Validation failed: Solo player empty");

                            player_1.setError("Enter Player 1");
                            return;
                        }

                        if (selectedMode.equals("Duo") && (p1.isEmpty() || p2.isEmpty())) {

                            Log.e(TAG, "Validation failed: Duo players missing");

                            Toast.makeText(activity, "Enter 2 players", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (selectedMode.equals("Squad") &&
                                (p1.isEmpty() || p2.isEmpty() || p3.isEmpty() || p4.isEmpty())) {

                            Log.e(TAG, "Validation failed: Squad players missing");

                            Toast.makeText(activity, "Enter 4 players", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(p1);
                        jsonArray.put(p2);
                        jsonArray.put(p3);
                        jsonArray.put(p4);

                        JSONObject jsonObject = new JSONObject();

                        // Only non-empty names are added, each under its slot's key, e.g. Duo with
                        // "A" and "B" gives {"player":"A","player_two":"B"}. These are the same
                        // keys the participant parser reads.
                        String[] players = {p1, p2, p3, p4};
                        String [] playerKeys ={"player","player_two","player_three","player_four"};

                        for (int i = 0; i < players.length; i++) {
                            try {
                                if (players[i] != null && !players[i].isEmpty()) {
                                    jsonObject.put(playerKeys[i], players[i]);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                break;
                            }
                        }

                        String jsonString = jsonObject.toString();

                        Log.d("ConvertJSON","JSON String..."+jsonString);

                        Log.d(TAG, "Calling API...");

                        // Sends match_id, which differs from the getId used in titles and the
                        // participant request. It also sends the stored current ID, the user's app
                        // uid, the spinner mode, the JSON names, the match's own server mode and
                        // the four names one by one, with hidden ones empty.
                        ApiService.joinMatch(
                                activity,
                                product.getMatch_id(),
                                prefsManager.getCurrentID(),
                                user.getApp_uid(),
                                selectedMode,
                                jsonString,
                                product.getMode(),
                                p1, p2, p3, p4,
                                (success, message) -> {

                                    Log.d(TAG, "API Response: success=" + success + ", message=" + message);

                                    // The form closes only on success; a failure leaves it open
                                    // with the names still typed in, so the user can retry.
                                    if (success) {
                                        Toast.makeText(activity, "Joined successfully!", Toast.LENGTH_SHORT).show();
                                        formDialog.dismiss();
                                    } else {
                                        Log.e(TAG, "API Failed: " + message);
                                        Toast.makeText(activity, "Failed: " + message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                        );
                    });

                });

                // Init + load
                RuleCategory.initRules();
                // Rules come from the first category whose name equals the match type, ignoring
                // case. With no match, the list stays empty and the adapter shows nothing.
                String matchType = product.getMatch_type();
                List<RuleModel> rules = new ArrayList<>();
                for (RuleCategory category : RuleCategory.categoryList) {
                    if (category.getCategoryName().equalsIgnoreCase(matchType)) {
                        rules = category.getRules();
                        break;
                    }
                }

        // Setup RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RuleAdapter(activity, rules));
            });

            // The card's prize icon opens the same sheet as the dialog's prize card for this
            // position.
            holder.priz_detalls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrizeSheet(position);
                    for (PrizeItem item : product.getPrize_breakdown()) {
                        Log.d("PRIZE_BREAKDOWN", item.getTitle() + " = " + item.getAmount());
                    }

                }
            });
            // Opens the room sheet for this row's position and logs the room id and password it
            // reads from the product.
            holder.rom_detalls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomSheet(position);
                    Log.d("PBREAKDOWN", product.getRoom_id() + " = " + product.getRoom_password());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts null entries too; they take a slot in the list but are left unbound.
        return productList.size();
    }

    private void showRoomSheet(int position) {
        BottomSheetRoom bottomSheet = new BottomSheetRoom();
        // The sheet receives the whole list plus the position captured at bind, and reads the row
        // itself.
        bottomSheet.setData(productList, position);
        bottomSheet.show(fragmentManager, "BottomSheetRoom");
    }
    private void showPrizeSheet(int position) {
        BottomSheetPrizPoll bottomSheet = new BottomSheetPrizPoll();
        // Same hand-off as the room sheet, with the list and position passed before show.
        bottomSheet.setData(productList, position);
        bottomSheet.show(fragmentManager, "BottomSheetRoom");
    }
    /**
     * Builds a cancelable dialog for the given layout at an exact pixel size, centered on screen.
     * The window background is transparent, so only the layout's own views are visible. The dialog
     * is shown before it is returned, and callers then look up its views by id.
     */
    public static Dialog showDialog(Activity activity, int layoutRes, int width, int height) {

        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layoutRes);
        dialog.setCancelable(true);

        // getWindow can return null, so all window settings are skipped in that case and the
        // dialog shows at its default size.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();
        return dialog;
    }

    /**
     * Looks up every row view once per inflated layout, so each bind only sets values on cached
     * references.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView title, time_end, map, type, win_periz, per_kill,
                entry_fee, join_button, remaining_slots, usercount;
        ProgressBar progressBar;
        ImageView priz_detalls, rom_detalls;
        LinearLayout match_strt ,bottom_view;
        View live_dot;
        CardView cardView;
        LottieAnimationView lottie;
        TextView day, hour, min, sec;
        /**
         * Every id is looked up in the row's own view tree, so the dialog layouts that reuse ids
         * such as title or progressBar do not clash with these.
         */
        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            time_end = itemView.findViewById(R.id.time_end);
            map = itemView.findViewById(R.id.map);
            type = itemView.findViewById(R.id.type);
            win_periz = itemView.findViewById(R.id.win_periz);
            per_kill = itemView.findViewById(R.id.per_kill);
            entry_fee = itemView.findViewById(R.id.entry_fee);
            join_button = itemView.findViewById(R.id.join_button);
            remaining_slots = itemView.findViewById(R.id.remaining_slots);

            usercount = itemView.findViewById(R.id.usercount);
            progressBar = itemView.findViewById(R.id.progressBar);

            priz_detalls = itemView.findViewById(R.id.priz_detalls);
            rom_detalls = itemView.findViewById(R.id.rom_detalls);

            match_strt = itemView.findViewById(R.id.match_strt);
            bottom_view = itemView.findViewById(R.id.bottom_view);
            live_dot = itemView.findViewById(R.id.live_dot);
            cardView = itemView.findViewById(R.id.view);
            lottie = itemView.findViewById(R.id.lottieAnim);

            day = itemView.findViewById(R.id.day);
            hour = itemView.findViewById(R.id.hour);
            min = itemView.findViewById(R.id.min);
            sec = itemView.findViewById(R.id.sec);
        }
    }
}
