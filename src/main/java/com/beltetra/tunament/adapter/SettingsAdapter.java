/*
 * Binds a list of setting rows into a RecyclerView and gives each row a click action chosen by
 * comparing its title text with fixed strings. The action can be a chooser, a chain of dialogs, a
 * share sheet or a view intent. onBindViewHolder reads the saved user from PrefsManager once per
 * binding, and every click handler created in that binding captures that same User, so balances
 * and names shown reflect the moment the row was bound. The wallet row nests dialogs: wallet
 * summary, then amount entry, then method choice, then a verification page. Each form validates
 * its input locally and, only after NetworkHelper reports a connection, calls UserViewModel,
 * ApiService or a Volley request directly. Replies come back asynchronously through LiveData
 * observed while a dialog is shown, Volley listeners or ApiCallback, and are reported with toasts.
 * The theme choice is stored in prefs and applied through the static applyDarkMode, which uses
 * isNightTime for the time-based mode.
 */
package com.beltetra.tunament.adapter;

import com.beltetra.tunament.server.ApiEndpoints;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.beltetra.tunament.AdminActivity;
import com.beltetra.tunament.MainActivity;
import com.beltetra.tunament.R;
import com.beltetra.tunament.dialog.Dialoged;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.RuleCategory;
import com.beltetra.tunament.model.SettingItem;
import com.beltetra.tunament.model.TimeUtils;
import com.beltetra.tunament.model.User;
import com.beltetra.tunament.server.ApiCallback;
import com.beltetra.tunament.server.ApiResponse;
import com.beltetra.tunament.server.ApiService;
import com.beltetra.tunament.server.AppController;
import com.beltetra.tunament.server.NetworkHelper;
import com.beltetra.tunament.server.UserViewModel;
import com.beltetra.tunament.userview.TransactionsModel;
import com.beltetra.tunament.userview.WithdrawModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose rows are plain SettingItem entries and whose behaviour is entirely decided inside
 * onBindViewHolder by the item title. A title that matches none of the checked strings gets the
 * subtitle, switch and arrow setup from the generic branch and no click handler of its own.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

    /**
     * Used for inflating rows, building the theme and language choosers, showing toasts and
     * reading PrefsManager. It is also cast to LifecycleOwner when deposit and withdraw replies
     * are observed, so those flows throw ClassCastException unless this context is a lifecycle
     * owner such as an AppCompatActivity.
     */
    Context context;
    /**
     * Holds the caller's list reference, not a copy. getItemCount returns its size and
     * onBindViewHolder indexes into it by position, so the two must see the same contents.
     */
    ArrayList<SettingItem> list;
    /**
     * Written only by the share button of the referral dialog, just before the share text is
     * built. Because it is a field, the last shared code stays here across bindings and dialogs.
     */
    private String code;
    /**
     * Host for every dialog, clipboard lookup, share chooser and AdminActivity launch in this
     * adapter. It is kept separate from context, which serves the other uses.
     */
    Activity activity;
    /**
     * The deposit amount text, shared by the whole deposit chain. The pay button writes it and
     * each method card writes it again when tapped. The verify button parses it only when tapped,
     * so it submits whatever the most recent write left here.
     */
    private String amounts;
    /**
     * Source of the deposit and withdraw LiveData observed by the dialogs, and target of the
     * deposit and withdraw calls made once a connection is confirmed.
     */
    UserViewModel userViewModel;

    /**
     * Stores the references as given without touching them. The list must not be null, because
     * getItemCount reads its size directly.
     */
    public SettingsAdapter(Context context, ArrayList<SettingItem> list, Activity activity, UserViewModel viewModel) {
        this.context = context;
        this.activity = activity;
        this.userViewModel = viewModel;
        this.list = list;
    }

    /**
     * Inflates one item_setting row. The third argument is false because RecyclerView attaches the
     * view itself, and attaching it here as well would add it to the parent twice.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_setting, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Runs for each row as it is bound or rebound. It first fills the title and icon, then applies
     * either the dark-mode setup or the generic subtitle, switch and arrow setup. Each later title
     * check can then override the visibility, subtitle and click listener for its own row, so for
     * a matching title the last block that runs wins.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SettingItem item = list.get(position);
        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIcon());
        // May return null when no user has been saved. Each flow below checks user before filling
        // names, balances or referral data.
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        User user = prefsManager.getObject("current_user", User.class);

        // DARK MODE
        if (item.getTitle().equals("Dark Mode")) {

            // The stored label is one of the four chooser entries, or "SYSTEM" when nothing has
            // been stored yet. That makes the subtitle read "Follow system theme" on first launch.
            String savedMode = prefsManager.getString("dark_mode_mode", "SYSTEM");
            updateDarkModeSubtitle(holder.subtitle, savedMode);

            // The dark-mode row is presented as a chooser, so the arrow is shown and the switch is
            // hidden.
            holder.switchBtn.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.imgArrow.setImageResource(R.drawable.arrow);

            // Clearing the listener first means setting the checked state on a recycled row cannot
            // trigger a listener left over from an earlier binding.
            holder.switchBtn.setOnCheckedChangeListener(null);
            holder.switchBtn.setChecked(savedMode.equals("ON"));

            // Opens a list chooser. The chooser itself writes nothing; the pick handler below
            // stores and applies the chosen label.
            holder.itemView.setOnClickListener(v -> {

                // These labels are also the stored values and the case labels in applyDarkMode and
                // updateDarkModeSubtitle. Renaming one here without changing both switches would
                // leave that choice unapplied and its subtitle unchanged.
                String[] modes = {"Dark", "Light", "SYSTEM", "AUTO"};

                new AlertDialog.Builder(context,R.style.CustomAlertDialog)
                        .setTitle("Select Dark Mode")
                        .setItems(modes, (dialog, which) -> {

                            // which is the tapped index in modes. For example, tapping the fourth
                            // entry gives "AUTO".
                            String selected = modes[which];

                            // The label is stored first, so the next binding of this row reads the
                            // new value. It is then applied to the whole app and shown in this
                            // row's subtitle.
                            prefsManager.putString("dark_mode_mode", selected);
                            applyDarkMode(selected);

                            updateDarkModeSubtitle(holder.subtitle, selected);
                            // Recolours the subtitle after a pick. A later rebinding does not
                            // reset the colour, because onBindViewHolder never sets it.
                            holder.subtitle.setTextColor(
                                    context.getResources().getColor(R.color.text_color_on)
                            );
                            dialog.dismiss();
                        })
                        .show();
            });

        } else {

            // Generic setup for every row that is not the dark-mode row. The subtitle comes from
            // the item, and exactly one of switch or arrow is visible: the switch when hasSwitch
            // is true, otherwise the arrow.
            holder.subtitle.setText(item.getSubtitle());

            holder.switchBtn.setVisibility(
                    item.hasSwitch() ? View.VISIBLE : View.GONE);

            holder.imgArrow.setVisibility(
                    item.hasSwitch() ? View.GONE : View.VISIBLE);
        }
        // Shows the row as navigable and replaces any listener a recycled holder may still carry
        // from another title.
        if(item.getTitle().equals("Profile")){

            holder.switchBtn.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.imgArrow.setImageResource(R.drawable.arrow);

            holder.itemView.setOnClickListener(v -> {

            });

        }
        // The wallet row opens the wallet dialog. Every deposit, withdraw, gift, exchange and
        // video action is wired inside this click, so a fresh set of nested dialogs and listeners
        // is created on each tap.
        if(item.getTitle().equals("My Wallet")){

            holder.switchBtn.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.imgArrow.setImageResource(R.drawable.arrow);

            holder.itemView.setOnClickListener(v -> {
                // Dialoged.showDialog returns the dialog after its content is set, which is what
                // lets every findViewById below resolve against the wallet layout right away.
                Dialog dialog = Dialoged.showDialog(activity,R.layout.wallat);
                TextView txtMainBalance = dialog.findViewById(R.id.nain_balance);
                TextView txtWinningBalance = dialog.findViewById(R.id.winning_balance);
                TextView txtViewTransactions = dialog.findViewById(R.id.seTransion);
                CardView depositCard = dialog.findViewById(R.id.depodit_btn);
                CardView withdrawCard = dialog.findViewById(R.id.withdraw_btn);
                CardView giftCard = dialog.findViewById(R.id.gift_btn);
                CardView depositVideoCard = dialog.findViewById(R.id.video_DEPOSIT);
                CardView giftVideoCard = dialog.findViewById(R.id.video_GIFT);
                CardView exchangeCard = dialog.findViewById(R.id.balance_ex);
                RecyclerView recyclerView = dialog.findViewById(R.id.recycler_trx);
                TextView emptyText = dialog.findViewById(R.id.empty);

                // Without a saved user both balance fields keep the text from the layout. The main
                // balance and the win balance come from two different User getters.
                if(user != null){
                    txtMainBalance.setText(String.valueOf(user.getMainBalance()));
                    txtWinningBalance.setText(String.valueOf(user.getWalletBalance()));
                }
                // A new WithdrawAdapter is made on each open and filled from the static
                // MainActivity.withdrawsList. The local name list shadows the adapter's own list
                // field inside this lambda.
                WithdrawAdapter adapter = new WithdrawAdapter();
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(adapter);
                List<WithdrawModel> list = MainActivity.withdrawsList;

                // A null list and an empty list are treated alike: the recycler is hidden and the
                // empty text is shown instead.
                if(list != null && !list.isEmpty()){
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    adapter.setData(list);
                }else{
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
                // First step of the deposit chain. It opens the amount dialog; the later method
                // and verification dialogs are created inside its handlers.
                depositCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog depositDialog = Dialoged.showDialog(activity,R.layout.deposit);
                        TextInputEditText editText = depositDialog.findViewById(R.id.amountInput);
                        CardView cardbtn = depositDialog.findViewById(R.id.peyOut);
                        TextView video_gide = depositDialog.findViewById(R.id.video_gide);

                        // Swaps the hint on focus so the minimum shows while typing. When focus
                        // leaves and the field is still empty, the hint falls back to "Amount"; a
                        // filled field keeps the minimum hint, which is hidden behind the text.
                        editText.setOnFocusChangeListener((v1, hasFocus) -> {

                            if (hasFocus) {
                                editText.setHint("Minimum 50 BDT");
                                int color = ContextCompat.getColor(depositDialog.getContext(), R.color.text_color_on);
                                editText.setHintTextColor(color);
                            } else {
                                if (editText.getText().toString().isEmpty()) {
                                    editText.setHint("Amount");
                                }
                            }
                        });

                        // Opens the guide video through RuleCategory.getVideo with the "deposit"
                        // key. The wallet screen's deposit video card uses the same key.
                        video_gide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RuleCategory.getVideo(activity,"deposit");
                            }
                        });
                        // Validates the amount before the method page opens; after an early return
                        // the user stays on the amount dialog.
                        cardbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The field is written before validation, so even rejected text
                                // such as "abc" is stored. The method taps below overwrite it
                                // again.
                                amounts = editText.getText().toString().trim();
                                if (amounts.isEmpty()) {
                                    Toast.makeText(activity, "Enter amount", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    // Only whole numbers pass. "49" gives the minimum toast and
                                    // "50" continues. "50.5", "abc" and values beyond the int
                                    // range throw NumberFormatException and give the invalid
                                    // toast. A negative value such as "-10" parses and then fails
                                    // the minimum check.
                                    int amount = Integer.parseInt(amounts);
                                    if (amount < 50) {
                                        Toast.makeText(activity, "Minimum 50 BDT", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                } catch (NumberFormatException e) {
                                    Toast.makeText(activity, "Invalid amount", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The method choice page. Its three cards each open the same
                                // verification layout and configure it for their method.
                                Dialog paymentDialog = Dialoged.showDialog(activity,R.layout.peyment_page);
                                CardView bkash = paymentDialog.findViewById(R.id.bkash);
                                CardView nagad = paymentDialog.findViewById(R.id.nagad);
                                CardView rocket = paymentDialog.findViewById(R.id.rocket);
                                TextView name = paymentDialog.findViewById(R.id.name);
                                TextView amount = paymentDialog.findViewById(R.id.amount);
                                // Shows the amount with a fixed suffix rather than formatting a
                                // number, so "120" appears as "120.00 BDT".
                                if(user != null){
                                    name.setText(user.getName());
                                    amount.setText(amounts+".00"+ " BDT");
                                }
                                // First method card. It builds a verification page that collects a
                                // transaction ID and a sender number, then submits a deposit with
                                // this method's label.
                                bkash.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reads the amount field again at this tap. The verify
                                        // button later parses this stored text, not the value
                                        // checked by the pay button.
                                        amounts = editText.getText().toString().trim();
                                        // All three method cards open this same layout, so the
                                        // view ids below are shared. Only the texts, the notices,
                                        // the payment number resource and, for the other two
                                        // methods, the icon differ.
                                        Dialog dlg = Dialoged.showDialog(activity, R.layout.peyment_verify);
                                        TextInputEditText transactionInput = dlg.findViewById(R.id.transactionInput);
                                        TextInputEditText numberInput = dlg.findViewById(R.id.numberInput);
                                        CardView withdraw = dlg.findViewById(R.id.withdraw);
                                        TextView username = dlg.findViewById(R.id.name);
                                        TextView useramounte = dlg.findViewById(R.id.amount);
                                        TextView title = dlg.findViewById(R.id.choosePayment);
                                        TextView ramounte = dlg.findViewById(R.id.tvamount);
                                        TextView titleA = dlg.findViewById(R.id.titleA);
                                        TextView titleB = dlg.findViewById(R.id.titleB);
                                        TextView titleC = dlg.findViewById(R.id.titleC);
                                        TextView paymentNumber = dlg.findViewById(R.id.bkashnumber);
                                        LinearLayout copybtn = dlg.findViewById(R.id.copybtn);
                                        LinearLayout copyamon = dlg.findViewById(R.id.copyamon);
                                        TextView titleD = dlg.findViewById(R.id.titleD);
                                        TextView titleE = dlg.findViewById(R.id.titleE);
                                        TextView titleF = dlg.findViewById(R.id.titleF);



                                        // Every text and handler on the page is set only when a
                                        // user exists. With no saved user the page opens with the
                                        // layout defaults and no copy, observe or submit handlers.
                                        if(user != null){
                                            username.setText(user.getName());
                                            title.setText("Payment bKash");
                                            useramounte.setText(amounts+".00"+ " BDT");
                                            ramounte.setText(amounts+".00"+ " BDT");
                                            titleA.setText(R.string.userNoticeA);
                                            titleB.setText(R.string.userNoticeB);
                                            titleC.setText(R.string.userNoticeC);
                                            titleD.setText(R.string.userNoticeD);
                                            titleE.setText(R.string.userNoticeE);
                                            titleF.setText(R.string.userNoticeF);
                                            paymentNumber.setText(R.string.bKash);

                                            // Copies the method's payment number, read from the
                                            // TextView at tap time, to the system clipboard under
                                            // the label "Number".
                                            copybtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String text = paymentNumber.getText().toString().trim();

                                                    ClipboardManager clipboard =
                                                            (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                                                    ClipData clip = ClipData.newPlainText("Number", text);

                                                    clipboard.setPrimaryClip(clip);

                                                    Toast.makeText(activity,"Number Copied",Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            // Copies the displayed amount text including its
                                            // suffix, so the clipboard receives for example
                                            // "120.00 BDT" rather than "120".
                                            copyamon.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String tutext = ramounte.getText().toString().trim();

                                                    ClipboardManager clipboard =
                                                            (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                                                    ClipData clip = ClipData.newPlainText("Number", tutext);

                                                    clipboard.setPrimaryClip(clip);

                                                    Toast.makeText(activity,"Copied",Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            // Observed from this page's opening to its closing; each tap gets its own reply once.
                                            Dialoged.observeWhileShown(dlg, (LifecycleOwner) context, userViewModel.getDepositLiveData(), response -> {
                                                // Reply handler for this page. A null value is
                                                // logged and ignored. On success only the two inputs
                                                // are cleared; the page stays open and no toast is
                                                // shown from here.
                                                Log.d("INSERT_DEBUG", "Observer Triggered");
                                                if (response == null) {
                                                    Log.e("INSERT_ERROR", "Response is NULL");
                                                    return;
                                                }
                                                Log.d("INSERT_DEBUG", "isSuccess: " + response.isSuccess());
                                                Log.d("INSERT_DEBUG", "Message: " + response.getMessage());
                                                if(response.isSuccess()){
                                                    transactionInput.setText("");
                                                    numberInput.setText("");
                                                    response.getData();
                                                }
                                            });
                                            // Submit handler. Checks run in the order amount,
                                            // emptiness, transaction length, number length and
                                            // connectivity, and the first failure shows a toast
                                            // and stops.
                                            withdraw.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    // Parses the shared amounts field as it is at this
                                                    // tap. If it is not a whole number, nothing is sent.
                                                    int depositAmount;
                                                    try {
                                                        depositAmount = Integer.parseInt(amounts);
                                                    } catch (NumberFormatException e) {
                                                        Toast.makeText(activity, "Invalid amount", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    String transaction = transactionInput.getText().toString().trim();
                                                    String wnumber = numberInput.getText().toString().trim();

                                                    // Rejects only the case where both inputs are empty.
                                                    // Because an empty transaction ID fails the length
                                                    // check and an empty number fails the 11-character
                                                    // check, both inputs still end up required.
                                                    if(transaction.isEmpty() && wnumber.isEmpty()){
                                                        Toast.makeText(activity,"Input number or transaction ID" , Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    // Accepts 10 to 12 characters counted after
                                                    // trimming. A 9-character ID is rejected, 10 or 12
                                                    // characters pass, and 13 are rejected. The
                                                    // characters themselves are not checked.
                                                    if(transaction.length() <10 || transaction.length() > 12){
                                                        Toast.makeText(activity,"Invalid Transaction ID" , Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }else{
                                                        // The number must be exactly 11 characters after
                                                        // trimming. Only the length is checked, so letters
                                                        // would also pass.
                                                        if(wnumber.length() != 11){
                                                            Toast.makeText(activity,"Invalid mobile number" , Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }else{
                                                            // The request is made only in onConnected. On
                                                            // failure both inputs are cleared and a toast is
                                                            // shown, so the user has to retype them.
                                                            NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
                                                                @Override
                                                                public void onConnected() {
                                                                    // Sends the parsed amount, sender number, method
                                                                    // label and transaction ID. The reply is delivered
                                                                    // through getDepositLiveData and handled by the
                                                                    // observer registered above.
                                                                    userViewModel.deposit(
                                                                            depositAmount,
                                                                            wnumber,
                                                                            "bKash",
                                                                            transaction
                                                                    );
                                                                }
                                                                @Override
                                                                public void onFailed() {
                                                                    transactionInput.setText("");
                                                                    numberInput.setText("");
                                                                    Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                    }

                                                }
                                            });
                                        }

                                    }
                                });
                                // Second method card. Its flow matches the first card, with its
                                // own notice strings, payment number resource, title, icon and
                                // method label.
                                nagad.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Stores the amount field again, as the first card does,
                                        // so the most recently tapped card's read is what its
                                        // verify button parses.
                                        amounts = editText.getText().toString().trim();
                                        Dialog dlg = Dialoged.showDialog(activity, R.layout.peyment_verify);
                                        TextInputEditText transactionInput = dlg.findViewById(R.id.transactionInput);
                                        TextInputEditText numberInput = dlg.findViewById(R.id.numberInput);
                                        CardView withdraw = dlg.findViewById(R.id.withdraw);
                                        TextView username = dlg.findViewById(R.id.name);
                                        TextView useramounte = dlg.findViewById(R.id.amount);
                                        TextView title = dlg.findViewById(R.id.choosePayment);
                                        ImageView paymentIcon = dlg.findViewById(R.id.paymentIcon);
                                        TextView ramounte = dlg.findViewById(R.id.tvamount);
                                        TextView titleA = dlg.findViewById(R.id.titleA);
                                        TextView titleB = dlg.findViewById(R.id.titleB);
                                        TextView titleC = dlg.findViewById(R.id.titleC);
                                        TextView paymentNumber = dlg.findViewById(R.id.bkashnumber);
                                        LinearLayout copybtn = dlg.findViewById(R.id.copybtn);
                                        LinearLayout copyamon = dlg.findViewById(R.id.copyamon);
                                        TextView titleD = dlg.findViewById(R.id.titleD);
                                        TextView titleE = dlg.findViewById(R.id.titleE);
                                        TextView titleF = dlg.findViewById(R.id.titleF);


                                        // As with the first card, the title, notices, copy
                                        // buttons, observer and submit handler are all set up only
                                        // when a user exists.
                                        if (user != null) {
                                            username.setText(user.getName());
                                            title.setText("Payment Nagad");
                                            // This card sets the icon explicitly. The first card
                                            // never sets it, so its page keeps the image defined
                                            // in the layout.
                                            paymentIcon.setImageResource(R.drawable.nagad_s);
                                            useramounte.setText(amounts + ".00" + " BDT");
                                            ramounte.setText(amounts + ".00" + " BDT");
                                            titleA.setText(R.string.NagadNoticeA);
                                            titleB.setText(R.string.NagadNoticeB);
                                            titleC.setText(R.string.NagadNoticeC);
                                            titleD.setText(R.string.NagadNoticeD);
                                            titleE.setText(R.string.NagadNoticeE);
                                            titleF.setText(R.string.NagadNoticeF);
                                            paymentNumber.setText(R.string.Nagad);

                                            // Copies the payment number shown on this page to the
                                            // clipboard under the label "Number" and confirms with
                                            // a toast.
                                            copybtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String text = paymentNumber.getText().toString().trim();

                                                    ClipboardManager clipboard =
                                                            (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                                                    ClipData clip = ClipData.newPlainText("Number", text);

                                                    clipboard.setPrimaryClip(clip);

                                                    Toast.makeText(activity, "Number Copied", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            // Copies the displayed amount, suffix included, in the
                                            // same way as the first card.
                                            copyamon.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String tutext = ramounte.getText().toString().trim();

                                                    ClipboardManager clipboard =
                                                            (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                                                    ClipData clip = ClipData.newPlainText("Number", tutext);

                                                    clipboard.setPrimaryClip(clip);

                                                    Toast.makeText(activity, "Copied", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            // Observed from this page's opening to its closing; each tap gets its own reply once.
                                            Dialoged.observeWhileShown(dlg, (LifecycleOwner) context, userViewModel.getDepositLiveData(), response -> {
                                                // This card's reply handler ignores null and failed
                                                // replies silently and clears both inputs only on
                                                // success. Unlike the other two cards it logs
                                                // nothing.
                                                if (response != null && response.isSuccess()) {
                                                    transactionInput.setText("");
                                                    numberInput.setText("");
                                                }
                                            });
                                            // Same validation chain as the first card:
                                            // whole-number amount, at least one input filled, a 10
                                            // to 12 character transaction ID, an 11-character
                                            // number, then the connectivity check.
                                            withdraw.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    int depositAmount;
                                                    try {
                                                        // A non-numeric amount stops the submit with a toast
                                                        // before either input is read.
                                                        depositAmount = Integer.parseInt(amounts);
                                                    } catch (NumberFormatException e) {
                                                        Toast.makeText(activity, "Invalid amount", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    String transaction = transactionInput.getText().toString().trim();
                                                    String wnumber = numberInput.getText().toString().trim();

                                                    if (transaction.isEmpty() && wnumber.isEmpty()) {
                                                        Toast.makeText(activity, "Input number or transaction ID", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    // Same bounds as the first card. A 12-character ID
                                                    // passes and an 8-character one is rejected.
                                                    if (transaction.length() < 10 || transaction.length() > 12) {
                                                        Toast.makeText(activity, "Invalid Transaction ID", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    } else {
                                                        if (wnumber.length() != 11) {
                                                            Toast.makeText(activity, "Invalid mobile number", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        } else {
                                                            NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
                                                                @Override
                                                                public void onConnected() {
                                                                    // The deposit is identical to the first card's
                                                                    // except for the method label string passed as the
                                                                    // third argument.
                                                                    userViewModel.deposit(depositAmount, wnumber, "Nagad", transaction);
                                                                }
                                                                @Override
                                                                public void onFailed() {
                                                                    // With no connection the inputs are cleared and
                                                                    // nothing is sent. This mirrors the first card.
                                                                    transactionInput.setText("");
                                                                    numberInput.setText("");
                                                                    Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                // Third method card. It repeats the second card's setup with its
                                // own strings, icon, payment number resource and method label.
                                rocket.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Stores the amount field again, so this card's verify
                                        // button parses the text as it was when this card was
                                        // tapped.
                                        amounts = editText.getText().toString().trim();
                                        Dialog dlg = Dialoged.showDialog(activity, R.layout.peyment_verify);
                                        TextInputEditText transactionInput = dlg.findViewById(R.id.transactionInput);
                                        TextInputEditText numberInput = dlg.findViewById(R.id.numberInput);
                                        CardView withdraw = dlg.findViewById(R.id.withdraw);
                                        TextView username = dlg.findViewById(R.id.name);
                                        TextView useramounte = dlg.findViewById(R.id.amount);
                                        TextView title = dlg.findViewById(R.id.choosePayment);
                                        ImageView paymentIcon = dlg.findViewById(R.id.paymentIcon);
                                        TextView ramounte = dlg.findViewById(R.id.tvamount);
                                        TextView titleA = dlg.findViewById(R.id.titleA);
                                        TextView titleB = dlg.findViewById(R.id.titleB);
                                        TextView titleC = dlg.findViewById(R.id.titleC);
                                        TextView paymentNumber = dlg.findViewById(R.id.bkashnumber);
                                        LinearLayout copybtn = dlg.findViewById(R.id.copybtn);
                                        LinearLayout copyamon = dlg.findViewById(R.id.copyamon);
                                        TextView titleD = dlg.findViewById(R.id.titleD);
                                        TextView titleE = dlg.findViewById(R.id.titleE);
                                        TextView titleF = dlg.findViewById(R.id.titleF);


                                        // Nothing on this page is configured unless a saved user
                                        // exists.
                                        if (user != null) {
                                            username.setText(user.getName());
                                            // The title text is set here per method. The layout's
                                            // choosePayment view is reused as the page heading.
                                            title.setText("Payment Rockit");
                                            paymentIcon.setImageResource(R.drawable.rockit_);
                                            useramounte.setText(amounts + ".00" + " BDT");
                                            ramounte.setText(amounts + ".00" + " BDT");
                                            titleA.setText(R.string.RocketNoticeA);
                                            titleB.setText(R.string.RocketNoticeB);
                                            titleC.setText(R.string.RocketNoticeC);
                                            titleD.setText(R.string.RocketNoticeD);
                                            titleE.setText(R.string.RocketNoticeE);
                                            titleF.setText(R.string.RocketNoticeF);
                                            paymentNumber.setText(R.string.Rocket);

                                            // Copies the payment number shown on this page to the
                                            // clipboard under the label "Number" and confirms with
                                            // a toast.
                                            copybtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String text = paymentNumber.getText().toString().trim();

                                                    ClipboardManager clipboard =
                                                            (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                                                    ClipData clip = ClipData.newPlainText("Number", text);

                                                    clipboard.setPrimaryClip(clip);

                                                    Toast.makeText(activity, "Number Copied", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            // Copies the displayed amount, suffix included, in the
                                            // same way as the other cards.
                                            copyamon.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String tutext = ramounte.getText().toString().trim();

                                                    ClipboardManager clipboard =
                                                            (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                                                    ClipData clip = ClipData.newPlainText("Number", tutext);

                                                    clipboard.setPrimaryClip(clip);

                                                    Toast.makeText(activity, "Copied", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            // Observed from this page's opening to its closing; each tap gets its own reply once.
                                            Dialoged.observeWhileShown(dlg, (LifecycleOwner) context, userViewModel.getDepositLiveData(), response -> {
                                                // Reply handler with the same logging and clearing
                                                // as the first card's. Null replies are logged as
                                                // errors and ignored.
                                                Log.d("INSERT_DEBUG", "Observer Triggered");
                                                if (response == null) {
                                                    Log.e("INSERT_ERROR", "Response is NULL");
                                                    return;
                                                }
                                                Log.d("INSERT_DEBUG", "isSuccess: " + response.isSuccess());
                                                Log.d("INSERT_DEBUG", "Message: " + response.getMessage());
                                                if(response.isSuccess()){
                                                    transactionInput.setText("");
                                                    numberInput.setText("");
                                                    response.getData();
                                                }
                                            });
                                            // Same submit checks as the other two cards, ending in
                                            // a deposit with this card's method label.
                                            withdraw.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    int depositAmount;
                                                    try {
                                                        // Parses the shared amounts field. Whatever the
                                                        // latest write stored is what gets submitted.
                                                        depositAmount = Integer.parseInt(amounts);
                                                    } catch (NumberFormatException e) {
                                                        Toast.makeText(activity, "Invalid amount", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    String transaction = transactionInput.getText().toString().trim();
                                                    String wnumber = numberInput.getText().toString().trim();

                                                    if (transaction.isEmpty() && wnumber.isEmpty()) {
                                                        Toast.makeText(activity, "Input number or transaction ID", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    // Transaction IDs must be 10 to 12 characters after
                                                    // trimming, the same bounds as the other cards.
                                                    if (transaction.length() < 10 || transaction.length() > 12) {
                                                        Toast.makeText(activity, "Invalid Transaction ID", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    } else {
                                                        // The sender number must be exactly 11 characters.
                                                        if (wnumber.length() != 11) {
                                                            Toast.makeText(activity, "Invalid mobile number", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        } else {
                                                            // The deposit call happens only after connectivity
                                                            // is confirmed. The reply arrives through the
                                                            // observer registered above.
                                                            NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
                                                                @Override
                                                                public void onConnected() {
                                                                    userViewModel.deposit(
                                                                            depositAmount,
                                                                            wnumber,
                                                                            "Rocket",
                                                                            transaction
                                                                    );
                                                                }
                                                                @Override
                                                                public void onFailed() {
                                                                    transactionInput.setText("");
                                                                    numberInput.setText("");
                                                                    Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                // Withdraw dialog. The user picks one of three methods, enters an amount of at
                // least 100 and an 11-character number, and the withdrawal is sent through
                // UserViewModel.
                withdrawCard.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Dialog withdrawDialog = Dialoged.showDialog(activity,R.layout.withdraw);
                        CardView bkash = withdrawDialog.findViewById(R.id.bkash);
                        CardView nagad = withdrawDialog.findViewById(R.id.nagad);
                        CardView rocket = withdrawDialog.findViewById(R.id.rocket);
                        CardView withdraw = withdrawDialog.findViewById(R.id.withdraw);
                        TextView balance = withdrawDialog.findViewById(R.id.withdrawal);
                        TextInputEditText numberInput = withdrawDialog.findViewById(R.id.numberInput);
                        TextInputEditText amountInput = withdrawDialog.findViewById(R.id.withdrawInput);

                        // A one-element array stands in for a mutable local, because the lambdas
                        // below can only capture effectively final variables. The selection
                        // listener writes slot 0 and the submit handler reads it.
                        String[] selectedMethod = {""};
                        if(user != null){
                            // Shows the win balance from the User captured at bind time. It is not
                            // refreshed after a withdrawal succeeds.
                            balance.setText("Your Withdrawal Balance is: "+String.valueOf(user.getWalletBalance()));
                        }
                        // Same hint swap as the deposit amount field, but with the withdraw
                        // minimum of 100.
                        amountInput.setOnFocusChangeListener((v1, hasFocus) -> {

                            if (hasFocus) {
                                amountInput.setHint("Minimum 100 BDT");
                                int color = ContextCompat.getColor(withdrawDialog.getContext(), R.color.text_color_on);
                                amountInput.setHintTextColor(color);
                            } else {
                                if (amountInput.getText().toString().isEmpty()) {
                                    amountInput.setHint("Amount");
                                }
                            }
                        });

                        // One listener serves all three cards. It clears every selection, then
                        // marks only the tapped card and records its label, so at most one card is
                        // selected at a time.
                        View.OnClickListener listener = view -> {
                            // Reset
                            bkash.setSelected(false);
                            nagad.setSelected(false);
                            rocket.setSelected(false);

                            if (view.getId() == R.id.bkash) {
                                bkash.setSelected(true);
                                selectedMethod[0] = "bKash";

                            } else if (view.getId() == R.id.nagad) {
                                nagad.setSelected(true);
                                selectedMethod[0] = "Nagad";

                            } else if (view.getId() == R.id.rocket) {
                                rocket.setSelected(true);
                                selectedMethod[0] = "Rocket";
                            }
                        };
                        bkash.setOnClickListener(listener);
                        nagad.setOnClickListener(listener);
                        rocket.setOnClickListener(listener);
                        // Runs the listener as if the first card had been tapped, so the dialog
                        // opens with that method selected and selectedMethod filled.
                        bkash.performClick();
                        // Observed from this dialog's opening to its closing; each tap gets its own reply once.
                        Dialoged.observeWhileShown(withdrawDialog, (LifecycleOwner) context, userViewModel.getWithdrawLiveData(), response -> {
                            // A null reply is ignored. A failed reply shows its message. A
                            // successful one is expected to carry a JSON object with a boolean
                            // "status" and a string "msg".
                            if (response == null){
                                return;
                            }
                            if (!response.isSuccess()){
                                Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            boolean status = false;
                            String msg = "";
                            try {
                                // getBoolean and getString throw JSONException when a key is
                                // missing or has the wrong type. In that case a parsing toast is
                                // shown and the inputs are left as typed.
                                JSONObject data = response.getData();
                                status = data.getBoolean("status");
                                msg = data.getString("msg");
                                // The inputs are cleared only after both keys have been read. The
                                // message is then shown whichever value status has.
                                numberInput.setText("");
                                amountInput.setText("");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "Response parsing error", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (status) {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Checks run in this order: method, amount present, amount parses, at
                        // least 100, number present, number exactly 11 characters. For example,
                        // "99" stops at the minimum, while "100" with an 11-character number
                        // reaches the network check.
                        withdraw.setOnClickListener(view -> {
                            String amount = amountInput.getText().toString().trim();
                            String number = numberInput.getText().toString().trim();
                            if (selectedMethod[0].isEmpty()) {
                                Toast.makeText(activity, "Select payment method", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (amount.isEmpty()) {
                                Toast.makeText(activity, "Enter amount", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int intAmount;
                            try {
                                // Catches any Exception rather than only NumberFormatException.
                                // Decimals, text and values beyond the int range all give the
                                // invalid-amount toast.
                                intAmount = Integer.parseInt(amount);
                            } catch (Exception e) {
                                Toast.makeText(activity, "Invalid amount", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (intAmount < 100) {
                                Toast.makeText(activity, "Minimum 100 BDT", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (number.isEmpty()) {
                                Toast.makeText(activity, "Enter number", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (number.length() != 11) {
                                Toast.makeText(activity, "Invalid number", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The withdrawal is sent only when connected. Without a connection
                            // both inputs are cleared and a toast is shown.
                            NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
                                @Override
                                public void onConnected() {
                                    // Passes the parsed amount, the selected method label and the
                                    // number. The reply comes back through getWithdrawLiveData and
                                    // is handled by the observer above.
                                    userViewModel.withdraw(intAmount, selectedMethod[0], number);
                                }
                                @Override
                                public void onFailed() {
                                    numberInput.setText("");
                                    amountInput.setText("");
                                    Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        });
                    }
                });
                // Gift dialog: sends an amount from the current user to another user's numeric ID
                // through a direct Volley POST.
                giftCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog giftDialog= Dialoged.showDialog(activity,R.layout.gift);
                        LottieAnimationView lottie = giftDialog.findViewById(R.id.myLottie);
                        CardView withdraw = giftDialog.findViewById(R.id.withdraw);
                        TextView balance = giftDialog.findViewById(R.id.withdrawal);
                        TextInputEditText uidInput = giftDialog.findViewById(R.id.numberInput);
                        TextInputEditText amountInput = giftDialog.findViewById(R.id.withdrawInput);

                        // Loads the raw animation and loops it for as long as the dialog is shown.
                        lottie.setAnimation(R.raw.sendmoney);
                        lottie.setRepeatCount(LottieDrawable.INFINITE);
                        lottie.playAnimation();

                        // Hint swap with the minimum of 50 while focused, returning to "Amount"
                        // when focus leaves an empty field.
                        amountInput.setOnFocusChangeListener((v1, hasFocus) -> {

                            if (hasFocus) {
                                amountInput.setHint("Minimum 50 BDT");

                                int color = ContextCompat.getColor(
                                        giftDialog.getContext(),
                                        R.color.text_color_on
                                );

                                amountInput.setHintTextColor(color);

                            } else {
                                if (amountInput.getText().toString().isEmpty()) {
                                    amountInput.setHint("Amount");
                                }
                            }
                        });
                        // The balance text and the send listener are set only with a saved user.
                        // This also makes getParams below safe to call user.getId, because the
                        // request can only be built inside this check.
                        if (user != null){
                            balance.setText("Your Withdrawal Balance is: " + String.valueOf(user.getWalletBalance()));

                            withdraw.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Both inputs are read and trimmed at tap time. Validation
                                    // errors are shown on the fields themselves with setError and
                                    // requestFocus, not as toasts.
                                    String uid = uidInput.getText().toString().trim();
                                    String amountStr = amountInput.getText().toString().trim();

                                    Log.d("UID_INPUT", uid);
                                    if(uid.isEmpty()){
                                        uidInput.setError("UID Required");
                                        uidInput.requestFocus();
                                        return;
                                    }
                                    int uidInt;
                                    try{
                                        // The ID must parse as an int. "abc", "1.5" and values
                                        // beyond the int range are reported as invalid.
                                        uidInt = Integer.parseInt(uid);
                                    } catch(NumberFormatException e){
                                        uidInput.setError("Invalid UID");
                                        uidInput.requestFocus();
                                        return;
                                    }
                                    // Zero and negative IDs are rejected, so "0" or "-5" fail even
                                    // though they parse.
                                    if(uidInt <= 0){
                                        uidInput.setError("Invalid UID");
                                        uidInput.requestFocus();
                                        return;
                                    }
                                    if(amountStr.isEmpty()){
                                        amountInput.setError("Amount Required");
                                        amountInput.requestFocus();
                                        return;
                                    }
                                    int amount;
                                    try{
                                        amount = Integer.parseInt(amountStr);
                                    } catch(NumberFormatException e){
                                        amountInput.setError("Invalid amount");
                                        amountInput.requestFocus();
                                        return;
                                    }
                                    // The gift minimum is 50. "49" is rejected and "50" is
                                    // accepted.
                                    if(amount < 50){
                                        amountInput.setError("Minimum 50 BDT");
                                        amountInput.requestFocus();
                                        return;
                                    }
                                    Log.d("amountStr", "Status: " + uidInt);
                                    // The request is built and queued only when connected. The
                                    // lambda captures uid, amountStr and user, which are all
                                    // effectively final.
                                    NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
                                        @Override
                                        public void onConnected() {
                                            Log.d("amountStr", "Status: " + uidInt);
                                            // Uses the shared Volley queue held by AppController
                                            // rather than creating a new one.
                                            RequestQueue queue = AppController.getInstance().getRequestQueue();

                                            // POSTs to the MONEY_Transfer endpoint. Form
                                            // parameters come from getParams and the content type
                                            // from getHeaders below.
                                            StringRequest request = new StringRequest(
                                                    Request.Method.POST,
                                                    ApiEndpoints.MONEY_Transfer,
                                                    response -> {

                                                        Log.d("TRANSFER_RES", response);

                                                        try {
                                                            // The body must be JSON with string "status" and
                                                            // "message" fields. If either is missing, or the
                                                            // body is not JSON, the parsing-error toast is
                                                            // shown.
                                                            JSONObject obj = new JSONObject(response);

                                                            String status = obj.getString("status");
                                                            String message = obj.getString("message");

                                                            // On success the inputs are cleared and the dialog
                                                            // is closed one second later, so the message toast
                                                            // appears while the dialog is still visible. The
                                                            // no-argument Handler posts to the current thread's
                                                            // looper, which is the main thread where Volley
                                                            // delivers responses.
                                                            if(status.equals("success")){
                                                                uidInput.setText("");
                                                                amountInput.setText("");

                                                                new Handler().postDelayed(() -> {
                                                                    giftDialog.dismiss();
                                                                },1000);
                                                            }

                                                            // Shown for both outcomes, so a failure reaches the
                                                            // user only through the server's message text.
                                                            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            Toast.makeText(context, "Response parsing error", Toast.LENGTH_SHORT).show();
                                                        }
                                                    },
                                                    error -> {
                                                        // On a network or HTTP error the inputs are cleared
                                                        // and the error is logged. No toast is shown, and
                                                        // the dialog stays open.
                                                        uidInput.setText("");
                                                        amountInput.setText("");
                                                        Log.e("TRANSFER_ERR", error.toString());
                                                    }
                                            ){

                                                // Volley form-encodes this map as the POST body. The
                                                // receiver and amount are the trimmed input strings,
                                                // not the parsed ints, so "007" passes validation as
                                                // 7 but is sent as "007".
                                                @Override
                                                protected Map<String, String> getParams() {

                                                    Map<String, String> params = new HashMap<>();

                                                    // user is non-null here because this request is only
                                                    // created inside the user != null block above.
                                                    params.put("sender_id", String.valueOf(user.getId()));
                                                    params.put("receiver_id", uid);
                                                    params.put("amount", amountStr);

                                                    return params;
                                                }

                                                // Declares the body type to match the form-encoded
                                                // parameters from getParams.
                                                @Override
                                                public Map<String, String> getHeaders() {
                                                    Map<String, String> headers = new HashMap<>();
                                                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                                                    return headers;
                                                }

                                            };

                                            queue.add(request);
                                        }
                                        @Override
                                        public void onFailed() {
                                            uidInput.setText("");
                                            amountInput.setText("");
                                            Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        }

                    }
                });
                // Exchange dialog: moves an amount out of the win balance through ApiService and
                // shows the new win balance when the server reports success.
                exchangeCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is sized from the screen's pixel size, and the int casts
                        // truncate. On a 1080 by 2400 screen this gives 972 by 1920.
                        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.90);
                        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.80);
                        Dialog dlg = Dialoged.showDialog(activity,R.layout.exchange,width,height);
                        LottieAnimationView lottie = dlg.findViewById(R.id.myLottie);
                        CardView btnexchange = dlg.findViewById(R.id.exchange);
                        TextView balance = dlg.findViewById(R.id.withdrawal);
                        TextInputEditText editText = dlg.findViewById(R.id.withdrawInput);

                        lottie.setAnimation(R.raw.sendmoney);
                        lottie.setRepeatCount(LottieDrawable.INFINITE);
                        lottie.playAnimation();

                        // Shows the win balance captured at bind time until a successful exchange
                        // replaces the text.
                        if (user != null) {
                            balance.setText("Your Win Balance is: " + String.valueOf(user.getWalletBalance()));
                        }

                        // Same hint swap as the other amount fields, with the minimum of 50.
                        editText.setOnFocusChangeListener((v1, hasFocus) -> {

                            if (hasFocus) {
                                editText.setHint("Minimum 50 BDT");
                                int color = ContextCompat.getColor(dlg.getContext(), R.color.text_color_on);
                                editText.setHintTextColor(color);
                            } else {
                                if (editText.getText().toString().isEmpty()) {
                                    editText.setHint("Amount");
                                }
                            }
                        });
                        // Validation mirrors the gift amount check: a required whole number of at
                        // least 50, with errors shown on the field.
                        btnexchange.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String input = editText.getText().toString().trim();
                               if(input.isEmpty()){
                                   editText.setError("Amount Required");
                                   editText.requestFocus();
                                   return;
                               }
                                int amount;
                                try {
                                    amount = Integer.parseInt(input);
                                } catch (NumberFormatException e) {
                                    editText.setError("Invalid amount");
                                    editText.requestFocus();
                                    return;
                                }
                                if (amount < 50) {
                                    editText.setError("Minimum 50 BDT");
                                    editText.requestFocus();
                                    return;
                                }
                                NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
                                    @Override
                                    public void onConnected() {
                                        // ApiService performs the call and reports through
                                        // ApiCallback. onSuccess receives parsed JSON and onError
                                        // receives a message string.
                                        ApiService.USER_BALANCE_EXCHANGE(amount, new ApiCallback() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                try{
                                                    // A reply without string "status" and "message"
                                                    // fields ends in the parsing-error toast.
                                                    String status = response.getString("status");
                                                    String message = response.getString("message");
                                                    // Only a success reply clears the field and updates
                                                    // the balance text. The message toast follows in
                                                    // every case.
                                                    if(status.equals("success")){
                                                        editText.setText("");
                                                        response.getDouble("new_play_balance");
                                                        // getDouble throws when the key is absent, so a
                                                        // success reply without "new_win_balance" lands in
                                                        // the catch block after the field has already been
                                                        // cleared. A value of 250 is shown as "250.0".
                                                        double newWin = response.getDouble("new_win_balance");
                                                        balance.setText("Your Win Balance is: " + String.valueOf(newWin));
                                                    }
                                                    Toast.makeText(context,message,Toast.LENGTH_SHORT).show();

                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                    Toast.makeText(context, "Response parsing error", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            @Override
                                            public void onError(String error) {
                                                // Shows the error string from ApiService unchanged.
                                                Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    @Override
                                    public void onFailed() {
                                        // With no connection only the amount field is cleared
                                        // before the toast.
                                        editText.setText("");
                                        Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                });
                // The wallet screen's deposit video shortcut uses the same "deposit" key as the
                // guide link inside the amount dialog.
                depositVideoCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RuleCategory.getVideo(activity,"deposit");
                    }
                });
                // Opens the guide video under the "gift" key.
                giftVideoCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RuleCategory.getVideo(activity,"gift");
                    }
                });
                // Only shows a toast; no transaction list is opened from here.
                txtViewTransactions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "UpComing List", Toast.LENGTH_SHORT).show();
                    }
                });
            });
        }
        // Admin login row: posts the entered name and password to the admin_login endpoint and
        // opens AdminActivity when the server reports success.
        if(item.getTitle().equals("ADMIN LOGIN")){

            holder.switchBtn.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.imgArrow.setImageResource(R.drawable.arrow);

            holder.itemView.setOnClickListener(v -> {
                Dialog dialog = Dialoged.showDialog(activity,R.layout.admin_login);
                TextInputEditText emailEt = dialog.findViewById(R.id.email);
                TextInputEditText passEt = dialog.findViewById(R.id.password);
                Button loginBtn = dialog.findViewById(R.id.loginBtn);
                loginBtn.setOnClickListener(view -> {
                    String email = emailEt.getText().toString().trim();
                    String password = passEt.getText().toString().trim();

                    // Both fields are required after trimming. No format check is done before the
                    // request.
                    if(email.isEmpty() || password.isEmpty()){
                        Toast.makeText(activity,"Fill all fields",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Volley POST with the form parameters from getParams. The response must be
                    // JSON with string "status" and "message" fields.
                    StringRequest request = new StringRequest(
                            Request.Method.POST,
                            ApiEndpoints.admin_login,
                            response -> {
                                try{
                                    JSONObject obj = new JSONObject(response);
                                    String status = obj.getString("status");
                                    String message = obj.getString("message");

                                    // On success the toast and dismiss happen before "data" is
                                    // read. If "data" or its "name" field is missing, the
                                    // exception is printed after the dialog has already closed,
                                    // and AdminActivity is not started.
                                    if(status.equals("success")){
                                        Toast.makeText(activity,"Login Success",Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                        JSONObject data = obj.getJSONObject("data");
                                        String name = data.getString("name");
                                        // The admin name is passed to AdminActivity as the "name"
                                        // string extra.
                                        Intent intent = new Intent(activity, AdminActivity.class);
                                        intent.putExtra("name",name);
                                        activity.startActivity(intent);
                                        Log.d("ADMIN","Welcome "+name);
                                    }
                                    else{
                                        // On any status other than "success" the server's message
                                        // is shown and the dialog stays open for another try.
                                        Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
                                    }
                                }
                                catch(Exception e){
                                    // Parsing failures are only printed, so a malformed response
                                    // gives the user no feedback.
                                    e.printStackTrace();
                                }
                            },
                            error -> Toast.makeText(activity,"Server Error",Toast.LENGTH_SHORT).show()
                    ){
                        // The entered email is sent under the "username" key, together with the
                        // password.
                        @Override
                        protected Map<String,String> getParams(){
                            Map<String,String> params = new HashMap<>();
                            params.put("username",email);
                            params.put("password",password);
                            return params;
                        }
                    };
                    // Queued through AppController's helper, whereas the gift request adds to the
                    // queue object directly. Both use the same shared queue.
                    AppController.getInstance().addToRequestQueue(request);
                });
            });
        }
        // Statements row: shows MainActivity.transactionsList in a fresh StatmentAdapter each time
        // the row is tapped.
        if(item.getTitle().equals("Statements")){

            holder.switchBtn.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.imgArrow.setImageResource(R.drawable.arrow);

            holder.itemView.setOnClickListener(v -> {
                Dialog dialog = Dialoged.showDialog(activity,R.layout.statment);
                RecyclerView statement = dialog.findViewById(R.id.recycler);
                TextView emptyText = dialog.findViewById(R.id.empty);
                StatmentAdapter adapter = new StatmentAdapter();
                statement.setLayoutManager(new LinearLayoutManager(activity));
                statement.setAdapter(adapter);
                List<TransactionsModel> list = MainActivity.transactionsList;
                // As in the wallet list, a null or empty list hides the recycler and shows the
                // empty text.
                if(list != null && !list.isEmpty()){
                    statement.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    adapter.setData(list);
                }else{
                    statement.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            });

        }
        // Referral row: shows the user's referral count, promo code and pending referral amount,
        // and offers copy and share actions for the code.
        if(item.getTitle().equals("Refer & Earn")){
            holder.switchBtn.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.imgArrow.setImageResource(R.drawable.arrow);

            holder.itemView.setOnClickListener(v -> {
                Dialog dlg = Dialoged.showDialog(activity,R.layout.earn_ref);
                TextView code = dlg.findViewById(R.id.tvReferralCode);
                CardView copybtn = dlg.findViewById(R.id.copy_btn);
                TextView sharebtn = dlg.findViewById(R.id.btnShare);
                TextView earnref = dlg.findViewById(R.id.ref_earn);
                TextView countref = dlg.findViewById(R.id.ref_count);

                if(user != null){
                    // String.valueOf turns a null promo code into the text "null" rather than
                    // throwing.
                    countref.setText(String.valueOf(user.getReferralCount()));
                    code.setText(String.valueOf(user.getPromoCode()));
                    // The pending value is turned into a string and back into an int through
                    // TimeUtils.getSafeInt before display.
                    earnref.setText("" + TimeUtils.getSafeInt(String.valueOf(user.getReferralPending())));
                }

                // Copies the code text shown in the dialog, read at tap time, to the clipboard
                // under the label "Referral Code".
                copybtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = code.getText().toString().trim();

                        ClipboardManager clipboard =
                                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                        ClipData clip = ClipData.newPlainText("Referral Code", text);

                        clipboard.setPrimaryClip(clip);

                        Toast.makeText(activity,"Code Copied",Toast.LENGTH_SHORT).show();
                    }
                });
                sharebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes the shown code into the adapter field before building the
                        // message. SettingsAdapter.this is needed because the local TextView named
                        // code shadows the field.
                        SettingsAdapter.this.code = code.getText().toString();

                        String message = "Play Free Fire Tournament & Win Money!\n\n"+
                                "Use my referral code: "+SettingsAdapter.this.code+"\n\n"+
                                "Download App: https://tournament-app.example/download/app.apk";


                        // Sends plain text through a chooser, so the user picks the receiving app.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, message);
                        activity.startActivity(Intent.createChooser(intent, "Share via"));
                    }
                });
            });
        }

        // Language row. This block runs after the generic branch and replaces the item's subtitle
        // with the stored language, which is "English" when none has been stored.
        if(item.getTitle().equals("Language")){
            String saved = prefsManager.getString("Language", "English");
            holder.subtitle.setText(saved);

            holder.switchBtn.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.imgArrow.setImageResource(R.drawable.arrow);

            holder.itemView.setOnClickListener(v -> {

                // Only one choice is offered, so a pick always stores and shows the same value.
                String[] modes = {"English"};

                new AlertDialog.Builder(context,R.style.CustomAlertDialog)
                        .setTitle("Select Language")
                        .setItems(modes, (dialog, which) -> {

                            String selected = modes[which];

                            // The choice is stored and shown in the subtitle only. Nothing in this
                            // adapter applies a locale.
                            prefsManager.putString("Language", selected);

                            holder.subtitle.setText(selected);
                        })
                        .show();
            });
        }

        // Support row: opens a chat link for a fixed phone number through an ACTION_VIEW intent.
        if(item.getTitle().equals("Support inbox")) {
            holder.switchBtn.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.imgArrow.setImageResource(R.drawable.arrow);

            holder.itemView.setOnClickListener(v -> {
                String phone = "+8801000000000";

               // Keeps only the digits of the number before appending it to the link, so for
               // example "+12 (34)" becomes "1234".
               String url = "https://wa.me/" + (!phone.isEmpty() ? phone.replaceAll("[^0-9]", "") : phone);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                context.startActivity(intent);
            });
        }
        // Share row: shares the same promotional text as the referral dialog, including the user's
        // promo code.
        if(item.getTitle().equals("Share Apps")) {

            holder.switchBtn.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.imgArrow.setImageResource(R.drawable.arrow);
            holder.itemView.setOnClickListener(v -> {

                // A null user gives an empty code in the message. Unlike the referral dialog, the
                // code is taken from the User object rather than from a TextView.
                String message = "Play Free Fire Tournament & Win Money!\n\n"+
                        "Use my referral code: "+(user != null ? user.getPromoCode() : "")+"\n\n"+
                        "Download App: https://tournament-app.example/download/app.apk";

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                activity.startActivity(Intent.createChooser(intent, "Share via"));
            });
        }
    }

    // SUBTITLE UPDATE
    private void updateDarkModeSubtitle(TextView subtitle, String mode) {

        // Maps a stored label to its subtitle text. An unrecognised label leaves whatever text the
        // view already had, possibly from an earlier binding of a recycled row.
        switch (mode) {
            case "Dark":
                subtitle.setText("Enable dark theme");
                break;
            case "Light":
                subtitle.setText("Disable dark theme");
                break;
            case "SYSTEM":
                subtitle.setText("Follow system theme");
                break;
            case "AUTO":
                subtitle.setText("Auto (sunset/sunrise)");
                break;
        }
    }

    // APPLY DARK MODE
    public static void applyDarkMode(String mode) {

        // Sets the app-wide night mode for the given label and does nothing for an unknown label.
        // For "AUTO" the mode is chosen once from the hour at the time of the call; this method
        // sets no later re-check.
        switch (mode) {

            case "Dark":
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_YES);
                break;

            case "Light":
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_NO);
                break;

            case "SYSTEM":
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;

            case "AUTO":
                // AUTO becomes a fixed yes or no here, based on the current hour from isNightTime.
                if (isNightTime()) {
                    AppCompatDelegate.setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    AppCompatDelegate.setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_NO);
                }
                break;
        }
    }

    // AUTO TIME CHECK
    private static boolean isNightTime() {

        // Reads the current hour from the device's default calendar and time zone, on a 0 to 23
        // scale. The hours from 18 through 23 and from 0 through 5 count as night: 17 gives false,
        // 18 gives true, 5 gives true and 6 gives false.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);

        // 6 PM - 6 AM = Dark
        return hour < 6 || hour >= 18;
    }

    /**
     * Returns the size of the list passed to the constructor; that list must not be null.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Builds a cancelable full-screen dialog from a layout and shows it before returning, so
     * callers can look up its views right away.
     */
    public static Dialog showDialog(Activity context, int layoutRes) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layoutRes);

        dialog.setCancelable(true);

        // getWindow can return null, so the window settings are applied only when a window exists.
        if (dialog.getWindow() != null) {

            // Stretches the dialog window to the full screen width and height, instead of the
            // default size that wraps its content.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            dialog.getWindow().setGravity(Gravity.CENTER);

            // Makes the window background transparent, so only the layout's own backgrounds are
            // drawn.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT)
            );
        }

        // The dialog is shown before it is returned, so a caller must not call show again.
        dialog.show();
        return dialog;
    }

    // ================= VIEW HOLDER =================

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Caches the row's views once per holder, so binding does not repeat the findViewById
         * lookups. The ids must exist in item_setting, otherwise these fields are null and binding
         * throws.
         */
        TextView title, subtitle;
        ImageView icon,imgArrow;
        SwitchCompat switchBtn;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Looks up the title view, which onBindViewHolder fills and whose text decides every
            // title-specific branch.
            title = itemView.findViewById(R.id.txtTitle);
            subtitle = itemView.findViewById(R.id.txtSubtitle);
            icon = itemView.findViewById(R.id.imgIcon);
            // The switch is only ever hidden, shown or pre-checked here. No on-change listener is
            // attached to it in this adapter.
            switchBtn = itemView.findViewById(R.id.switchBtn);
            imgArrow = itemView.findViewById(R.id.imgArrow);
        }
    }
}
