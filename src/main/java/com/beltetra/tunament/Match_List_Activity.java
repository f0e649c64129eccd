/*
 * Builds a portrait, edge-to-edge screen that lists one entry of the static MakeList.matchLists in
 * a single-column RecyclerView, with a title from the intent and the saved user's balance in the
 * header. The "position" extra is read once and reused by all three triggers of loadData: start-up
 * while online, pull-to-refresh while online, and every reconnect reported by NetworkLive. Because
 * the list is already in memory, connectivity only decides whether the list or the no-internet
 * panel is visible. loadData always ends with the refresh spinner stopped.
 */
package com.beltetra.tunament;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.beltetra.tunament.adapter.ProductAdapter;
import com.beltetra.tunament.model.Catagory;
import com.beltetra.tunament.model.MakeList;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.TimeUtils;
import com.beltetra.tunament.model.User;
import com.beltetra.tunament.server.NetworkHelper;
import com.beltetra.tunament.server.NetworkLive;

import java.util.ArrayList;

/**
 * Shows the Catagory list held in MakeList.matchLists at the intent's "position" (default 0),
 * together with the "subjectName" title and the saved user's balance.
 */
public class Match_List_Activity extends AppCompatActivity {
    RecyclerView recyclerView;
    ProductAdapter adapter;
    TextView txtTitle,amount;
    LottieAnimationView lottieAnim;
    public static String SUBJECT_NAME = "";
    PrefsManager prefsManager;
    private SwipeRefreshLayout swipeRefresh;
    LinearLayout no_data,nointernet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // PREVENT LANDSCAPE
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.background));
        if  ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ) {
            getWindow().setNavigationBarContrastEnforced(false);
        }

        setContentView(R.layout.activity_match_list);
        // prefsManager has to exist before initViews runs, because initViews reads the saved user
        // through it.
        prefsManager = new PrefsManager(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        initViews();
        // A missing extra falls back to the first list, index 0.
        int position = getIntent().getIntExtra("position", 0);
        // The lambda captures position, so every refresh re-renders the same list that the screen
        // opened with.
        swipeRefresh.setOnRefreshListener(() -> {
            if (NetworkHelper.isInternetAvailable(this)) {
                loadData(position);
            } else {
                swipeRefresh.setRefreshing(false);

                nointernet.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });

        // This is the only start-up render. When offline, the list stays hidden until a reconnect
        // callback or a refresh while online.
        if (NetworkHelper.isInternetAvailable(this)) {
            nointernet.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadData(position);
        } else {



            nointernet.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        NetworkLive.monitor(this, new NetworkLive.NetworkCallback() {
            @Override
            public void onConnected() {

                runOnUiThread(() -> {

                    // A reconnect can be reported after the activity has begun finishing, so this
                    // returns before touching its views.
                    if (isFinishing() || isDestroyed()) return;
                    nointernet.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Each reconnect renders again. With an adapter already in place, this only
                    // calls notifyDataSetChanged.
                    loadData(position);
                });
            }

            @Override
            public void onDisconnected() {

                runOnUiThread(() -> {



                    nointernet.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    swipeRefresh.setRefreshing(false);

                });
            }
        });
    }
    /**
     * No network fetch happens here. The data comes from the static matchLists, so a reload only
     * re-renders what is already there.
     */
    private void loadData(int position) {
        // Load products for the given position


            ArrayList<Catagory> products = MakeList.matchLists.get(position);



        // A null or empty entry shows the animation and hides the list. The adapter is left as it
        // was.
        if ( products != null && !products.isEmpty() ) {
                lottieAnim.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter keeps the first list object it was given. If matchLists later holds
                // a different list object at this position, notifyDataSetChanged still shows the
                // old one.
                if  ( adapter == null ) {
                    adapter =
                            new ProductAdapter(
                                    this,
                                    products,
                                    getSupportFragmentManager()
                            );

                    recyclerView.setAdapter(adapter);
                } else {

                    adapter.notifyDataSetChanged();
                }
            }else {
            lottieAnim.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // This is reached on both branches, so the spinner started by a pull always stops here.
        swipeRefresh.setRefreshing(false);
    }

    private void initViews() {
        txtTitle = findViewById(R.id.txtCategoryTitle);
        amount = findViewById(R.id.txtamount);
        recyclerView = findViewById(R.id.recyclerProducts);
        lottieAnim = findViewById(R.id.lottieAnim);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        nointernet = findViewById(R.id.nointernet);
        no_data = findViewById(R.id.no_data);
        // A span count of 1 lays the grid out as a single vertical column.
        recyclerView.setLayoutManager(
                new GridLayoutManager(this, 1)
        );
        String subName =
                getIntent().getStringExtra("subjectName");

        // A missing "subjectName" extra is null, and TextView.setText treats null as empty text.
        txtTitle.setText(subName);
        User currentUser = prefsManager.getObject("current_user", User.class);
        // With no user saved under "current_user", the amount view keeps whatever text the layout
        // gives it.
        if (currentUser != null) {
            amount.setText("৳ " + TimeUtils.getSafeInt(String.valueOf(currentUser.getMainBalance())));
        }



    }
}
