/*
 * Hosts a screen with a bottom navigation bar that swaps tab fragments into one container, while
 * onCreate runs the start-up work. That work sets up the window, starts an update check, asks for
 * notification permission and logs the messaging token, asks the server whether a referral bonus
 * can be claimed, and fetches a user data bundle. LoadeUser filters that bundle to the signed-in
 * user and writes it into PrefsManager under fixed keys. The withdraw and transaction lists are
 * public static, so other classes can read what the last load stored. onStart sends anyone without
 * a stored uid to Sinup_Activity, and Back exits only on a second press within two seconds.
 */
package com.beltetra.tunament;

import com.beltetra.tunament.server.ApiEndpoints;
import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.beltetra.tunament.dialog.Dialoged;
import com.beltetra.tunament.model.FastSignupDialog;
import com.beltetra.tunament.model.MakeList;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.PrefsModel;
import com.beltetra.tunament.model.User;
import com.beltetra.tunament.server.ApiCallback;
import com.beltetra.tunament.server.ApiService;
import com.beltetra.tunament.server.AppController;
import com.beltetra.tunament.server.AppUpdater;
import com.beltetra.tunament.server.UserViewModel;
import com.beltetra.tunament.userview.BroadcastModel;
import com.beltetra.tunament.userview.DepositsModel;
import com.beltetra.tunament.userview.MatchesModel;
import com.beltetra.tunament.userview.PlayerModel;
import com.beltetra.tunament.userview.ReferralsModel;
import com.beltetra.tunament.userview.TransactionsModel;
import com.beltetra.tunament.userview.WalletModel;
import com.beltetra.tunament.userview.WithdrawModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    LinearLayout nointernet, mainContent;
    /**
     * Tab containers that selectTab compares by identity to decide which fragment or screen to
     * show; navAction is also reached through navCenter.
     */
    LinearLayout navHome, navSearch, navChat, navProfile,navAction;
    ImageView navCenter;               // center icon
    /**
     * Icons, labels and indicators come in home, search, chat and profile sets; resetTabs and
     * animateTab recolor and scale them one tab pair at a time.
     */
    ImageView iconHome, iconSearch, iconChat, iconProfile;
    TextView textHome, textSearch, textChat, textProfile;
    View indicatorHome, indicatorSearch, indicatorChat, indicatorProfile;
    FirebaseAuth firebaseAuth;

    /**
     * Target color of animateTab's color animations; resetTabs sets every icon and label back to
     * inactiveColor without animation.
     */
    int activeColor = Color.parseColor("#FF6A6A");
    int inactiveColor = Color.parseColor("#888888");

    /**
     * Time in epoch milliseconds of the last Back press that only showed the exit toast; it starts
     * at 0, so the first press can never pass the two-second check.
     */
    private long backPressedTime = 0;

    /**
     * Obtained through ViewModelProvider, so LoadeUser's fetch and observation attach to a
     * ViewModel scoped to this activity.
     */
    private UserViewModel userViewModel;
    /**
     * Created in onCreate before any other use; onStart reads the uid from it, which works because
     * the lifecycle always runs onCreate before onStart.
     */
    PrefsManager prefsManager;
    private static final int REQ_LOCATION_PERMISSION = 10;
    public static ArrayList<PrefsModel> serverList = new ArrayList<>();
    /**
     * Cleared and refilled by each successful LoadeUser pass with the signed-in user's withdraw
     * rows, then stored under "all_withdraws"; being static, it is shared across instances of this
     * activity.
     */
    public static List<WithdrawModel> withdrawsList = new ArrayList<>();
    /**
     * Refilled by each successful LoadeUser pass with every transaction row in the bundle, with no
     * user filter, and stored under "all_transactions".
     */
    public static List<TransactionsModel> transactionsList = new ArrayList<>();

    /**
     * Static flag handed to FastSignupDialog by checkIfNewUser, which sets it back to false after
     * each call; nothing in this class sets it to true.
     */
    public static boolean isNewUser = false;
    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity reaches STARTED as registerForActivityResult requires; launching it shows the
     * system permission prompt and sends the answer to this callback.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                        // A grant leads straight to fetching the messaging token; a denial leaves
                        // the token unfetched for this launch and only shows a toast.
                        if (isGranted) {
                            // Permission Granted
                            getFCMToken();
                        } else {
                            Toast.makeText(this, "Notification permission denied", Toast.LENGTH_SHORT).show();
                        }
                    });

    /**
     * Order matters: window setup comes before setContentView, ApiService.init comes before both
     * FastDipuCheck calls, and every view is looked up before selectTab and the click listeners
     * use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        // Passing the same bits as both value and mask turns on a translucent status bar and keeps
        // the screen awake while this window is visible, leaving the other window flags untouched.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Setting light appearance to false asks for light icons on both system bars, to match the
        // background color set for the navigation bar below.
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());

        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.background));
        // setNavigationBarContrastEnforced exists only from Android 10 (Q); turning it off stops
        // the system drawing a scrim over the navigation bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
        }

        prefsManager = new PrefsManager(this);
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        // Begins the update check against the update endpoint before the layout is inflated;
        // AppUpdater handles the result itself.
        AppUpdater updater = new AppUpdater(this);
        updater.checkForUpdate(ApiEndpoints.Update_Request);

        setContentView(R.layout.activity_main);
        // With edge-to-edge enabled, content would draw under the status and navigation bars;
        // padding the root by the system-bar insets keeps it inside them, and returning the insets
        // still passes them on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        nointernet = findViewById(R.id.nointernet);
        mainContent = findViewById(R.id.mainContent);

        // Must run before the ApiService.FastDipuCheck calls below and in claimBonus.
        ApiService.init(this);
        firebaseAuth = FirebaseAuth.getInstance();

        // On Android 13 and later this may show the permission prompt, and the token fetch then
        // happens from the launcher callback instead of here.
        askNotificationPermission();

        // Asks at runtime with request code 1, separately from the notification permission request
        // above.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        navHome = findViewById(R.id.nav_home);
        navSearch = findViewById(R.id.nav_local);
        navChat = findViewById(R.id.nav_chat);
        navProfile = findViewById(R.id.nav_profile);
        navAction = findViewById(R.id.Action);
        navCenter = findViewById(R.id.nav_add);

        iconHome = findViewById(R.id.icon_home);
        iconSearch = findViewById(R.id.icon_search);
        iconChat = findViewById(R.id.icon_chat);
        iconProfile = findViewById(R.id.icon_profile);

        textHome = findViewById(R.id.text_home);
        textSearch = findViewById(R.id.text_search);
        textChat = findViewById(R.id.text_chat);
        textProfile = findViewById(R.id.text_profile);

        indicatorHome = findViewById(R.id.indicator_home);
        indicatorSearch = findViewById(R.id.indicator_search);
        indicatorChat = findViewById(R.id.indicator_chat);
        indicatorProfile = findViewById(R.id.indicator_profile);


        // Empties the shared static subject list in MakeList each time this activity is created.
        MakeList.subjectList.clear();

        // Starts the user-bundle fetch; results arrive later through the observer set up inside
        // LoadeUser, so nothing after this line can rely on the stored tables being refreshed.
        LoadeUser();

        // Asks the server whether a referral bonus can be claimed; the claim dialog opens only
        // when status is true, first_deposit is true and referral_pending is above zero.
        ApiService.FastDipuCheck(
                ApiEndpoints.FastDipu_Check,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {

                        // The parsing and the dialog work are posted to the UI thread, since
                        // showClaimDialog creates views.
                        runOnUiThread(() -> {
                            try {

                                // Missing or false status both count as false
                                boolean status = result.optBoolean("status", false);

                                // Missing keys default to 0 and false, so a reply without them
                                // shows no dialog.
                                double pending = result.optDouble("referral_pending", 0);
                                boolean firstDeposit = result.optBoolean("first_deposit", false);

                                Log.d("DIPU_PARSE",
                                        "status=" + status +
                                                ", pending=" + pending +
                                                ", firstDeposit=" + firstDeposit);

                                // STOP if API failed or false
                                if (!status) {
                                    Log.d("DIPU_FLOW", "Status false → No action");
                                    return;
                                }

                                // SHOW DIALOG
                                if (firstDeposit && pending > 0) {

                                    // Casting truncates toward zero: a pending of 150.75 shows
                                    // "150", and 0.5 passes the pending > 0 check yet shows "0".
                                    String amount = String.valueOf((int) pending);

                                    showClaimDialog(amount);

                                } else {
                                    Log.d("DIPU_FLOW", "No popup condition matched");
                                }

                            } catch (Exception e) {
                                Log.e("DIPU_ERROR", "Parsing error: " + e.getMessage());
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        // A failed check only logs and shows a generic toast; no dialog opens and
                        // the check is not retried.
                        Log.e("DIPU_API_ERROR", "Error: " + error);

                        runOnUiThread(() -> {
                            Toast.makeText(MainActivity.this,
                                    "Server Error",
                                    Toast.LENGTH_SHORT).show();
                        });
                    }
                }
        );


        // Every tab goes through selectTab; the center icon and the action container both lead to
        // the same branch.
        navHome.setOnClickListener(v -> selectTab(navHome));
        navSearch.setOnClickListener(v -> selectTab(navSearch));
        navChat.setOnClickListener(v -> selectTab(navChat));
        navProfile.setOnClickListener(v -> selectTab(navProfile));
        navAction.setOnClickListener(v -> selectTab(navAction));

        // Center icon click
        navCenter.setOnClickListener(v -> selectTab(navAction));

        // Either value of the extra selects Home here, so the screen always starts on
        // Paly_Fragment.
        if (getIntent().getBooleanExtra("open_home", false)) {
            selectTab(navHome);
        } else {
            selectTab(navHome); // default
        }
    }

    /**
     * Called instead of onCreate when an intent reaches the existing instance; setIntent makes
     * later getIntent calls return this one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // With the open_home extra, Home is selected again, which commits a new Paly_Fragment, and
        // the fragment then found in the container, if it is a Paly_Fragment, is scrolled to the
        // top and expanded.
        if (intent.getBooleanExtra("open_home", false)) {
            selectTab(navHome);

            Fragment current =
                    getSupportFragmentManager().findFragmentById(R.id.fragment_container);

            if (current instanceof Paly_Fragment) {
                ((Paly_Fragment) current).scrollToTopAndExpand();
            }
        }
    }

    /**
     * Opens the bonus dialog sized in density-independent units, so on a screen with density 2.0,
     * 350 by 650 becomes 700 by 1300 pixels. Close dismisses it, and Claim passes the dialog to
     * claimBonus so that a successful claim can dismiss it.
     */
    private void showClaimDialog(String amount) {

        int width = (int) (350 * getResources().getDisplayMetrics().density);
        int height = (int) (650 * getResources().getDisplayMetrics().density);

        Dialog dialog = Dialoged.showDialog(this, R.layout.dialog_claim_bonus, width, height);

        TextView tvAmount = dialog.findViewById(R.id.tvAmount);
        Button btnClaim = dialog.findViewById(R.id.btnClaim);
        Button btnClose = dialog.findViewById(R.id.btnClose);

        // The amount arrives already truncated to a whole number by the caller.
        tvAmount.setText("You have ৳" + amount + " referral bonus");

        btnClose.setOnClickListener(v -> dialog.dismiss());

        btnClaim.setOnClickListener(v -> {
            claimBonus(dialog);
        });

        dialog.show();
    }

    /**
     * Sends the claim to the bonus endpoint and shows the server's message as given; a true status
     * dismisses the dialog, while a false status or any error leaves it open so Claim can be
     * tapped again.
     */
    private void claimBonus(Dialog dialog) {
        ApiService.FastDipuCheck(
                ApiEndpoints.BUNOSEClamed,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {

                        Log.d("DIPU_API", "Response: " + result.toString());

                        try {
                            // Missing fields default to false and "No message", so an empty reply
                            // shows "No message" and keeps the dialog open.
                            boolean status = result.optBoolean("status", false);
                            String msg = result.optString("message", "No message");

                            Log.d("DIPU_PARSED", "status=" + status + ", message=" + msg);

                            // Parsing happens before the post, and only the toast and the
                            // dismissal run on the UI thread.
                            runOnUiThread(() -> {

                                // SHOW MESSAGE EXACT FROM API
                                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();

                                if (status) {
                                    Log.d("DIPU_FLOW", "Claim success → updating wallet");

                                    // UI close
                                    dialog.dismiss();

                                } else {
                                    Log.d("DIPU_FLOW", "Claim failed → no bonus available");
                                }

                            });

                        } catch (Exception e) {
                            Log.e("DIPU_ERROR", "Parse error: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.e("DIPU_API_ERROR", "Error: " + error);

                        runOnUiThread(() -> {
                            Toast.makeText(MainActivity.this,
                                    "Server Error",
                                    Toast.LENGTH_SHORT).show();
                        });
                    }
                }
        );
    }
    // --- Handle tab selection ---
    private void selectTab(LinearLayout selectedTab) {
        // Resets every tab before highlighting the chosen one, so at most one icon and label end
        // up active. Each fragment tab commits a newly created fragment, while the Profile tab
        // starts Account_Activity instead and leaves the current fragment in place.
        resetTabs();
        // Hide all indicators
        indicatorHome.setVisibility(View.GONE);
        indicatorSearch.setVisibility(View.GONE);
        indicatorChat.setVisibility(View.GONE);
        indicatorProfile.setVisibility(View.GONE);
        if (selectedTab == navHome) {
            animateTab(iconHome, textHome);
            loadFragment(new Paly_Fragment(), "Home");
        } else if (selectedTab == navSearch) {
            animateTab(iconSearch, textSearch);
            loadFragment(new Match_Fragment(), "My Match");
        } else if (selectedTab == navAction) {
            animateTab(iconProfile, textProfile);
            loadFragment(new Brod_Fragment(), "The Brod");
        } else if (selectedTab == navChat) {
            animateTab(iconChat, textChat);
            loadFragment(new Result_Fragment(), "The Result");
        } else if (selectedTab == navProfile) {
            animateTab(iconProfile, textProfile);
           Intent accountIntent = new Intent(this, Account_Activity.class);
           startActivity(accountIntent);
        }
    }

    /**
     * Snaps every icon and label back to inactiveColor and scale 1 with no animation; animateTab
     * then animates only the chosen pair, starting from those values.
     */
    private void resetTabs() {
        iconHome.setColorFilter(inactiveColor);
        iconSearch.setColorFilter(inactiveColor);
        iconChat.setColorFilter(inactiveColor);
        iconProfile.setColorFilter(inactiveColor);

        textHome.setTextColor(inactiveColor);
        textSearch.setTextColor(inactiveColor);
        textChat.setTextColor(inactiveColor);
        textProfile.setTextColor(inactiveColor);


        iconHome.setScaleX(1f);
        iconHome.setScaleY(1f);

        iconSearch.setScaleX(1f);
        iconSearch.setScaleY(1f);

        iconChat.setScaleX(1f);
        iconChat.setScaleY(1f);

        iconProfile.setScaleX(1f);
        iconProfile.setScaleY(1f);

        textHome.setScaleX(1f);
        textHome.setScaleY(1f);

        textSearch.setScaleX(1f);
        textSearch.setScaleY(1f);

        textChat.setScaleX(1f);
        textChat.setScaleY(1f);

        textProfile.setScaleX(1f);
        textProfile.setScaleY(1f);

    }

    /**
     * ObjectAnimator finds setColorFilter(int) on the ImageView and setTextColor(int) on the
     * TextView from the property names, and ArgbEvaluator blends from inactiveColor to activeColor
     * over 250 ms.
     */
    private void animateTab(ImageView icon, TextView text) {

        ObjectAnimator colorAnim =
                ObjectAnimator.ofObject(
                        icon,
                        "colorFilter",
                        new ArgbEvaluator(),
                        inactiveColor,
                        activeColor
                );

        colorAnim.setDuration(250);

        colorAnim.start();


        ObjectAnimator textAnim =
                ObjectAnimator.ofObject(
                        text,
                        "textColor",
                        new ArgbEvaluator(),
                        inactiveColor,
                        activeColor
                );

        textAnim.setDuration(250);

        textAnim.start();

        // View property animations scale the icon to 1.2 and the label to 1.1 over the same 250
        // ms; resetTabs puts them back to 1.
        icon.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(250)
                .start();

        text.animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(250)
                .start();
    }

    /**
     * Replaces whatever fragment the container holds, with a fade, and adds nothing to the back
     * stack, so Back never returns to an earlier tab and onBackPressed alone decides when to exit.
     */
    private void loadFragment(Fragment fragment, String title) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out).replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Both branches use the same double-press rule: a press within 2000 ms of the last toast exits
     * through the default handler, and any other press shows a toast and records the time.
     * Pressing at 10000 and then at 11500 exits, since 10000 + 2000 > 11500, while a second press
     * at 12500 only toasts again and restarts the window.
     */
    @Override
    public void onBackPressed() {

        Fragment currentFragment =
                getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // On Home, every press also scrolls the feed to the top and expands it before the exit
        // check runs.
        if (currentFragment instanceof Paly_Fragment) {

            ((Paly_Fragment) currentFragment).scrollToTopAndExpand();

            if (backPressedTime + 2000 > System.currentTimeMillis()) {

                super.onBackPressed();
                return;

            } else {
                Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
                backPressedTime = System.currentTimeMillis();
            }

        } else {

            // 2 bar press exit logic
            if (backPressedTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
                backPressedTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Runs after onCreate on each start; with no stored uid, or an empty one, it opens
     * Sinup_Activity and finishes this activity. The network calls started in onCreate have
     * already been sent by then.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (prefsManager.getCurrentUid() == null || prefsManager.getCurrentUid().isEmpty()) {

            Intent intent = new Intent(this, Sinup_Activity.class);
            startActivity(intent);
            finish();

        }
    }


    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); below that, the
     * token is fetched at once.
     */
    private void askNotificationPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {

                // Permission already granted
                getFCMToken();

            } else if (shouldShowRequestPermissionRationale(
                    Manifest.permission.POST_NOTIFICATIONS)) {

                // Show reason
                Toast.makeText(this,
                        "Please allow notification permission",
                        Toast.LENGTH_LONG).show();

                // The rationale branch only adds a toast before making the same request; the
                // launcher callback handles either answer.
                requestPermissionLauncher.launch(
                        Manifest.permission.POST_NOTIFICATIONS);

            } else {

                // Direct permission request
                requestPermissionLauncher.launch(
                        Manifest.permission.POST_NOTIFICATIONS);
            }

        } else {

            // Android 12 or below
            getFCMToken();
        }
    }

    /**
     * Fetches the messaging token and logs it on success; a failed task returns without logging.
     */
    private void getFCMTokened() {

        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(task -> {

                    if (!task.isSuccessful()) return;

                    String token = task.getResult();

                    Log.d("FCM_TOKEN", token);

                });
    }

    /**
     * Fetches the current messaging token asynchronously; the listener logs the token on success
     * or the exception message on failure, and the token is neither stored nor sent.
     */
    private void getFCMToken() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {

                    if (task.isSuccessful()) {
                        String token = task.getResult();
                        Log.d("FCM_TOKEN", token);
                    } else {
                        Log.d("FCM_ERROR", task.getException().getMessage());
                    }

                });
    }

    /**
     * Posts the user id from PrefsManager and the given token as a JSON body to the FCM endpoint
     * through the shared Volley queue, and only logs the response or error. If building the body
     * throws, the request is still sent with whatever fields were added.
     */
    private void sendFCMTokenToServer(String token) {

        JSONObject data = new JSONObject();

        try {
            data.put("user_id", prefsManager.getCurrentID());
            data.put("fcm_token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiEndpoints.FCM,
                data,
                response -> Log.d("FCM_RESPONSE", response.toString()),
                error -> Log.e("FCM_ERROR", error.toString())
        ) {
            // Overriding getHeaders adds an API_KEY header and a JSON content type to every send
            // of this request.
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();
                headers.put("API_KEY", "YOUR_API_KEY");
                headers.put("Content-Type", "application/json");

                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts only a user_id to the message endpoint, with Volley's default headers and retry
     * policy; the outcome is only logged.
     */
    private void sendNotification(int userId) {
        JSONObject data = new JSONObject();

        try {
            data.put("user_id", userId);
        } catch (Exception e) {
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiEndpoints.SEND_MSG,
                data,
                response -> Log.d("FCM", response.toString()),
                error -> Log.e("FCM", error.toString())
        );

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts a fixed notification payload, with title, body, type, match, room and image fields, to
     * the push endpoint.
     */
    private void sendNotifications() {

        JSONObject data = new JSONObject();

        try {
            data.put("user_id", 18);
            data.put("title", "Room ID Added");
            data.put("body", "Your room is ready now");

            data.put("type", "match");
            data.put("match_id", "15");
            data.put("room_id", "778899");

            data.put("image", "https://yourdomain.com/banner.jpg");

        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiEndpoints.PUSH_NOTIFICATION,
                data,
                response -> Log.d("NOTIFICATION_RESPONSE", response.toString()),
                error -> Log.e("NOTIFICATION_ERROR", error.toString())
        ) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();

                headers.put("API_KEY", "YOUR_API_KEY");
                headers.put("Content-Type", "application/json");

                return headers;
            }
        };

        // DefaultRetryPolicy takes the first timeout, the retry count and the backoff multiplier:
        // 30000 ms, one retry, and a multiplier of 1.0 that adds 30000 ms for the retry, giving
        // that attempt 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, // 30 seconds timeout
                1,
                1.0f
        ));

        // AppController holds the shared request queue, which runs requests off the main thread
        // and, by Volley's default, delivers the listeners on it.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Triggers fetchUsers, then observes the result LiveData for as long as this activity is
     * alive, so every later emission repeats the whole pass. A successful bundle is filtered to
     * the signed-in user and written table by table to PrefsManager, and a "User not found"
     * message clears the prefs and returns to sign-up.
     */
    private void LoadeUser() {

        Log.d("LOAD_USER", "LoadeUser() called");

        userViewModel.fetchUsers();

        // Observing after fetching still receives a value that was already set, since LiveData
        // hands its latest value to a newly active observer.
        userViewModel.getUsersResult().observe(this, response -> {

            Log.d("LOAD_USER", "Response received");

            // Each early return below only logs, and the stored tables keep their previous
            // contents.
            if (response == null) {
                Log.e("LOAD_USER_ERROR", "Response is NULL");
                return;
            }

            if (!response.isSuccess()) {
                Log.e("LOAD_USER_ERROR", "API Failed: " + response.getMessage());
                return;
            }

            if (response.getData() == null) {
                Log.e("LOAD_USER_ERROR", "Response data is NULL");
                return;
            }

            try {

                // The data may be an already parsed JSONObject or raw JSON text; any other type,
                // or text that fails to parse, ends the pass.
                Object dataObj = response.getData();

                JSONObject root;

                // SAFE TYPE HANDLING
                if (dataObj instanceof JSONObject) {

                    root = (JSONObject) dataObj;

                    Log.d("DATA_TYPE", "Data is JSONObject");
                    Log.d("DATA_OBJ", root.toString());

                } else if (dataObj instanceof String) {

                    try {
                        root = new JSONObject((String) dataObj);

                        Log.d("DATA_TYPE", "Data is String -> converted to JSONObject");
                        Log.d("DATA_OBJ", root.toString());

                    } catch (Exception e) {
                        Log.e("JSON_PARSE_ERROR", "Failed to parse String to JSONObject: " + e.getMessage());
                        return;
                    }

                } else {

                    Log.e("DATA_ERROR", "Unknown data type: " + (dataObj != null ? dataObj.getClass().getSimpleName() : "null"));
                    Log.e("DATA_OBJ", String.valueOf(dataObj));
                    return;
                }

                // ------------------------
                // MAIN STATUS CHECK
                // ------------------------

                String status = root.optString("status");
                // optString returns "" for a missing key, so a bundle without a status takes the
                // error branch with an empty message and only logs.
                String message = root.optString("message");

                if ("success".equals(status)) {

                    // getJSONObject throws when "data" is missing or is not an object; the catch
                    // at the end logs it and nothing is saved.
                    JSONObject data = root.getJSONObject("data");

                    // UID check from prefs
                    String currentUid = prefsManager.getCurrentUid();
                    // Without a stored uid nothing is saved, since every filtered table below
                    // depends on matching that user.
                    if (currentUid == null) {
                        Log.e("UID_ERROR", "Current UID is NULL in prefs");
                        return;
                    }

                    // --------------------
                    // USER TABLE
                    // --------------------
                    if (data.has("user")) {

                        JSONObject user = data.getJSONObject("user");

                        // The user block is saved only when its uid equals the stored uid;
                        // otherwise current_user keeps whatever was saved before.
                        if (user.optString("uid").equals(currentUid)) {

                            User userModel = new User(user.optString("name"), user.optString("email"), null, user.optString("profile"), user.optString("uid"), user.optString("app_uid"), null);

                            userModel.setId(user.optInt("id"));
                            // Balances go through parseDoubleSafe, so a missing or non-numeric
                            // value becomes 0.0 instead of aborting the pass.
                            userModel.setWalletBalance(parseDoubleSafe(user, "win_balance"));
                            userModel.setMainBalance(parseDoubleSafe(user, "play_balance"));
                            userModel.setReferralPending(parseDoubleSafe(user, "referral_pending"));
                            userModel.setReferralClaimed(parseDoubleSafe(user, "referral_claimed"));

                            userModel.setTotalMatch(user.optInt("total_match", 0));

                            userModel.setTotalWin(user.optInt("total_win", 0));
                            userModel.setTotalKill(user.optInt("total_kill", 0));
                            userModel.setVerified(user.optBoolean("is_verified", false));
                            userModel.setBanned(user.optBoolean("is_banned", false));
                            userModel.setPromoCode(user.optString("promo_code"));
                            userModel.setApp_uid(user.optString("app_uid"));

                            userModel.setReferredBy(user.optString("referred_by"));

                            userModel.setReferralCount(user.optInt("referral_count", 0));

                            // Saved before checkIfNewUser runs, because that method reads
                            // current_user back from prefs to build its greeting.
                            prefsManager.putObject("current_user", userModel);
                            Log.d("USER_SAVED", userModel.toString());

                            checkIfNewUser();


                        }
                    }

                    // The tables below keep the rows of the stored current_user, saved above or
                    // by an earlier run when this bundle's user block was skipped, and only when
                    // that user is the signed-in uid. Without one (none saved yet, or another
                    // user's) no row matches the id -1, and those tables are saved empty.
                    User savedUser = prefsManager.getObject("current_user", User.class);
                    int currentUserId = savedUser != null && currentUid.equals(savedUser.getUid()) ? savedUser.getId() : -1;

                    // --------------------
                    // WALLET TABLE (ALL)
                    // --------------------
                    List<WalletModel> walletList = new ArrayList<>();

                    // Each table below starts from an empty list and keeps only rows whose user_id
                    // equals currentUserId, with optInt giving 0 for a missing user_id. A bundle
                    // without the key therefore stores an empty list, replacing the previous one.
                    if (data.has("wallet")) {

                        JSONArray wallets = data.getJSONArray("wallet");

                        for (int i = 0; i < wallets.length(); i++) {

                            JSONObject w = wallets.getJSONObject(i);

                            // sirf current user ka wallet
                            if (w.optInt("user_id") == currentUserId) {

                                WalletModel model = new WalletModel();

                                model.setId(w.optInt("id"));
                                model.setUser_id(w.optInt("user_id"));

                                model.setPlay_balance(parseDoubleSafe(w, "play_balance"));
                                model.setWin_balance(parseDoubleSafe(w, "win_balance"));

                                model.setReferral_pending(parseDoubleSafe(w, "referral_pending"));
                                model.setReferral_claimed(parseDoubleSafe(w, "referral_claimed"));

                                model.setUpdated_at(w.optString("created_at"));

                                walletList.add(model);
                            }
                        }
                    }


                    // The same wallet list is stored under two keys, "wallet_data" and
                    // "walletList".
                    prefsManager.putObject("wallet_data", walletList);
                    prefsManager.putObject("walletList", walletList);
                    Log.d("wallet_data", walletList.toString());


                    // --------------------
                    // DEPOSITS TABLE (ALL)
                    // --------------------
                    List<DepositsModel> depositsList = new ArrayList<>();

                    if (data.has("deposits")) {

                        JSONArray deposits = data.getJSONArray("deposits");

                        for (int i = 0; i < deposits.length(); i++) {

                            JSONObject d = deposits.getJSONObject(i);

                            // sirf current user ka hi deposit add karo
                            if (d.optInt("user_id") == currentUserId) {

                                DepositsModel model = new DepositsModel();

                                model.setId(d.optInt("id"));
                                model.setUser_id(d.optInt("user_id"));
                                model.setAmount(parseDoubleSafe(d, "amount"));
                                model.setStatus(d.optString("status"));
                                model.setCreated_at(d.optString("created_at"));

                                depositsList.add(model);
                            }
                        }
                    }

                    // The filtered deposits replace "all_deposits" even when the list is empty.
                    prefsManager.putObject("all_deposits", depositsList);
                    Log.d("all_deposits", depositsList.toString());

                    // --------------------
                    // WITHDRAWALS TABLE (ALL)
                    // --------------------
                    withdrawsList.clear();
                    // The static list was cleared just above, so it holds only this pass's rows,
                    // and that same list object is what gets stored under "all_withdraws".
                    if (data.has("withdraws")) {

                        JSONArray withdraws = data.getJSONArray("withdraws");

                        for (int i = 0; i < withdraws.length(); i++) {

                            JSONObject w = withdraws.getJSONObject(i);

                            // sirf current user ke withdraws
                            if (w.optInt("user_id") == currentUserId) {

                                WithdrawModel model = new WithdrawModel();

                                model.setId(w.optInt("id"));
                                model.setUser_id(w.optInt("user_id"));
                                model.setAmount(parseDoubleSafe(w, "amount"));
                                model.setStatus(w.optString("status"));
                                model.setMethod(w.optString("method"));
                                model.setNumber(w.optString("number"));
                                model.setCreated_at(w.optString("created_at"));

                                withdrawsList.add(model);
                            }
                        }
                    }

                    prefsManager.putObject("all_withdraws", withdrawsList);
                    Log.d("all_withdraws", withdrawsList.toString());

                    // --------------------
                    // MATCHES TABLE (ALL)
                    // --------------------
                    List<MatchesModel> matchesList = new ArrayList<>();

                    // Matches keep match_id as a string here, while match_players below reads it
                    // as an int.
                    if (data.has("matches")) {

                        JSONArray matches = data.getJSONArray("matches");

                        for (int i = 0; i < matches.length(); i++) {

                            JSONObject m = matches.getJSONObject(i);

                            // sirf current user ke matches
                            if (m.optInt("user_id") == currentUserId) {

                                MatchesModel model = new MatchesModel();

                                model.setId(m.optInt("id"));
                                model.setUser_id(m.optInt("user_id"));
                                model.setMatch_id(m.optString("match_id"));
                                model.setKills(m.optInt("kills"));
                                model.setPosition(m.optInt("position"));
                                model.setWin_amount(parseDoubleSafe(m, "win_amount"));
                                model.setCreated_at(m.optString("created_at"));

                                matchesList.add(model);
                            }
                        }
                    }

                    prefsManager.putObject("all_matches", matchesList);
                    Log.d("all_matches", matchesList.toString());


                    // matchIdList runs parallel to playerList, with one match_id per kept row in
                    // the same order, so a player listed in two matches yields two entries.
                    List<PlayerModel> playerList = new ArrayList<>();
                    List<Integer> matchIdList = new ArrayList<>();
                    // userId ends up as the user_id of the last matching row, which always equals
                    // currentUserId. With no match, or no "match_players" key, 0 is stored under
                    // USERID.
                    int userId = 0;
                    if (data.has("match_players")) {

                        JSONArray matchPlayers = data.getJSONArray("match_players");

                        for (int i = 0; i < matchPlayers.length(); i++) {

                            JSONObject p = matchPlayers.getJSONObject(i);

                            // sirf current user ke filter
                            if (p.optInt("user_id") == currentUserId) {

                                int matchId = p.optInt("match_id");
                                userId = p.optInt("user_id");
                                matchIdList.add(matchId);

                                PlayerModel model = new PlayerModel();
                                model.setId(p.optInt("id"));
                                model.setUser_id(p.optInt("user_id"));
                                model.setMatch_id(p.optInt("match_id"));
                                model.setGame_uid(p.optString("game_uid"));
                                model.setTeam_id(p.optString("team_id"));

                                playerList.add(model);
                            }
                        }
                    }

                    // Stored as collected, duplicates included; kept rows for matches 7, 9 and 7
                    // store [7, 9, 7].
                    prefsManager.putObject("match_id_list", matchIdList);
                    prefsManager.putInt("USERID", userId);

                    Log.d("PlayerListS", new Gson().toJson(matchIdList));

                    prefsManager.putObject("all_PlayerList", playerList);
                    Log.d("PlayerList", new Gson().toJson(playerList));

                    // --------------------
                    // REFERRALS TABLE (ALL)
                    // --------------------
                    List<ReferralsModel> referralsList = new ArrayList<>();

                    // Referral rows are filtered on user_id, not on referred_user_id.
                    if (data.has("referrals")) {

                        JSONArray referrals = data.getJSONArray("referrals");

                        for (int i = 0; i < referrals.length(); i++) {

                            JSONObject r = referrals.getJSONObject(i);

                            // sirf current user ka referral
                            if (r.optInt("user_id") == currentUserId) {

                                ReferralsModel model = new ReferralsModel();
                                model.setId(r.optInt("id"));
                                model.setUser_id(r.optInt("user_id"));
                                model.setReferred_user_id(r.optInt("referred_user_id"));
                                model.setReward(parseDoubleSafe(r, "reward"));
                                model.setStatus(r.optString("status"));
                                model.setCreated_at(r.optString("created_at"));

                                referralsList.add(model);
                            }
                        }
                    }

                    prefsManager.putObject("all_referrals", referralsList);
                    Log.d("all_referrals", referralsList.toString());

                        // --------------------
                    // TRANSACTIONS TABLE
                    // --------------------


                    transactionsList.clear();
                    // Unlike the tables above, every transaction row is kept regardless of
                    // user_id, after the static list is cleared.
                    if (data.has("transactions")) {

                        JSONArray transactions = data.getJSONArray("transactions");
                        Log.d("TRANSACTIONS_ARRAY", transactions.toString());
                        Log.d("TRX_SIZE", "Length: " + transactions.length());

                        for (int i = 0; i < transactions.length(); i++) {

                            JSONObject t = transactions.getJSONObject(i);

                            TransactionsModel model = new TransactionsModel();

                            model.setId(t.optInt("id"));
                            model.setUser_id(t.optInt("user_id"));
                            // receiver_id, method and trx_id have explicit defaults of 0 and "",
                            // and the other optString calls also fall back to "" for missing keys.
                            model.setReceiver_id(t.optInt("receiver_id", 0));

                            model.setType(t.optString("type"));
                            model.setStatus(t.optString("status"));

                            model.setAmount(parseDoubleSafe(t, "amount"));

                            model.setMethod(t.optString("method", ""));
                            model.setTrx_id(t.optString("trx_id", ""));

                            model.setNote(t.optString("note"));

                            model.setCreated_at(t.optString("created_at"));
                            model.setUpdated_at(t.optString("updated_at"));

                            transactionsList.add(model);
                        }
                    }

                    prefsManager.putObject("all_transactions", transactionsList);
                    Log.d("all_transactions", transactionsList.toString());

                    // --------------------
                    // BROADCASTS TABLE (ALL)
                    // --------------------
                    List<BroadcastModel> broadcastsList = new ArrayList<>();

                    // Broadcasts are kept unfiltered as well, in the order the server sent them.
                    if (data.has("broadcasts")) {

                        JSONArray broadcasts = data.getJSONArray("broadcasts");

                        for (int i = 0; i < broadcasts.length(); i++) {

                            JSONObject b = broadcasts.getJSONObject(i);

                            BroadcastModel model = new BroadcastModel();
                            model.setId(b.optInt("id"));
                            model.setTitle(b.optString("title"));
                            model.setMessage(b.optString("message"));
                            model.setCreated_at(b.optString("created_at"));

                            broadcastsList.add(model);
                        }
                    }

                    prefsManager.putObject("all_broadcasts", broadcastsList);
                    Log.d("all_broadcasts", broadcastsList.toString());

                    Log.d("LOAD_USER", "All tables saved successfully for UID: " + currentUid);

                } else {

                    // Any non-success message is logged, but only the exact text "User not found",
                    // compared ignoring case, signs the user out.
                    Log.e("API_ERROR", message);

                    if ("User not found".equalsIgnoreCase(message)) {

                        // Clearing prefs removes the stored uid, so onStart would also send this
                        // user to sign-up on the next start.
                        prefsManager.clear();

                        Intent intent = new Intent(this, Sinup_Activity.class);
                        startActivity(intent);
                        finish();
                    }
                }

            } catch (Exception e) {

                // Any JSON error ends the pass here; tables saved before the failure stay saved,
                // and later ones keep their old contents.
                Log.e("CRASH_ERROR", "Exception: " + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns 0.0 for a missing key or for any value getDouble cannot turn into a double, such as
     * a JSON null or "abc"; a numeric string like "12.5" gives 12.5.
     */
    private double parseDoubleSafe(JSONObject obj, String key) {
        try {
            if (!obj.has(key)) return 0.0;

            return obj.getDouble(key);

        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Reads current_user back from prefs and, when both it and a uid are present, calls
     * FastSignupDialog with the current isNewUser flag and a greeting built from the name, then
     * clears the flag. It returns true on every path, and LoadeUser ignores the value.
     */
    private boolean checkIfNewUser() {

        User currentUser =
                prefsManager.getObject("current_user", User.class);

        // Without a saved user or a uid, no dialog call is made and the flag stays as it was.
        if (currentUser != null && prefsManager.getCurrentUid() != null) {

            FastSignupDialog.showForNewUser(

                    this,

                    isNewUser,

                    "Hey..! " + currentUser.getName(),

                    "Sign up Succesfull",

                    "Done",

                    R.anim.slide_in,

                    () -> {

                    }

            );

            // Always mark old user so dialog never repeats
            isNewUser = false;
        }

        return true;
    }

}
