/*
 * Shows a list of MatchResult in a RecyclerView, starting from a list passed in the arguments and
 * replaced later through updateData. setupUI chooses between the list, creating MatchAdapter once
 * and updating it after that, and an empty state with a Lottie animation. NetworkLive callbacks,
 * checked again through NetworkHelper, switch between the list and a no-internet layout, and the
 * first confirmed connection runs the initial setupUI. Swipe-to-refresh reruns setupUI on the
 * current list when online; it fetches nothing itself.
 */
package com.beltetra.tunament;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.beltetra.tunament.adapter.MatchAdapter;
import com.beltetra.tunament.model.MatchResult;
import com.beltetra.tunament.server.NetworkHelper;
import com.beltetra.tunament.server.NetworkLive;

import java.util.ArrayList;

public class View_Fragment extends Fragment  {


    RecyclerView joinRecycler;
    LottieAnimationView lottieAnim;

    SwipeRefreshLayout swipeRefresh;
    MatchAdapter adapter;
    LinearLayout no_data, nointernet;

    /**
     * Replaced in initViews by the list from the arguments; the adapter is given this same list
     * object.
     */
    ArrayList<MatchResult> matchList = new ArrayList<>();
    private ArrayList<MatchResult> pendingList = null;
    private boolean isLoading = false;
    /**
     * Cleared by the first confirmed connection, so later reconnects only switch visibility and do
     * not rebuild the list.
     */
    private boolean isFirstLoad = true;

    /**
     * The list travels in the fragment's arguments Bundle, which initViews reads back when the
     * view is created.
     */
    public static View_Fragment newInstance(ArrayList<MatchResult> list) {

        View_Fragment fragment = new View_Fragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * May be called from any thread: the list is copied in on the caller's thread and the UI is
     * redrawn on the UI thread. requireActivity throws when the fragment is not attached, so this
     * must only be called while it is.
     */
    public void updateData(ArrayList<MatchResult> list) {

        Log.e("UPDATE_DATA", "Size: " + (list != null ? list.size() : 0));

        // A null list is ignored and the current items stay on screen.
        if (list == null) return;

        // Copied first: the caller may hand back the very list that matchList is, which clear()
        // would empty before addAll reads it.
        ArrayList<MatchResult> items = new ArrayList<>(list);
        matchList.clear();
        matchList.addAll(items);

        requireActivity().runOnUiThread(() -> {
            // A fast update refreshes the list without showing the refresh spinner.
            setupUI(true);
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_fragment, container, false);

        initViews(view);
        swipeRefresh.setOnRefreshListener(() -> {

            // While setupUI is running, a pull only stops the spinner.
            if (isLoading) {
                swipeRefresh.setRefreshing(false);
                return;
            }

            // When online, the refresh redraws the current matchList without fetching anything
            // new.
            if (NetworkHelper.isInternetAvailable(requireContext())) {

                // Internet OK → UI update
                setupUI(true);

            } else {

                // No Internet
                swipeRefresh.setRefreshing(false);

                nointernet.setVisibility(View.VISIBLE);
                joinRecycler.setVisibility(View.GONE);
            }
        });
        // Registered each time the view is created and never unregistered here, so callbacks can
        // arrive after the view is gone.
        NetworkLive.monitor(requireContext(), new NetworkLive.NetworkCallback() {

            @Override
            public void onConnected() {

                // The callback outlives this screen once the user has left it.
                if (!isAdded()) return;
                requireActivity().runOnUiThread(() -> {

                    NetworkHelper.checkInternetAndRun(getActivity(), new NetworkHelper.NetworkCheckCallback() {

                        @Override
                        public void onConnected() {

                            nointernet.setVisibility(View.GONE);
                            joinRecycler.setVisibility(View.VISIBLE);


                            // Builds the list only on the first connection and only while no
                            // adapter exists; later reconnects just show the recycler again.
                            if (isAdded() && isFirstLoad && adapter == null) {
                                isFirstLoad = false;
                                setupUI(false); // first time only
                            }
                        }

                        @Override
                        public void onFailed() {

                            nointernet.setVisibility(View.VISIBLE);
                            joinRecycler.setVisibility(View.GONE);
                            if (!isAdded()) return;
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(getActivity(), "No Internet!", Toast.LENGTH_SHORT).show();
                        }
                    });
                });
            }

            @Override
            public void onDisconnected() {

                if (!isAdded()) return;
                requireActivity().runOnUiThread(() -> {

                    nointernet.setVisibility(View.VISIBLE);
                    joinRecycler.setVisibility(View.GONE);
                    // Checked again because the posted runnable can run after the fragment has
                    // been detached.
                    if (!isAdded()) return;
                    swipeRefresh.setRefreshing(false);
                });
            }
        });
        return view;
    }


    private void initViews(View view) {

        joinRecycler = view.findViewById(R.id.joinRecycler);
        lottieAnim = view.findViewById(R.id.lottieAnim);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        no_data = view.findViewById(R.id.no_data);
        nointernet = view.findViewById(R.id.nointernet);

        joinRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The RecyclerView's own size does not depend on its content, which lets it skip
        // re-measuring when items change.
        joinRecycler.setHasFixedSize(true);
        if (getArguments() != null) {
            // getSerializable returns null when the key is absent, which the check below replaces
            // with an empty list.
            matchList = (ArrayList<MatchResult>) getArguments().getSerializable("list");
        }
        if (matchList == null) {
            matchList = new ArrayList<>();
        }
    }

    /**
     * Shows either the list or the empty state. isFastUpdate false also shows the refresh spinner,
     * and both branches turn the spinner off and reset isLoading before returning.
     */
    private void setupUI(boolean isFastUpdate) {

        if (!isAdded()) return;

        // prevent double execution
        if (isLoading) return;
        isLoading = true;

        // show loader only first time
        if (!isFastUpdate) {
            swipeRefresh.setRefreshing(true);
        }

        if (matchList != null && !matchList.isEmpty()) {

            lottieAnim.setVisibility(View.GONE);
            no_data.setVisibility(View.GONE);
            joinRecycler.setVisibility(View.VISIBLE);

            if (adapter == null) {

                adapter = new MatchAdapter(getActivity(), matchList, result -> {
                    // launcher use करना है तो yaha lagega
                });

                joinRecycler.setAdapter(adapter);

            } else {

                // Passes the same matchList that updateData refilled in place.
                adapter.updateList(matchList); // fast update
            }

            swipeRefresh.setRefreshing(false);
            isLoading = false;

        } else {

            lottieAnim.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.VISIBLE);
            joinRecycler.setVisibility(View.GONE);

            // Checked so an animation already playing is not restarted.
            if (!lottieAnim.isAnimating()) {
                lottieAnim.playAnimation();
            }

            swipeRefresh.setRefreshing(false);
            isLoading = false;
        }
    }
}
