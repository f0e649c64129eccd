/*
 * Shows a Catagory list, passed in through the fragment arguments, in a RecyclerView. The list is
 * swapped for a no-data animation when it is empty and for a no-internet panel when offline.
 * setupUI does all the rendering and is guarded by isLoading. It runs silently from
 * pull-to-refresh and with the spinner from the network monitor's first confirmed connection. No
 * data is fetched here, so a refresh re-renders the same in-memory list. isFirstLoad together with
 * the null-adapter check makes the monitor build the adapter only once.
 */
package com.beltetra.tunament;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.beltetra.tunament.adapter.ProductAdapter;
import com.beltetra.tunament.model.Catagory;
import com.beltetra.tunament.server.NetworkHelper;
import com.beltetra.tunament.server.NetworkLive;

import java.util.ArrayList;

public class JoinListFragment extends Fragment {

    RecyclerView joinRecycler;
    ProductAdapter adapter;
    LottieAnimationView lottieAnim;
    SwipeRefreshLayout swipeRefresh;
    private boolean isFirstLoad = true;
    LinearLayout no_data,nointernet;
   ArrayList<Catagory> productList = new  ArrayList<>();
    private boolean isLoading = false;
    /**
     * The list goes into the arguments under the key "list", the same key initViews reads back.
     */
    public static JoinListFragment newInstance(ArrayList<Catagory> productList) {
        JoinListFragment fragment = new JoinListFragment();
        Bundle args = new Bundle();
        args.putSerializable("list", productList);
        fragment.setArguments(args);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.join_list_fragment, container, false);
        initViews(view);

        // setupUI(true) is silent because the pull gesture has already turned the spinner on. When
        // offline, the spinner is stopped here, since setupUI never runs to stop it.
        swipeRefresh.setOnRefreshListener(() -> {
            if (isLoading) {
                swipeRefresh.setRefreshing(false);
                return;
            }

            if (NetworkHelper.isInternetAvailable(requireContext())) {
                setupUI(true);
            } else {
                swipeRefresh.setRefreshing(false);
                nointernet.setVisibility(View.VISIBLE);
                joinRecycler.setVisibility(View.GONE);
            }
        });
       // Both callbacks post their view work through runOnUiThread, because these views may only
       // be touched on the main thread.
       NetworkLive.monitor(requireContext(), new NetworkLive.NetworkCallback() {

           @Override
           public void onConnected() {
               // The callback outlives this screen once the user has left it.
               if (!isAdded()) return;
               requireActivity().runOnUiThread(() -> {

                   // Confirm actual connectivity
                   NetworkHelper.checkInternetAndRun(getActivity(), new NetworkHelper.NetworkCheckCallback() {
                       @Override
                       public void onConnected() {

                           nointernet.setVisibility(View.GONE);
                           joinRecycler.setVisibility(View.VISIBLE);

                           // First load only
                           if (isAdded() && isFirstLoad && adapter == null) {
                               // The flag is cleared before rendering, so a later reconnect only
                               // toggles visibility and never rebuilds the list.
                               isFirstLoad = false;
                               setupUI(false);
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
               // requireActivity throws IllegalStateException once the fragment is detached, so
               // the check has to come before the call.
               if (!isAdded()) return;
               requireActivity().runOnUiThread(() -> {

                   nointernet.setVisibility(View.VISIBLE);
                   joinRecycler.setVisibility(View.GONE);
                   // The fragment can detach between posting this runnable and running it, so
                   // attachment is checked again.
                   if (!isAdded()) return;
                   swipeRefresh.setRefreshing(false);
               });
           }
       });

        return view;
    }


    private void initViews(View v) {

        joinRecycler = v.findViewById(R.id.joinRecycler);
        lottieAnim = v.findViewById(R.id.lottieAnim);
        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        no_data = v.findViewById(R.id.no_data);
        nointernet = v.findViewById(R.id.nointernet);
        joinRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        joinRecycler.setHasFixedSize(true);

   // The arguments hold an unchecked cast from Serializable. A missing bundle or a null value
   // falls back to an empty list, so setupUI can call isEmpty with no null check.
   if  (getArguments() != null) {
            productList = (ArrayList<Catagory>) getArguments().getSerializable("list");
        }
        if  ( productList == null ) {
            productList = new ArrayList<>();
        }
    }


    private void setupUI(boolean isSilent) {
        if (!isAdded()) return;
        // Both branches below reset isLoading before returning, so the flag only blocks calls that
        // overlap within this method.
        if (isLoading) return;
        isLoading = true;
        if (!isSilent) swipeRefresh.setRefreshing(true);

        // The empty branch leaves the spinner running. For example, a first load of an empty list
        // shows the spinner until the delayed runnable below stops it 5000 ms later.
        if (productList.isEmpty()) {
            lottieAnim.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.VISIBLE);
            joinRecycler.setVisibility(View.GONE);
            // This check keeps a repeat refresh from restarting an animation that is already
            // playing.
            if (!lottieAnim.isAnimating()) {
                lottieAnim.playAnimation();
            }
            isLoading = false;

        } else {
            lottieAnim.setVisibility(View.GONE);
            no_data.setVisibility(View.GONE);
            joinRecycler.setVisibility(View.VISIBLE);

            // The adapter is built once around this productList reference. Later calls only notify
            // it, so any change to the data must be made in that same list.
            if (adapter == null) {
                adapter = new ProductAdapter(getActivity(), productList, getParentFragmentManager());
                joinRecycler.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            isLoading = false;
            swipeRefresh.setRefreshing(false);
        }

        // Stop the refresh indicator after a delay if it is still showing



    new Handler().postDelayed(() -> {

        // new Handler() binds to the looper of the calling thread, which is the main thread here,
        // so this check and the setRefreshing call run where view access is allowed.
        if (swipeRefresh.isRefreshing()) {

            swipeRefresh.setRefreshing(false);

        }

    }, 5000);
    }

}
