/*
 * Shows the signed-in user's account screen. It has a header filled from the User cached in
 * PrefsManager under "current_user", a settings list, and a wallet dialog. From the wallet dialog
 * the user can open deposit, withdraw, gift transfer and balance exchange dialogs. All wiring
 * happens in onCreate, where every handler is an anonymous class or lambda that captures views and
 * the single User snapshot loaded there, so balances shown in dialogs come from that snapshot.
 * Deposit and withdraw requests go through UserViewModel, whose deposit LiveData is watched by the
 * activity and by each open payment page. Gift transfers post a Volley form request directly and
 * exchanges call ApiService, while back and logout route to MainActivity or Sinup_Activity.
 */
package com.beltetra.tunament;

import com.beltetra.tunament.server.ApiEndpoints;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.circularreveal.cardview.CircularRevealCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.beltetra.tunament.adapter.SettingsAdapter;
import com.beltetra.tunament.adapter.WithdrawAdapter;
import com.beltetra.tunament.dialog.Dialoged;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.RuleCategory;
import com.beltetra.tunament.model.SettingItem;
import com.beltetra.tunament.model.SettingsData;
import com.beltetra.tunament.model.TimeUtils;
import com.beltetra.tunament.model.User;
import com.beltetra.tunament.server.ApiCallback;
import com.beltetra.tunament.server.ApiResponse;
import com.beltetra.tunament.server.ApiService;
import com.beltetra.tunament.server.AppController;
import com.beltetra.tunament.server.NetworkHelper;
import com.beltetra.tunament.server.UserViewModel;
import com.beltetra.tunament.userview.WithdrawModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state between dialogs beyond these fields and depositAmount. Each dialog's views live
 * only in the closures created when that dialog is opened, so opening the same dialog twice builds
 * a fresh set of views and listeners.
 */
public class Account_Activity extends AppCompatActivity {
    /**
     * Holds the settings list; it gets a vertical LinearLayoutManager and a SettingsAdapter in
     * onCreate.
     */
    RecyclerView recyclerView;
    /**
     * Header labels. They are written once in onCreate from the cached User and nothing in this
     * class updates them afterwards, so they keep the values from screen opening even after a
     * deposit, withdraw, gift or exchange reply.
     */
    TextView userName, userMail, app_uid, mainBalance, winning,matcCount,refeCount,wincount;
    ImageView account;
    CardView btnAdd;
    /**
     * Amount typed on the deposit dialog, kept as the trimmed raw string. It is shared by all
     * three payment pages: each provider card tap reassigns it from the same amount input, and
     * each submit button parses it again at tap time. The value sent is therefore whatever the
     * field holds when submit is pressed.
     */
    private String depositAmount;
    ArrayList<SettingItem> settingList;
    /**
     * Receives this activity twice, as context and as a second argument, plus the shared view
     * model, so settings rows can reach the same UserViewModel instance the wallet dialogs use.
     */
    SettingsAdapter adapter;
    /**
     * Source of the cached user object, the profile photo URL and the login flag; it is created
     * before setContentView because nothing here depends on views.
     */
    PrefsManager prefsManager;
    LinearLayout uidcopy;
    /**
     * Obtained from ViewModelProvider scoped to this activity, so the same instance and its
     * LiveData survive configuration changes and are shared with SettingsAdapter and every dialog
     * opened from here.
     */
    UserViewModel userViewModel;
    CircularRevealCardView logout;

    /**
     * Runs all setup in order: window flags and bar styling, view model, layout, view lookups,
     * settings list, then user-dependent UI. The user-dependent part is skipped entirely when no
     * cached user exists, which leaves only the logout listener active.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        // setFlags takes the same value as flags and mask, so both translucent status bar and
        // keep-screen-on are turned on without touching other window flags. The screen stays awake
        // as long as this window is visible.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        // Locks the screen to portrait. The fixed-fraction dialog sizes computed later from
        // display width and height assume this orientation does not change underneath them.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The insets controller is used only to pick dark system bar icons, so they stay visible
        // against the dark background colour set next.
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());

        // SystemBar e icon jate na thake user light er shathe tar jonno:
        windowInsetsController.setAppearanceLightStatusBars(false);
        windowInsetsController.setAppearanceLightNavigationBars(false);

        // Colours the navigation bar with the app background. On API 29 and later the contrast
        // scrim is disabled so the system does not tint over that colour; the guard exists because
        // setNavigationBarContrastEnforced only exists from Android Q.
        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.background));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) getWindow().setNavigationBarContrastEnforced(false);
        prefsManager = new PrefsManager(this);

        // The view model is fetched before the layout is inflated. This is fine because the
        // adapter that needs it is built only after setContentView.
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        // setContentView must come before every findViewById below; otherwise each lookup would
        // return null and the first setText or setLayoutManager call would throw.
        setContentView(R.layout.account_activity);
        // Edge-to-edge drawing lets content run under the system bars, so the root view with id
        // main is padded by the system bar insets. For example, a 24 px status bar and 48 px
        // navigation bar give top padding 24 and bottom padding 48. The insets are returned
        // unconsumed so child views still see them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        recyclerView = findViewById(R.id.recyclerSettings);
        account = findViewById(R.id.account);
        userName = findViewById(R.id.userName);
        userMail = findViewById(R.id.userMail);
        app_uid = findViewById(R.id.app_uid);
        mainBalance = findViewById(R.id.mainBalance);
        btnAdd = findViewById(R.id.btnAdd);
        winning = findViewById(R.id.winning);
        matcCount = findViewById(R.id.matcCount);
        refeCount = findViewById(R.id.refeCount);
        wincount = findViewById(R.id.wincount);
        uidcopy = findViewById(R.id.uidcopy);
        logout = findViewById(R.id.logout);

        // A RecyclerView draws nothing without a layout manager, so this must be set before or
        // alongside the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The settings rows come from SettingsData, and the same list instance is handed to the
        // adapter.
        settingList = SettingsData.getSettingsList();
        adapter = new SettingsAdapter(this, settingList,this, userViewModel);
        recyclerView.setAdapter(adapter);

        // Reads the cached User stored under "current_user". Everything inside the following null
        // check, including the wallet button, UID copy and deposit observer, is wired only when
        // this returns an object. The local is never reassigned, so every closure below sees a
        // non-null user.
        User user = prefsManager.getObject("current_user", User.class);

        if (user != null) {
            userName.setText(user.getName());
            userMail.setText(user.getEmail());
            app_uid.setText(user.getApp_uid());
            // Numeric fields are turned into text with String.valueOf, so a balance of 250 shows
            // as "250", or "250.0" if the getter returns a floating type.
            mainBalance.setText(String.valueOf(user.getMainBalance()));
            matcCount.setText(String.valueOf(user.getTotalMatch()));
            refeCount.setText(String.valueOf(user.getReferralCount()));
            wincount.setText(String.valueOf(user.getTotalWin()));

            // The wallet balance is turned into a string and passed through TimeUtils.getSafeInt.
            // The int result is concatenated with an empty string and then passed through
            // String.valueOf again, so the label shows the integer form of that value.
            winning.setText(String.valueOf("" + TimeUtils.getSafeInt(String.valueOf(user.getWalletBalance()))));

            // The photo URL has its own preference key, "USER_PHOTO", separate from the cached
            // User, with an empty-string default when nothing is stored.
            String url = prefsManager.getString("USER_PHOTO", "");

            // Glide loads the URL into the header image and shows the profile drawable while
            // loading. The request is bound to this activity, so it stops when the activity is
            // destroyed.
            Glide.with(Account_Activity.this)
                    .load(url)
                    .placeholder(R.drawable.profile)
                    .into(account);
            // Activity-level deposit observer, tied to this activity's lifecycle, so it stays
            // registered while the screen exists. Each deposit reply posted to this LiveData
            // reaches this observer and also the observer attached by whichever payment page is
            // open. Here the reply is shown as a toast, while the page's observer clears its
            // inputs.
            userViewModel.getDepositLiveData().observe(this, res -> {

                Log.d("DEPOSIT_DEBUG", "Observer Triggered");

                // A null value ends handling with only a log line and no toast.
                if (res == null) {
                    Log.e("DEPOSIT_ERROR", "Response is NULL");
                    return;
                }

                // Success is taken from the ApiResponse flag, not from the JSON status field; the
                // status field is only logged.
                if (res.isSuccess()) {
                    JSONObject json = res.getData();

                    if (json == null) {
                        Log.e("DEPOSIT_ERROR", "JSON Data is NULL");
                        return;
                    }

                    // Full JSON print
                    Log.d("DEPOSIT_DEBUG", "Full JSON: " + json.toString());

                    // Extract fields
                    String status = json.optString("status");
                    String message = json.optString("message");
                    String userId = json.optString("user_id");
                    // The opt getters never throw. A missing string key yields "", and a missing
                    // or non-numeric amount yields 0, so a sparse success payload still shows a
                    // toast, possibly with empty text.
                    int amount = json.optInt("amount");
                    String method = json.optString("method");
                    String number = json.optString("number");
                    String invoice = json.optString("invoice");

                    // UI feedback
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();

                    // Individual logs
                    Log.d("DEPOSIT_DATA", "Status: " + status);
                    Log.d("DEPOSIT_DATA", "Message: " + message);
                    Log.d("DEPOSIT_DATA", "UserID: " + userId);
                    Log.d("DEPOSIT_DATA", "Amount: " + amount);
                    Log.d("DEPOSIT_DATA", "Method: " + method);
                    Log.d("DEPOSIT_DATA", "Number: " + number);
                    Log.d("DEPOSIT_DATA", "Invoice: " + invoice);

                } else {
                    // On failure the ApiResponse message is both logged and shown, prefixed with
                    // "DEPOSIT Failed: ".
                    Log.e("DEPOSIT_FAILED", res.getMessage());
                    Toast.makeText(this, "DEPOSIT Failed: " + res.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            // Opens the wallet dialog. Every tap builds a new dialog and a new set of listeners
            // for its deposit, withdraw, gift, exchange and video buttons.
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each dialog in this class is built from its layout through
                    // Dialoged.showDialog, and its views are then found on the returned Dialog.
                    // The ids must exist in that layout, or the lookups return null and the first
                    // use throws.
                    Dialog dialog = Dialoged.showDialog(Account_Activity.this,R.layout.wallat);
                    TextView mainBalanceText = dialog.findViewById(R.id.nain_balance);
                    TextView winBalanceText = dialog.findViewById(R.id.winning_balance);
                    TextView seTransion = dialog.findViewById(R.id.seTransion);
                    CardView deposit = dialog.findViewById(R.id.depodit_btn);
                    CardView withdraw = dialog.findViewById(R.id.withdraw_btn);
                    CardView gift = dialog.findViewById(R.id.gift_btn);
                    CardView video_deposit = dialog.findViewById(R.id.video_DEPOSIT);
                    CardView videogift = dialog.findViewById(R.id.video_GIFT);
                    CardView balance_ex = dialog.findViewById(R.id.balance_ex);
                    RecyclerView recycler_trx = dialog.findViewById(R.id.recycler_trx);
                    TextView empty = dialog.findViewById(R.id.empty);

                    // Set initial balances from current user
                    if (user != null) {
                        // Shows the main and wallet balances from the snapshot taken in onCreate.
                        // The null check always passes here, because this listener is attached
                        // only when the user exists.
                        mainBalanceText.setText(String.valueOf(user.getMainBalance()));
                        winBalanceText.setText(String.valueOf(user.getWalletBalance()));
                    }

                    // A new WithdrawAdapter and layout manager are created for each opening of the
                    // wallet dialog.
                    WithdrawAdapter adapter = new WithdrawAdapter();
                    recycler_trx.setLayoutManager(new LinearLayoutManager(Account_Activity.this));
                    recycler_trx.setAdapter(adapter);

                    // The transaction rows come from the static MainActivity.withdrawsList, read
                    // when the dialog opens. Changes made to that list later are not pushed into
                    // this adapter.
                    List<WithdrawModel> dataList = MainActivity.withdrawsList;

                    // A null list and an empty list are handled the same way: the recycler is
                    // hidden and the empty label shown. Only a list with at least one row is
                    // passed to setData.
                    if (dataList != null && !dataList.isEmpty()) {
                        recycler_trx.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                        adapter.setData(dataList);
                    } else {
                        recycler_trx.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }

                    // Starts the deposit chain, which runs through three dialogs in turn: amount
                    // entry, payment method choice, and a verify page where the transaction ID and
                    // payer number are submitted.
                    deposit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dialog depositDialog = Dialoged.showDialog(Account_Activity.this,R.layout.deposit);
                            TextInputEditText amountInput = depositDialog.findViewById(R.id.amountInput);
                            CardView peyOut = depositDialog.findViewById(R.id.peyOut);
                            TextView video_gide = depositDialog.findViewById(R.id.video_gide);
                            // Swaps the hint on focus. The minimum hint and highlight colour
                            // appear while the field is focused, and "Amount" returns on focus
                            // loss only if nothing was typed. The highlight colour is not reset on
                            // blur.
                            amountInput.setOnFocusChangeListener((v, hasFocus) -> {
                                if (hasFocus) {
                                    amountInput.setHint("Minimum 50 BDT");
                                    amountInput.setHintTextColor(ContextCompat.getColor(depositDialog.getContext(),R.color.text_color_on));
                                } else {
                                    if (amountInput.getText().toString().isEmpty()) {
                                        amountInput.setHint("Amount");
                                    }
                                }
                            });
                            // Opens the deposit help video through RuleCategory with the "deposit"
                            // category, the same call as the wallet dialog's video button.
                            video_gide.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RuleCategory.getVideo(Account_Activity.this, "deposit");
                                }
                            });

                            // Validates the amount before the payment method page opens. Empty
                            // input stops with "Enter amount", non-numeric or int-overflowing
                            // input such as "abc" or "99999999999" stops with "Invalid amount",
                            // and "49" is rejected while "50" passes.
                            peyOut.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Stores the trimmed text in the shared field first, so even a
                                    // rejected entry overwrites the previous amount.
                                    depositAmount = amountInput.getText().toString().trim();
                                    if (depositAmount.isEmpty()) {
                                        Toast.makeText(Account_Activity.this, "Enter amount", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // The parsed int is used only for the minimum check and then
                                    // discarded; later steps parse depositAmount again from text.
                                    try {
                                        int amount = Integer.parseInt(depositAmount);
                                        if (amount < 50) {
                                            Toast.makeText(Account_Activity.this, "Minimum 50 BDT", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(Account_Activity.this, "Invalid amount", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The method page shows the user's name and the amount with
                                    // ".00 BDT" added to the raw text. For example "120" becomes
                                    // "120.00 BDT", and "0120" would show as "0120.00 BDT" because
                                    // no reformatting happens.
                                    Dialog payment_page = Dialoged.showDialog(Account_Activity.this,R.layout.peyment_page);
                                    CardView bkash = payment_page.findViewById(R.id.bkash);
                                    CardView nagad = payment_page.findViewById(R.id.nagad);
                                    CardView rocket = payment_page.findViewById(R.id.rocket);
                                    TextView name = payment_page.findViewById(R.id.name);
                                    TextView txt_amount = payment_page.findViewById(R.id.amount);
                                    if (user != null) {
                                        name.setText(user.getName());
                                        txt_amount.setText(depositAmount + ".00" + " " + "BDT");
                                    }


                                    // First provider card. This handler, and the two below it,
                                    // each build their own verify page from the same layout and
                                    // differ only in labels, notice strings, icon, payee number
                                    // resource and the method string sent with the deposit.
                                    bkash.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Rereads the amount from the still-referenced amount
                                            // input instead of reusing the value just validated.
                                            // The 50 minimum is not rechecked here, because an
                                            // edited field is only parsed as an integer at submit.
                                            depositAmount = amountInput.getText().toString().trim();
                                            Dialog peyment_verify = Dialoged.showDialog(Account_Activity.this,R.layout.peyment_verify);
                                            TextInputEditText transactionInput = peyment_verify.findViewById(R.id.transactionInput);
                                            TextInputEditText numberInput = peyment_verify.findViewById(R.id.numberInput);
                                            CardView submitButton = peyment_verify.findViewById(R.id.withdraw);
                                            TextView name = peyment_verify.findViewById(R.id.name);
                                            TextView txt_amount = peyment_verify.findViewById(R.id.amount);
                                            TextView choosePayment = peyment_verify.findViewById(R.id.choosePayment);
                                            TextView tvamount = peyment_verify.findViewById(R.id.tvamount);
                                            TextView titleA = peyment_verify.findViewById(R.id.titleA);
                                            TextView titleB = peyment_verify.findViewById(R.id.titleB);
                                            TextView titleC = peyment_verify.findViewById(R.id.titleC);
                                            TextView paymentNumber = peyment_verify.findViewById(R.id.bkashnumber);
                                            LinearLayout copyNum = peyment_verify.findViewById(R.id.copybtn);
                                            LinearLayout copyAmo = peyment_verify.findViewById(R.id.copyamon);
                                            TextView titleD = peyment_verify.findViewById(R.id.titleD);
                                            TextView titleE = peyment_verify.findViewById(R.id.titleE);
                                            TextView titleF = peyment_verify.findViewById(R.id.titleF);
                                            // Everything on the verify page, including both copy
                                            // buttons, the reply observer and the submit listener,
                                            // is wired inside this check. It always passes,
                                            // because user is non-null throughout this branch.
                                            if (user != null) {
                                                name.setText(user.getName());
                                                choosePayment.setText("Payment bKash");
                                                // The amount shows on two labels. tvamount is also
                                                // the source for the copy-amount button, so the
                                                // copied text includes the suffix, for example
                                                // "120.00 BDT".
                                                txt_amount.setText(depositAmount + ".00" + " " + "BDT");
                                                tvamount.setText(depositAmount + ".00" + " " + "BDT");
                                                titleA.setText(R.string.userNoticeA);
                                                titleB.setText(R.string.userNoticeB);
                                                titleC.setText(R.string.userNoticeC);
                                                titleD.setText(R.string.userNoticeD);
                                                titleE.setText(R.string.userNoticeE);
                                                titleF.setText(R.string.userNoticeF);
                                                // The payee number shown comes from a string
                                                // resource. Each card uses a different resource, but
                                                // the same view id, bkashnumber, is reused on all
                                                // three pages.
                                                paymentNumber.setText(R.string.bKash);

                                                // Copies the payee number shown on the page to the
                                                // clipboard under the label "Number" and confirms
                                                // with a toast.
                                                copyNum.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        String codeText = paymentNumber.getText().toString().trim();

                                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                        ClipData clip = ClipData.newPlainText("Number", codeText);
                                                        clipboard.setPrimaryClip(clip);

// Toast message
                                                        Toast.makeText(Account_Activity.this, "Number Copied", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                // Copies the full amount label, suffix included,
                                                // under the same clip label "Number" as the payee
                                                // number, and confirms with a shorter "Copied"
                                                // toast.
                                                copyAmo.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        String codeText = tvamount.getText().toString().trim();

                                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                        ClipData clip = ClipData.newPlainText("Number", codeText);
                                                        clipboard.setPrimaryClip(clip);

// Toast message
                                                        Toast.makeText(Account_Activity.this, "Copied", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                // Observe response
                                                // Observed from this page's opening to its closing; each tap gets its own reply once.
                                                Dialoged.observeWhileShown(peyment_verify, Account_Activity.this, userViewModel.getDepositLiveData(), apiResponse -> {
                                                    // This page's observer only clears the two inputs on
                                                    // success. The user-visible toast for the same reply
                                                    // comes from the activity-level observer set up in
                                                    // onCreate.
                                                    Log.d("INSERT_DEBUG", "Observer Triggered");

                                                    if (apiResponse == null) {
                                                        Log.e("INSERT_ERROR", "Response is NULL");
                                                        return;
                                                    }

                                                    Log.d("INSERT_DEBUG", "isSuccess: " + apiResponse.isSuccess());
                                                    Log.d("INSERT_DEBUG", "Message: " + apiResponse.getMessage());

                                                    // Inputs are cleared only on success. On a failed
                                                    // reply the typed transaction ID and number stay in
                                                    // place for correction.
                                                    if (apiResponse.isSuccess()) {
                                                        // Reset input fields
                                                        transactionInput.setText("");
                                                        numberInput.setText("");
                                                    }
                                                });
                                                // Order of checks: amount parse, then both fields
                                                // empty, then transaction ID length, then number
                                                // length. The later length checks also reject an
                                                // empty ID or an empty number on its own, so a
                                                // request goes out only with a 10 to 12 character ID
                                                // and an exactly 11 character number.
                                                submitButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Parses the shared field as it stands at tap time.
                                                        // If another provider card was tapped since this
                                                        // page opened, that newer value is the one sent.
                                                        String enteredAmount = depositAmount.toString();
                                                        int amount;
                                                        try {
                                                            amount = Integer.parseInt(enteredAmount);
                                                        } catch (NumberFormatException e) {
                                                            Toast.makeText(Account_Activity.this, "Invalid amount", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }

                                                        String transaction = transactionInput.getText().toString().trim();
                                                        String number = numberInput.getText().toString().trim();

                                                        // Validation
                                                        if (transaction.isEmpty() && number.isEmpty()) {
                                                            Toast.makeText(Account_Activity.this, "Input number or transaction ID", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }

                                                        // Only length is checked, not content. For example
                                                        // an ID of 9 characters fails, 10 and 12 pass, and
                                                        // 13 fails.
                                                        if (transaction.length() < 10 || transaction.length() > 12) {
                                                            Toast.makeText(Account_Activity.this, "Invalid Transaction ID", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }

                                                        // The payer number must be exactly 11 characters
                                                        // after trimming, for example "01712345678". Digits
                                                        // are not enforced here.
                                                        if (number.length() != 11) {
                                                            Toast.makeText(Account_Activity.this, "Invalid mobile number", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        // The deposit is sent only in onConnected, with the
                                                        // method label for this card. The reply arrives
                                                        // through the deposit LiveData, not through this
                                                        // callback.
                                                        NetworkHelper.checkInternetAndRun(Account_Activity.this, new NetworkHelper.NetworkCheckCallback() {
                                                            @Override
                                                            public void onConnected() {
                                                                // ViewModel method call
                                                                userViewModel.deposit(amount,number,"bKash",transaction);
                                                            }

                                                            // With no connection, both inputs are cleared before
                                                            // the toast, so the user has to retype them.
                                                            @Override
                                                            public void onFailed() {
                                                                // Internet not connected
                                                                transactionInput.setText("");
                                                                numberInput.setText("");
                                                                Toast.makeText(Account_Activity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    // Second provider card. It uses the same layout as the first
                                    // but also sets the paymentIcon image. Its reply observer
                                    // clears the inputs without logging, and a null reply is
                                    // skipped by the combined check.
                                    nagad.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // As in the first card, the amount is reread from the
                                            // deposit input rather than carried over from the
                                            // validated value.
                                            depositAmount = amountInput.getText().toString().trim();
                                            Dialog peyment_verify = Dialoged.showDialog(Account_Activity.this,R.layout.peyment_verify);
                                            TextInputEditText transactionInput = peyment_verify.findViewById(R.id.transactionInput);
                                            TextInputEditText numberInput = peyment_verify.findViewById(R.id.numberInput);
                                            CardView submitButton = peyment_verify.findViewById(R.id.withdraw);
                                            TextView name = peyment_verify.findViewById(R.id.name);
                                            TextView txt_amount = peyment_verify.findViewById(R.id.amount);
                                            TextView choosePayment = peyment_verify.findViewById(R.id.choosePayment);
                                            ImageView paymentIcon = peyment_verify.findViewById(R.id.paymentIcon);
                                            TextView tvamount = peyment_verify.findViewById(R.id.tvamount);
                                            TextView titleA = peyment_verify.findViewById(R.id.titleA);
                                            TextView titleB = peyment_verify.findViewById(R.id.titleB);
                                            TextView titleC = peyment_verify.findViewById(R.id.titleC);
                                            TextView paymentNumber = peyment_verify.findViewById(R.id.bkashnumber);
                                            LinearLayout copyNum = peyment_verify.findViewById(R.id.copybtn);
                                            LinearLayout copyAmo = peyment_verify.findViewById(R.id.copyamon);
                                            TextView titleD = peyment_verify.findViewById(R.id.titleD);
                                            TextView titleE = peyment_verify.findViewById(R.id.titleE);
                                            TextView titleF = peyment_verify.findViewById(R.id.titleF);
                                            if (user != null) {
                                                name.setText(user.getName());
                                                choosePayment.setText("Payment Nagad");
                                                // Only this card and the third change the icon, so
                                                // the first card shows whatever image the layout
                                                // sets by default.
                                                paymentIcon.setImageResource(R.drawable.nagad_s);
                                                txt_amount.setText(depositAmount + ".00" + " " + "BDT");
                                                tvamount.setText(depositAmount + ".00" + " " + "BDT");
                                                titleA.setText(R.string.NagadNoticeA);
                                                titleB.setText(R.string.NagadNoticeB);
                                                titleC.setText(R.string.NagadNoticeC);
                                                titleD.setText(R.string.NagadNoticeD);
                                                titleE.setText(R.string.NagadNoticeE);
                                                titleF.setText(R.string.NagadNoticeF);
                                                paymentNumber.setText(R.string.Nagad);

                                                copyNum.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        String codeText = paymentNumber.getText().toString().trim();

                                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                        ClipData clip = ClipData.newPlainText("Number", codeText);
                                                        clipboard.setPrimaryClip(clip);

// Toast message
                                                        Toast.makeText(Account_Activity.this, "Number Copied", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                copyAmo.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        String codeText = tvamount.getText().toString().trim();

                                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                        ClipData clip = ClipData.newPlainText("Number", codeText);
                                                        clipboard.setPrimaryClip(clip);

// Toast message
                                                        Toast.makeText(Account_Activity.this, "Copied", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                // Observed from this page's opening to its closing; each tap gets its own reply once.
                                                Dialoged.observeWhileShown(peyment_verify, Account_Activity.this, userViewModel.getDepositLiveData(), apiResponse -> {
                                                    // A null reply and a failed reply both leave the
                                                    // inputs untouched.
                                                    if (apiResponse != null && apiResponse.isSuccess()) {
                                                        transactionInput.setText("");
                                                        numberInput.setText("");
                                                    }
                                                });
                                                // Same checks and order as the first card's submit.
                                                // Only the method string passed to deposit differs.
                                                submitButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        String enteredAmount = depositAmount.toString();
                                                        int amount;
                                                        try {
                                                            amount = Integer.parseInt(enteredAmount);
                                                        } catch (NumberFormatException e) {
                                                            Toast.makeText(Account_Activity.this, "Invalid amount", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        String transaction = transactionInput.getText().toString().trim();
                                                        String number = numberInput.getText().toString().trim();

                                                        // Validation
                                                        if (transaction.isEmpty() && number.isEmpty()) {
                                                            Toast.makeText(Account_Activity.this, "Input number or transaction ID", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }

                                                        if (transaction.length() < 10 || transaction.length() > 12) {
                                                            Toast.makeText(Account_Activity.this, "Invalid Transaction ID", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }

                                                        if (number.length() != 11) {
                                                            Toast.makeText(Account_Activity.this, "Invalid mobile number", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        // The request goes to the same view model method as
                                                        // the other cards, so its reply reaches the activity
                                                        // observer and the observer of this page.
                                                        NetworkHelper.checkInternetAndRun(Account_Activity.this, new NetworkHelper.NetworkCheckCallback() {
                                                            @Override
                                                            public void onConnected() {
                                                                userViewModel.deposit(amount,number,"Nagad",transaction);
                                                            }

                                                            @Override
                                                            public void onFailed() {
                                                                // Internet not connected
                                                                transactionInput.setText("");
                                                                numberInput.setText("");
                                                                Toast.makeText(Account_Activity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    });

                                    // Third provider card. Its notices, icon and payee number come
                                    // from its own resources, and it sends its own method label.
                                    rocket.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            depositAmount = amountInput.getText().toString().trim();
                                            Dialog peyment_verify = Dialoged.showDialog(Account_Activity.this,R.layout.peyment_verify);
                                            TextInputEditText transactionInput = peyment_verify.findViewById(R.id.transactionInput);
                                            TextInputEditText numberInput = peyment_verify.findViewById(R.id.numberInput);
                                            CardView submitButton = peyment_verify.findViewById(R.id.withdraw);
                                            TextView name = peyment_verify.findViewById(R.id.name);
                                            TextView txt_amount = peyment_verify.findViewById(R.id.amount);
                                            TextView choosePayment = peyment_verify.findViewById(R.id.choosePayment);
                                            ImageView paymentIcon = peyment_verify.findViewById(R.id.paymentIcon);
                                            TextView tvamount = peyment_verify.findViewById(R.id.tvamount);
                                            TextView titleA = peyment_verify.findViewById(R.id.titleA);
                                            TextView titleB = peyment_verify.findViewById(R.id.titleB);
                                            TextView titleC = peyment_verify.findViewById(R.id.titleC);
                                            TextView paymentNumber = peyment_verify.findViewById(R.id.bkashnumber);
                                            LinearLayout copyNum = peyment_verify.findViewById(R.id.copybtn);
                                            LinearLayout copyAmo = peyment_verify.findViewById(R.id.copyamon);
                                            TextView titleD = peyment_verify.findViewById(R.id.titleD);
                                            TextView titleE = peyment_verify.findViewById(R.id.titleE);
                                            TextView titleF = peyment_verify.findViewById(R.id.titleF);
                                            if (user != null) {
                                                name.setText(user.getName());
                                                choosePayment.setText("Payment Rockit");
                                                paymentIcon.setImageResource(R.drawable.rockit_);
                                                txt_amount.setText(depositAmount + ".00" + " " + "BDT");
                                                tvamount.setText(depositAmount + ".00" + " " + "BDT");
                                                titleA.setText(R.string.RocketNoticeA);
                                                titleB.setText(R.string.RocketNoticeB);
                                                titleC.setText(R.string.RocketNoticeC);
                                                titleD.setText(R.string.RocketNoticeD);
                                                titleE.setText(R.string.RocketNoticeE);
                                                titleF.setText(R.string.RocketNoticeF);
                                                paymentNumber.setText(R.string.Rocket);

                                                copyNum.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        String codeText = paymentNumber.getText().toString().trim();

                                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                        ClipData clip = ClipData.newPlainText("Number", codeText);
                                                        clipboard.setPrimaryClip(clip);

// Toast message
                                                        Toast.makeText(Account_Activity.this, "Number Copied", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                copyAmo.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        String codeText = tvamount.getText().toString().trim();

                                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                        ClipData clip = ClipData.newPlainText("Number", codeText);
                                                        clipboard.setPrimaryClip(clip);

// Toast message
                                                        Toast.makeText(Account_Activity.this, "Copied", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                // Observe response
                                                // Observed from this page's opening to its closing; each tap gets its own reply once.
                                                Dialoged.observeWhileShown(peyment_verify, Account_Activity.this, userViewModel.getDepositLiveData(), apiResponse -> {
                                                    Log.d("INSERT_DEBUG", "Observer Triggered");

                                                    if (apiResponse == null) {
                                                        Log.e("INSERT_ERROR", "Response is NULL");
                                                        return;
                                                    }

                                                    Log.d("INSERT_DEBUG", "isSuccess: " + apiResponse.isSuccess());
                                                    Log.d("INSERT_DEBUG", "Message: " + apiResponse.getMessage());

                                                    if (apiResponse.isSuccess()) {
                                                        // Reset input fields
                                                        transactionInput.setText("");
                                                        numberInput.setText("");
                                                    }
                                                });
                                                // Same validation sequence as the other two submit
                                                // buttons. The amount comes from the shared field at
                                                // tap time, and the ID and number come from this
                                                // page's inputs.
                                                submitButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        String enteredAmount = depositAmount.toString();
                                                        int amount;
                                                        try {
                                                            amount = Integer.parseInt(enteredAmount);
                                                        } catch (NumberFormatException e) {
                                                            Toast.makeText(Account_Activity.this, "Invalid amount", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        String transaction = transactionInput.getText().toString().trim();
                                                        String number = numberInput.getText().toString().trim();

                                                        // Validation
                                                        if (transaction.isEmpty() && number.isEmpty()) {
                                                            Toast.makeText(Account_Activity.this, "Input number or transaction ID", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }

                                                        if (transaction.length() < 10 || transaction.length() > 12) {
                                                            Toast.makeText(Account_Activity.this, "Invalid Transaction ID", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }

                                                        if (number.length() != 11) {
                                                            Toast.makeText(Account_Activity.this, "Invalid mobile number", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        NetworkHelper.checkInternetAndRun(Account_Activity.this, new NetworkHelper.NetworkCheckCallback() {
                                                            @Override
                                                            public void onConnected() {
                                                                // ViewModel method call
                                                                userViewModel.deposit(amount,number,"Rocket",transaction);
                                                            }

                                                            @Override
                                                            public void onFailed() {
                                                                // Internet not connected
                                                                transactionInput.setText("");
                                                                numberInput.setText("");
                                                                Toast.makeText(Account_Activity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });

                    // Withdraw dialog. The user picks one of three method cards, enters an amount
                    // of at least 100 and an 11 character number, and the request goes through
                    // UserViewModel.withdraw. Its reply is handled by an observer bound to this
                    // dialog.
                    withdraw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This local dialog shadows the wallet dialog variable of the
                            // enclosing scope, so dialog inside this handler always means the
                            // withdraw dialog.
                            Dialog dialog = Dialoged.showDialog(Account_Activity.this,R.layout.withdraw);

                            CardView bkash = dialog.findViewById(R.id.bkash);
                            CardView nagad = dialog.findViewById(R.id.nagad);
                            CardView rocket = dialog.findViewById(R.id.rocket);
                            CardView withdraw_cardView = dialog.findViewById(R.id.withdraw);
                            TextView withdrawal = dialog.findViewById(R.id.withdrawal);
                            TextInputEditText numberInput = dialog.findViewById(R.id.numberInput);
                            TextInputEditText withdrawInput = dialog.findViewById(R.id.withdrawInput);

                            // A one-element array lets the selection lambda change the chosen
                            // method even though captured locals must be effectively final. The
                            // empty string means nothing is chosen yet.
                            final String[] selectedMethod = {""};

                            // The displayed withdrawal balance is the wallet balance from the
                            // onCreate snapshot; replies do not update it.
                            if (user != null) {
                                withdrawal.setText("Your Withdrawal Balance is: " + String.valueOf(user.getWalletBalance()));
                            }

                            // Shows a 100 minimum hint, matching the check at submit; the gift and
                            // exchange dialogs use 50.
                            withdrawInput.setOnFocusChangeListener((v, hasFocus) -> {
                                if (hasFocus) {
                                    withdrawInput.setHint("Minimum 100 BDT");
                                    withdrawInput.setHintTextColor(ContextCompat.getColor(dialog.getContext(),R.color.text_color_on));
                                } else {
                                    if (withdrawInput.getText().toString().isEmpty()) {
                                        withdrawInput.setHint("Amount");
                                    }
                                }
                            });

                            // Click listener for selection change
                            View.OnClickListener selectMethod = clicked -> {
                                // Reset all cards
                                bkash.setSelected(false);
                                // Clears all three cards first, so exactly one card is in the
                                // selected state after each click, and tapping the same card again
                                // keeps it selected.
                                nagad.setSelected(false);
                                rocket.setSelected(false);

                                // Select current
                                if (clicked.getId() == R.id.bkash) {
                                    // The stored labels are "BKash", "Nagad" and "Rocket", and the
                                    // chosen one is sent as the method argument to withdraw.
                                    bkash.setSelected(true);
                                    selectedMethod[0] = "BKash";
                                } else if (clicked.getId() == R.id.nagad) {
                                    nagad.setSelected(true);
                                    selectedMethod[0] = "Nagad";
                                } else if (clicked.getId() == R.id.rocket) {
                                    rocket.setSelected(true);
                                    selectedMethod[0] = "Rocket";
                                }
                            };

                            // All three cards share one listener that branches on the view id. The
                            // programmatic click that follows runs it once for the first card, so
                            // the dialog opens with that method chosen and selectedMethod already
                            // non-empty.
                            bkash.setOnClickListener(selectMethod);
                            nagad.setOnClickListener(selectMethod);
                            rocket.setOnClickListener(selectMethod);

                            // Default select bkash
                            bkash.performClick();

                            // Observed from this dialog's opening to its closing; each tap gets its own reply once.
                            Dialoged.observeWhileShown(dialog, Account_Activity.this, userViewModel.getWithdrawLiveData(), res -> {
                                // A null reply is ignored. A failed reply shows its message and
                                // leaves the inputs as typed.
                                if (res == null) return;
                                if (!res.isSuccess()) {
                                    Toast.makeText(Account_Activity.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // On success the payload is assumed to be present, since getData()
                                // is dereferenced right away for logging.
                                Log.d("TRANSFER_RES", res.getData().toString());
                                try {
                                    // getBoolean and getString throw when "status" or "msg" is
                                    // missing or of the wrong type. Either case skips clearing and
                                    // shows "Response parsing error" instead.
                                    boolean status = res.getData().getBoolean("status");
                                    String msg = res.getData().getString("msg");

                                    // Inputs are cleared for any parsed reply, whether the status
                                    // is true or false.
                                    numberInput.setText("");
                                    withdrawInput.setText("");

                                    // Both branches show the server's msg the same way, so the
                                    // status flag decides nothing visible here.
                                    if (status) {
                                        Toast.makeText(Account_Activity.this, msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(Account_Activity.this, msg, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(Account_Activity.this, "Response parsing error", Toast.LENGTH_SHORT).show();
                                }

                            });

                            // Withdraw click listener
                            withdraw_cardView.setOnClickListener(view1 -> {

                                // Reads both inputs at tap time, trimmed, so leading or trailing
                                // spaces never count toward the amount or the 11 character length.
                                String amountStr = withdrawInput.getText().toString().trim();
                                String number = numberInput.getText().toString().trim();

                                // With the default selection made when the dialog opens, this
                                // check does not stop a submit in normal use.
                                if (selectedMethod[0].isEmpty()) {
                                    Toast.makeText(Account_Activity.this, "Select payment method", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (amountStr.isEmpty()) {
                                    Toast.makeText(Account_Activity.this, "Enter amount", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                int amount;
                                try {
                                    // Any parse exception is caught. For example "1e3", "12.5" and
                                    // values beyond int range all show "Invalid amount".
                                    amount = Integer.parseInt(amountStr);
                                } catch (Exception e) {
                                    Toast.makeText(Account_Activity.this, "Invalid amount", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Negative input such as "-5" parses and is rejected here along
                                // with "99"; "100" is the smallest accepted value.
                                if (amount < 100) {
                                    Toast.makeText(Account_Activity.this, "Minimum 100 BDT", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (number == null || number.isEmpty()) {
                                    Toast.makeText(Account_Activity.this, "Enter number", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The number must be exactly 11 characters; content is not
                                // checked.
                                if (number.length() != 11) {
                                    Toast.makeText(Account_Activity.this, "Invalid number", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Internet check
                                NetworkHelper.checkInternetAndRun(Account_Activity.this, new NetworkHelper.NetworkCheckCallback() {
                                    @Override
                                    public void onConnected() {
                                        // Sends the parsed amount, the selected method label and
                                        // the number; the reply is handled by the dialog observer
                                        // above.
                                        userViewModel.withdraw(amount,selectedMethod[0],number);
                                    }

                                    @Override
                                    public void onFailed() {
                                        // Without a connection both inputs are cleared before the
                                        // toast.
                                        numberInput.setText("");
                                        withdrawInput.setText("");
                                        Toast.makeText(Account_Activity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                });
                        }
                    });

                    // Gift dialog. It sends part of the balance to another user by numeric UID,
                    // posting a Volley form request straight to ApiEndpoints.MONEY_Transfer rather
                    // than going through the view model.
                    gift.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dialog dialog = Dialoged.showDialog(Account_Activity.this,R.layout.gift);
                            // The send-money Lottie animation is loaded from a raw resource and
                            // loops without end while the dialog is shown.
                            LottieAnimationView lottie = dialog.findViewById(R.id.myLottie);
                            CardView sendButton = dialog.findViewById(R.id.withdraw);
                            TextView withdrawal = dialog.findViewById(R.id.withdrawal);
                            TextInputEditText numberInput = dialog.findViewById(R.id.numberInput);
                            TextInputEditText withdrawInput = dialog.findViewById(R.id.withdrawInput);
                            // Animation set
                            lottie.setAnimation(R.raw.sendmoney);

                            // Loop kore chalabe
                            lottie.setRepeatCount(LottieDrawable.INFINITE);

                            // Start animation
                            lottie.playAnimation();

                            // The hint shows a 50 minimum here, matching the amount check below.
                            withdrawInput.setOnFocusChangeListener((v, hasFocus) -> {
                                if (hasFocus) {
                                    withdrawInput.setHint("Minimum 50 BDT");
                                    withdrawInput.setHintTextColor(ContextCompat.getColor(dialog.getContext(),R.color.text_color_on));
                                } else {
                                    if (withdrawInput.getText().toString().isEmpty()) {
                                        withdrawInput.setHint("Amount");
                                    }
                                }
                            });
                            // The send button is wired only inside this check. It always passes,
                            // because the wallet dialog exists only for a non-null user.
                            if (user != null) {
                                withdrawal.setText("Your Withdrawal Balance is: " + String.valueOf(user.getWalletBalance()));
                                sendButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The first input holds the receiver UID here, despite its
                                        // id. Errors are shown on the fields with setError and
                                        // focus rather than with toasts.
                                        String uidStr = numberInput.getText().toString().trim();
                                        String amountStr = withdrawInput.getText().toString().trim();

                                        Log.d("UID_INPUT", uidStr);

// Check empty
                                        if (uidStr.isEmpty()) {
                                            numberInput.setError("UID Required");
                                            numberInput.requestFocus();
                                            return;
                                        }

// Convert to int
                                        int receiverId;
                                        try {
                                            // The UID must parse as an int, so "abc" or "12a"
                                            // fails. A value such as "0042" parses to 42, but the
                                            // request sends the trimmed text "0042", not the
                                            // parsed number.
                                            receiverId = Integer.parseInt(uidStr);
                                        } catch (NumberFormatException e) {
                                            numberInput.setError("Invalid UID");
                                            numberInput.requestFocus();
                                            return;
                                        }

// Check if UID positive
                                        if (receiverId <= 0) {
                                            // Zero and negative UIDs are rejected after parsing;
                                            // for example "0" and "-3" both show "Invalid UID".
                                            numberInput.setError("Invalid UID");
                                            numberInput.requestFocus();
                                            return;
                                        }

// Check amount
                                        if (amountStr.isEmpty()) {
                                            withdrawInput.setError("Amount Required");
                                            withdrawInput.requestFocus();
                                            return;
                                        }

                                        int amount;
                                        try {
                                            amount = Integer.parseInt(amountStr);
                                        } catch (NumberFormatException e) {
                                            withdrawInput.setError("Invalid amount");
                                            withdrawInput.requestFocus();
                                            return;
                                        }

                                        // "49" fails and "50" passes. As with the UID, the
                                        // original string is what gets posted.
                                        if (amount < 50) {
                                            withdrawInput.setError("Minimum 50 BDT");
                                            withdrawInput.requestFocus();
                                            return;
                                        }
                                        // The request is built and queued only when connected.
                                        // onFailed clears both inputs, and the dialog stays open.
                                        NetworkHelper.checkInternetAndRun(Account_Activity.this, new NetworkHelper.NetworkCheckCallback() {
                                            @Override
                                            public void onConnected() {
                                                Log.d("amountStr",  "Status: " + receiverId);
                                                // Uses the app-wide Volley queue from AppController,
                                                // so the request outlives this dialog if it closes
                                                // before the reply.
                                                RequestQueue queue = AppController.getInstance().getRequestQueue();
                                                // Volley delivers both callbacks on the main thread,
                                                // which is why views are updated and a main-looper
                                                // Handler is created directly inside them.
                                                StringRequest request = new StringRequest(Request.Method.POST, ApiEndpoints.MONEY_Transfer,
                                                        response -> {
                                                            Log.d("TRANSFER_RES", response);
                                                            try {
                                                                JSONObject json = new JSONObject(response);
                                                                String status = json.getString("status");
                                                                String message = json.getString("message");
                                                                // On the exact status "success", the inputs are
                                                                // cleared and the dialog is dismissed 1000 ms later
                                                                // through a Handler. Any other status leaves the
                                                                // dialog open, with only the message toast.
                                                                if (status.equals("success")) {
                                                                    // Reset inputs
                                                                    numberInput.setText("");
                                                                    withdrawInput.setText("");

                                                                    // Auto dismiss after 1 second
                                                                    new Handler().postDelayed(() -> dialog.dismiss(), 1000);
                                                                }


                                                                // The message toast is shown for every parsed reply.
                                                                // It uses the application context so it still shows
                                                                // after the dialog closes.
                                                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                Toast.makeText(getApplicationContext(), "Response parsing error", Toast.LENGTH_SHORT).show();
                                                            }
                                                        },
                                                        error -> {
                                                            // On a network or HTTP error both inputs are
                                                            // cleared, and the Volley error's toString is shown
                                                            // and logged.
                                                            numberInput.setText("");
                                                            withdrawInput.setText("");
                                                            Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                                                            Log.e("TRANSFER_ERR", error.toString());
                                                        }) {
                                                    // Volley form-encodes this map as the POST body.
                                                    // sender_id comes from the cached user, and
                                                    // receiver_id and amount are the raw trimmed strings
                                                    // the user typed.
                                                    @Override
                                                    protected Map<String, String> getParams() {
                                                        Map<String, String> params = new HashMap<>();
                                                        params.put("sender_id", String.valueOf(user.getId()));

                                                        params.put("receiver_id", uidStr);
                                                        params.put("amount", amountStr);         // amount
                                                        return params;
                                                    }

                                                    // Overrides the request headers with a single
                                                    // Content-Type entry for form encoding.
                                                    @Override
                                                    public Map<String, String> getHeaders() {
                                                        Map<String, String> headers = new HashMap<>();
                                                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                                                        return headers;
                                                    }
                                                };

                                                // Queuing is the last step; until it runs nothing is
                                                // sent, and the reply arrives asynchronously through
                                                // the callbacks above.
                                                queue.add(request);
                                            }

                                            @Override
                                            public void onFailed() {
                                                numberInput.setText("");
                                                withdrawInput.setText("");
                                                Toast.makeText(Account_Activity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });

                    // Balance exchange dialog. It moves an amount of at least 50 through
                    // ApiService.USER_BALANCE_EXCHANGE and refreshes only this dialog's win
                    // balance label from the reply.
                    balance_ex.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 90% width
                            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);

// 80% height
                            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
                            // The dialog size is a fraction of the screen, truncated to int. For
                            // example on a 1080 by 2400 px display the size is 972 by 1920 px.
                            Dialog dialog = Dialoged.showDialog(Account_Activity.this,R.layout.exchange,width,height);
                            LottieAnimationView lottie = dialog.findViewById(R.id.myLottie);
                            CardView exchange = dialog.findViewById(R.id.exchange);
                            TextView withdrawal = dialog.findViewById(R.id.withdrawal);
                            TextInputEditText withdrawInput = dialog.findViewById(R.id.withdrawInput);
                            // Animation set
                            lottie.setAnimation(R.raw.sendmoney);

                            // Loop kore chalabe
                            lottie.setRepeatCount(LottieDrawable.INFINITE);

                            // Start animation
                            lottie.playAnimation();

                            // user is dereferenced without a check, because this listener exists
                            // only inside the non-null branch of onCreate.
                            withdrawal.setText("Your Win Balance is: " + String.valueOf(user.getWalletBalance()));
                            withdrawInput.setOnFocusChangeListener((v, hasFocus) -> {
                                if (hasFocus) {
                                    withdrawInput.setHint("Minimum 50 BDT");
                                    withdrawInput.setHintTextColor(
                                            ContextCompat.getColor(dialog.getContext(), R.color.text_color_on)
                                    );
                                } else {
                                    if (withdrawInput.getText().toString().isEmpty()) {
                                        withdrawInput.setHint("Amount");
                                    }
                                }
                            });
                            // Validation runs in order: empty, then parse, then minimum. Each
                            // failure sets an error on the field and focuses it, and no request is
                            // sent.
                            exchange.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    String amountStr = withdrawInput.getText().toString().trim();

                                    if (amountStr.isEmpty()) {
                                        withdrawInput.setError("Amount Required");
                                        withdrawInput.requestFocus();
                                        return;
                                    }

                                    int amount;

                                    try {
                                        // Input beyond int range, such as "99999999999", throws
                                        // here and is reported as "Invalid amount".
                                        amount = Integer.parseInt(amountStr);
                                    } catch (NumberFormatException e) {
                                        withdrawInput.setError("Invalid amount");
                                        withdrawInput.requestFocus();
                                        return;
                                    }

                                    // "49" is rejected and "50" accepted; negative numbers also
                                    // stop here.
                                    if (amount < 50) {
                                        withdrawInput.setError("Minimum 50 BDT");
                                        withdrawInput.requestFocus();
                                        return;
                                    }

                                    // Internet check
                                    NetworkHelper.checkInternetAndRun(
                                            Account_Activity.this,
                                            new NetworkHelper.NetworkCheckCallback() {

                                                @Override
                                                public void onConnected() {


                                                    // The exchange call runs only when connected. Its
                                                    // callback gets the reply JSON on success or an
                                                    // error string on failure.
                                                    ApiService.USER_BALANCE_EXCHANGE(amount, new ApiCallback() {

                                                        @Override
                                                        public void onSuccess(JSONObject json) {
                                                            try {
                                                                // getString throws when "status" or "message" is
                                                                // absent. The catch then shows "Response parsing
                                                                // error" instead of the server message.
                                                                String status = json.getString("status");
                                                                String message = json.getString("message");

                                                                if (status.equals("success")) {
                                                                    // Reset inputs
                                                                    withdrawInput.setText("");

                                                                    // On success both new balances must be present as
                                                                    // numbers. If either is missing, getDouble throws,
                                                                    // the label is not updated and the parsing-error
                                                                    // toast replaces the server message. Only the win
                                                                    // balance is shown.
                                                                    double newPlay = json.getDouble("new_play_balance");
                                                                    double newWinBalance = json.getDouble("new_win_balance");
                                                                    withdrawal.setText("Your Win Balance is: " + String.valueOf(newWinBalance));
                                                                }
                                                                // The server message is shown for success and
                                                                // non-success replies alike, once the parsing above
                                                                // has completed.
                                                                Toast.makeText(Account_Activity.this, message, Toast.LENGTH_SHORT).show();

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                Toast.makeText(Account_Activity.this, "Response parsing error", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                        // The error string from ApiService is shown
                                                        // unchanged, and the input is left as typed.
                                                        @Override
                                                        public void onError(String error) {
                                                            Toast.makeText(
                                                                    Account_Activity.this,
                                                                    error,
                                                                    Toast.LENGTH_SHORT
                                                            ).show();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailed() {

                                                    // With no connection only the amount input is
                                                    // cleared.
                                                    withdrawInput.setText("");

                                                    Toast.makeText(
                                                            Account_Activity.this,
                                                            "No Internet!",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                }
                                            }
                                    );
                                }
                            });
                        }
                    });
                    // Opens the deposit help video, the same call as the one on the deposit
                    // dialog.
                    video_deposit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RuleCategory.getVideo(Account_Activity.this, "deposit");
                        }
                    });
                    // Opens help video content for the "gift" category through RuleCategory.
                    videogift.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RuleCategory.getVideo(Account_Activity.this, "gift");
                        }
                    });
                    // This button only shows a fixed toast and opens nothing.
                    seTransion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(Account_Activity.this, "UpComing List", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });


            // Copies the UID label's current text, trimmed, to the clipboard under the label
            // "AppUID Code".
            uidcopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String codeText = app_uid.getText().toString().trim();

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("AppUID Code", codeText);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(Account_Activity.this, "Code Copied", Toast.LENGTH_SHORT).show();
                }
            });

            Log.d("PHOTO_URL", url);
            user.isVerified();
        }

        // Logout is wired outside the user check, so it works even when no cached user was found
        // and the header stayed empty.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls logout on PrefsManager and then clears the logged-in flag explicitly, in
                // that order.
                prefsManager.logout();
                prefsManager.setLoggedIn(false);
                Intent intent = new Intent(Account_Activity.this, Sinup_Activity.class);
               // With CLEAR_TOP and SINGLE_TOP, an existing sign-up activity in this task gets the
               // intent and any activities above it are removed. Otherwise a new one is started,
               // and finish then removes this screen as well.
               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                       Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Reads the device's local hour from a Calendar in the default time zone.
     */
    private boolean isNightTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // For example hour 5 gives true, 6 gives false, 17 gives false and 18 gives true.
        return (hour < 6 || hour >= 18); // true from 18:00 until 06:00
    }
    /**
     * Back does not pop to whatever screen lies below this one; it always routes to MainActivity.
     */
    @Override
    public void onBackPressed() {
        // The open_home extra is set to true so MainActivity receives it along with the intent.
        Intent intent = new Intent(Account_Activity.this, MainActivity.class);
        intent.putExtra("open_home", true);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, delivering this
        // intent to it and removing activities stacked above it, instead of creating a second
        // copy.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        startActivity(intent);
        // finish closes this activity right after the start request, so pressing back from
        // MainActivity does not return here.
        finish();
    }
}
