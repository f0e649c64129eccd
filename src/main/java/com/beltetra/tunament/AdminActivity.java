/*
 * Builds a portrait, edge-to-edge admin screen with a horizontal tab strip and shows one
 * Admin_Fragment at a time in the frameLayout container, chosen by the selected tab's mode string.
 * The two tabs are written into the shared static MakeList.tabView list, and both the Tab adapter
 * and the click handler read from that list by position. currentTab holds the mode now on screen,
 * so a repeat tap on the same tab is ignored. The public add-match methods let code holding this
 * activity change the add_match view's text, visibility and click listener once onCreate has found
 * it.
 */
package com.beltetra.tunament;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.adapter.Tab;
import com.beltetra.tunament.model.MakeList;
import com.beltetra.tunament.model.TabModeled;

import java.util.ArrayList;

public class AdminActivity extends AppCompatActivity {
    private RecyclerView tabRecycler;
    private Tab adapter;
    private TextView addMatch;

    FrameLayout frameLayout;
    ProgressBar progressBar;
    View_Fragment viewFragment;

    private String currentTab = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // Passing the same mask as value and mask turns both flags on: a translucent status bar,
        // and a screen that stays awake while this window is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // PREVENT LANDSCAPE
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // False means light icons on the status and navigation bars, which suits the dark
        // background colour set just below.
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.background));
        // setNavigationBarContrastEnforced only exists from API 29 (Q), so older releases must
        // skip the call.
        if  ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ) {
            getWindow().setNavigationBarContrastEnforced(false);

        }


        setContentView(R.layout.activity_admin);
        // Pads the root by the system bar insets so content in the edge-to-edge window is not
        // drawn under the status or navigation bar. Returning the insets unconsumed passes them on
        // to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // A new list on every onCreate keeps the tab count at two when the activity is recreated,
        // instead of appending to the old entries.
        MakeList.tabView = new ArrayList<>();
        MakeList.tabView.add(new TabModeled("MATCH LIST", "Match"));
        MakeList.tabView.add(new TabModeled("MATCH Players", "Match_players"));
        tabRecycler = findViewById(R.id.tabRecycler);
        addMatch = findViewById(R.id.add_match);

        progressBar = findViewById(R.id.progressBar);
        frameLayout = findViewById(R.id.frameLayout);
        tabRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new Tab(this, MakeList.tabView, new Tab.OnTabClick() {
            @Override
            public void onTabSelect(int position) {
                // Get the mode string of the selected tab
                String selectedMode = MakeList.tabView.get(position).getMode();

                // Mode strings are compared by value. For example, while "Match" is shown, another
                // tap on MATCH LIST returns here without a fragment transaction.
                if (selectedMode.equals(currentTab)) return;
                currentTab = selectedMode;

                // Load the Admin_Fragment using the mode
                loadFragment(selectedMode);
            }   @Override
            public void onAddClick() {
            }
        });
        tabRecycler.setAdapter(adapter);
        // currentTab is set before the first load so the equality check above also catches a tap
        // on the tab that is already shown.
        if (!MakeList.tabView.isEmpty()) {
            // Use .getMode() here too
            currentTab = MakeList.tabView.get(0).getMode();
            loadFragment(currentTab);
        }

    }
    /**
     * replace removes whatever fragment the container holds. There is no addToBackStack, so Back
     * leaves the activity rather than stepping through earlier tabs. commit runs the transaction
     * asynchronously.
     */
    private void loadFragment(String mode) {
        // Create fragment
        Admin_Fragment fragment = Admin_Fragment.newInstance(mode);
        // Replace fragment in container
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .commit();

    }
    // ===============================
// Admin Fragment Control Methods (Safe)
// ===============================

    // Set Add Match button text safely
    public void setAddMatchText(String text) {
        // addMatch stays null until onCreate has run findViewById, so calls made before then do
        // nothing instead of throwing.
        if (addMatch != null) {
            addMatch.setText(text);
        }
    }

    // Show Add Match button
    public void showAddMatch() {
        if (addMatch != null) {
            addMatch.setVisibility(View.VISIBLE);
        }
    }

    // Hide Add Match button
    public void hideAddMatch() {
        if (addMatch != null) {
            addMatch.setVisibility(View.GONE);
        }
    }

    // Set Add Match button click listener
    public void setAddMatchClick(@Nullable View.OnClickListener listener) {
        if (addMatch != null) {
            addMatch.setOnClickListener(listener);
        }
    }


}
