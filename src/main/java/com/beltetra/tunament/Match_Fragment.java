/*
 * Hosts a horizontal tab strip built from the static MakeList.tabList and shows, in a child
 * container, a JoinListFragment made from the selected tab's Catagory list. Every tap makes a new
 * JoinListFragment, even for the tab already shown. The first tab is loaded at creation when the
 * list is present and not empty. getMatchDetails works apart from the tabs: it POSTs a match id
 * through Volley and writes the parsed match, room, player and slot fields to the log, without
 * touching any view.
 */
package com.beltetra.tunament;

import com.beltetra.tunament.server.ApiEndpoints;
import com.beltetra.tunament.server.AppController;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beltetra.tunament.adapter.TabAdapter;
import com.beltetra.tunament.model.MakeList;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.TabModel;
import com.beltetra.tunament.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match_Fragment extends Fragment {

    private RecyclerView tabRecycler;
    private TabAdapter adapter;
    private PrefsManager prefsManager;

    public static int positions;
    FrameLayout frameLayout;


    public Match_Fragment() {

    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {



        View view = inflater.inflate(
                R.layout.match_fragment,
                container,
                false
        );

        prefsManager = new PrefsManager(getActivity());
        User currentUser = prefsManager.getObject("current_user", User.class);
        tabRecycler = view.findViewById(R.id.tabRecycler);
        frameLayout = view.findViewById(R.id.frameLayout);

        tabRecycler.setLayoutManager(
                new LinearLayoutManager(
                        getContext(),
                        LinearLayoutManager.HORIZONTAL,
                        false
                )
        );

        // The click handler looks up the tab by adapter position in the same static list given to
        // the adapter, so that list must keep its order between binding and the click.
        TabAdapter adapter = new TabAdapter(
                getContext(),
                MakeList.tabList,
                new TabAdapter.OnTabClick() {

                    @Override
                    public void onTabSelect(int position) {

                        TabModel tab = MakeList.tabList.get(position);

                        Log.d("TAB_CLICK", "Selected: " + tab.getTitle());

                        // The tab's list goes into the new fragment's arguments, and
                        // JoinListFragment reads it back in initViews.
                        loadFragment(
                                JoinListFragment.newInstance(
                                        tab.getList()
                                )
                        );
                    }

                    @Override
                    public void onAddClick() {

                        Log.d("TAB_CLICK", "Add button clicked");

                    }
                }
        );

        tabRecycler.setAdapter(adapter);

        // First tab load

        if (
                MakeList.tabList != null &&
                        !MakeList.tabList.isEmpty()

        ) {

            // This runs only after the null and empty checks above, so index 0 is always present
            // here.
            TabModel first =
                    MakeList.tabList.get(0);

            loadFragment(
                    JoinListFragment.newInstance(
                            first.getList()
                    )
            );
        }

        return view;
    }

    /**
     * The child fragment manager resolves R.id.frameLayout inside this fragment's own view and
     * ties the nested fragment's lifecycle to this one. An id with the same name elsewhere in the
     * activity is not touched.
     */
    private void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.replace(
                R.id.frameLayout,
                fragment
        );

        // commit is asynchronous, so the new list fragment attaches after this method returns.
        transaction.commit();
    }

    /**
     * POSTs match_id as a JSON body and logs the match, room, players and slots. The results go to
     * the log only, and the request goes on the app's one RequestQueue.
     */
    public void getMatchDetails(String matchId) {

        // The queue is fetched from the application-wide AppController, so this request shares
        // dispatch threads with the app's other Volley requests.
        RequestQueue queue = AppController.getInstance().getRequestQueue();



        JSONObject params = new JSONObject();

        try {
            // On an Android JSONObject, a null matchId removes the mapping instead of storing it.
            // For example, "42" gives the body {"match_id":"42"}, while null gives {}.
            params.put("match_id", matchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url =
                ApiEndpoints.Get_Match_Details;

        Log.d("API_REQUEST", "URL: " + url);
        Log.d("API_REQUEST", "BODY: " + params.toString());

        // Passing a JSONObject body makes Volley send it as JSON. Volley delivers both the success
        // and the error callback on the main thread.
        JsonObjectRequest request = new JsonObjectRequest(

                Request.Method.POST,

                url,

                params,

                response -> {

                    Log.d("API_RESPONSE", response.toString());

                    try {

                        String status =
                                response.getString("status");

                        // Only the exact string "success" is treated as success. A missing status
                        // key throws inside getString and goes to the catch below.
                        if (status.equals("success")) {

                            JSONObject data =
                                    response.getJSONObject("data");

                            // ================= MATCH INFO =================

                            JSONObject match =
                                    data.getJSONObject("match");

                            String title =
                                    match.getString("title");

                            String matchStatus =
                                    match.getString("status");

                            Log.d("MATCH", "Title: " + title);
                            Log.d("MATCH", "Status: " + matchStatus);

                            // ================= ROOM =================

                            if (!match.isNull("room_details")) {

                                // isNull is true both for a missing key and for a JSON null, so
                                // either case logs "Not live yet".
                                JSONObject room =
                                        match.getJSONObject(
                                                "room_details");

                                String roomId =
                                        room.getString("room_id");

                                room.getString("room_password");

                                // Only the room id is logged. The password is printed as
                                // asterisks, never as its value.
                                Log.d("ROOM",
                                        "ID: " + roomId +
                                                " PASS: ****");

                            } else {

                                Log.d("ROOM", "Not live yet");
                            }

                            // ================= TEAM MODE =================
                            if (data.has("teams")) {

                                // The presence of "teams" picks the team layout. Without it, a
                                // top-level "players" array is required, and getJSONArray throws
                                // if neither key exists, so the slots log is skipped.
                                JSONArray teams =
                                        data.getJSONArray("teams");

                                for (int i = 0; i < teams.length(); i++) {

                                    JSONObject team =
                                            teams.getJSONObject(i);

                                    int teamId =
                                            team.getInt("team_id");

                                    JSONArray players =
                                            team.getJSONArray("players");

                                    Log.d("TEAM",
                                            "Team ID: " + teamId);

                                    // Logging is nested per team. For example, 2 teams of 4
                                    // players each produce 2 TEAM lines and 8 TEAM_PLAYER lines.
                                    for (int j = 0; j < players.length(); j++) {

                                        JSONObject player =
                                                players.getJSONObject(j);

                                        Log.d("TEAM_PLAYER",
                                                player.getString("name") +
                                                        " (" +
                                                        player.getString("uid") +
                                                        ")");
                                    }
                                }
                            }
                            // ================= SOLO / DUO MODE =================
                            else {

                                JSONArray players =
                                        data.getJSONArray("players");

                                for (int i = 0; i < players.length(); i++) {

                                    JSONObject player =
                                            players.getJSONObject(i);

                                    Log.d("PLAYER",
                                            player.getString("name"));
                                }
                            }


                            // ================= SLOTS =================

                            JSONObject slots =
                                    data.getJSONObject("slots");

                            int total =
                                    slots.getInt("total_slots");

                            int filled =
                                    slots.getInt("filled_slots");

                            int remain =
                                    slots.getInt("remaining_slots");

                            // The log line shows the total before the filled count. For example,
                            // total 50, filled 12 and remaining 38 log as "50/12 remain: 38".
                            Log.d("SLOTS",
                                    total + "/" +
                                            filled +
                                            " remain: " +
                                            remain);

                        } else {

                            Log.e("API_STATUS_ERROR",
                                    response.toString());

                        }

                    } catch (Exception e) {

                        // Any missing key or wrong type stops parsing at that point. Lines already
                        // logged for earlier fields stay in the log.
                        Log.e("PARSE_ERROR", e.toString());

                        e.printStackTrace();

                    }
                },

                error -> {

                    Log.e("API_ERROR", error.toString());

                    // networkResponse is null when no HTTP reply arrived, such as on a timeout or
                    // no connection, so the code and body are logged only when the server
                    // answered. The body bytes are decoded with the platform default charset.
                    if (error.networkResponse != null) {

                        int code =
                                error.networkResponse.statusCode;

                        String body =
                                new String(error.networkResponse.data);

                        Log.e("API_ERROR_CODE",
                                "Code: " + code);

                        Log.e("API_ERROR_BODY", body);
                    }

                    // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                    // tested first. Otherwise a lost connection would be logged as "Network
                    // Error".
                    if (error instanceof TimeoutError) {

                        Log.e("API_ERROR_TYPE",
                                "Timeout Error");

                    } else if (error instanceof NoConnectionError) {

                        Log.e("API_ERROR_TYPE",
                                "No Internet");

                    } else if (error instanceof AuthFailureError) {

                        Log.e("API_ERROR_TYPE",
                                "Auth Failure");

                    } else if (error instanceof ServerError) {

                        Log.e("API_ERROR_TYPE",
                                "Server Error");

                    } else if (error instanceof NetworkError) {

                        Log.e("API_ERROR_TYPE",
                                "Network Error");

                    } else if (error instanceof ParseError) {

                        Log.e("API_ERROR_TYPE",
                                "Parse Error");
                    }
                }
        ) {

            // Volley calls getHeaders for each attempt, so the retry below carries the same
            // header.
            @Override
            public Map<String, String> getHeaders() {

                Map<String,String> headers =
                        new HashMap<>();

                headers.put(
                        "X-API-KEY",
                        "YOUR_API_KEY"
                );

                return headers;
            }

        };

        // The arguments are a 15000 ms initial timeout, 1 retry and a backoff multiplier of 1. The
        // retry's timeout grows by timeout × multiplier, so the second attempt waits 30000 ms, for
        // about 45 s in the worst case.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        15000,
                        1,
                        1f
                )
        );

        queue.add(request);
    }
}
