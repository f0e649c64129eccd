/*
 * Fetches tournament matches for each game mode from the server with Volley and turns each JSON
 * reply into Catagory objects with sorted prize lists, marking those whose id is in the locally
 * stored joined-id list. initializeAllSubjects drives the whole load: it clears the shared static
 * lists, fetches BR first, then starts eight more fetches from inside the BR callback. Each reply
 * appends one entry to matchLists, subjectList and tabList. All state lives in public static
 * lists, so entries appear only as replies arrive, and a listener call signals that the lists have
 * grown.
 */
package com.beltetra.tunament.model;

import com.beltetra.tunament.server.ApiEndpoints;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltetra.tunament.R;
import com.beltetra.tunament.server.AppController;
import com.beltetra.tunament.server.NetworkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeList {
    public interface OnSubjectsReadyListener {
        void onSubjectsReady();
    }

    /**
     * createSubjects appends to matchLists and subjectList together, so index i in one matches
     * index i in the other.
     */
    public static ArrayList<ArrayList<Catagory>> matchLists = new ArrayList<>();
    public static ArrayList<ArrayList<Catagory>> playerList = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> subjectList = new ArrayList<>();

    /**
     * Each entry is appended right after the matching createSubjects in the same callback, so its
     * position lines up with subjectList and matchLists.
     */
    public static ArrayList<TabModel> tabList = new ArrayList<>();

    /** Counts initializeAllSubjects calls; only the latest call's replies fill the lists. */
    private static int loadRound;

    public static ArrayList<TabModeled> tabView = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> subjectListe = new ArrayList<>();

    /**
     * On success, joinedMatches holds the same Catagory objects as matchesFromServer, filtered by
     * stored id; on any parse or server error both lists are empty, never null.
     */
    public interface OnDataLoadedListener {
        void onDataLoaded(
                ArrayList<Catagory> matchesFromServer,
                ArrayList<Catagory> joinedMatches
        );
    }

    /**
     * Builds the URL, queues one GET and returns at once; the listener runs later from the reply.
     * With no connection only a toast appears and the listener is never called, so callers waiting
     * on it get nothing.
     */
    public static void LoadArrayFromServer(
            Context context,
            String category,
            String type,
            OnDataLoadedListener listener
    ) {

        PrefsManager prefs = PrefsManager.getInstance(context);

        NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
            @Override
            public void onConnected() {

                // The category is appended to ApiEndpoints.GET_MATCH as is, without URL encoding.
                String baseUrl =

                        ApiEndpoints.GET_MATCH + category;

                // Example: type "Solo" gives baseUrl + "&match_type=Solo"; a null or empty type
                // leaves baseUrl unchanged.
                String finalUrl =
                        (type != null && !type.isEmpty())
                                ? baseUrl + "&match_type=" + type
                                : baseUrl;

                // Each call posts to the app's one request queue.
                RequestQueue queue = AppController.getInstance().getRequestQueue();

                JsonObjectRequest request = new JsonObjectRequest(

                        Request.Method.GET,

                        finalUrl,

                        null,

                        response -> {
                            Log.d("MATCH_API_RESPONSE", response.toString());

                            ArrayList<Catagory> allMatchList = new ArrayList<>();
                            ArrayList<Catagory> joinedMatchList = new ArrayList<>();

                            try {

                                // getJSONObject throws if mode_totals is missing, which sends the
                                // whole reply to the catch below, so even a valid data array
                                // yields two empty lists.
                                JSONObject modeTotals = response.getJSONObject("mode_totals");

                                // optInt gives 0 for a missing key; these counts are not stored or
                                // passed on.
                                int br = modeTotals.optInt("BR_Match");
                                int cs = modeTotals.optInt("Class_Squad");
                                int lone = modeTotals.optInt("Lone_Wolf");

                                Log.d("COUNT", "BR: " + br + " CS: " + cs);


                                // Ids of matches this user joined, saved under match_id_list; the
                                // membership check below allows for a null result.
                                java.util.List<Integer> joinedMatchIds =
                                        prefs.getObjects(
                                                "match_id_list",
                                                new TypeToken<java.util.List<Integer>>() {}.getType()
                                        );

                                Log.d("MATCH_ID_LIST", new Gson().toJson(joinedMatchIds));


                                Log.d("MATCH_ID_LIST",
                                        new Gson().toJson(joinedMatchIds)
                                );

                                // getJSONArray throws if data is missing or not an array, which
                                // also ends in the catch.
                                JSONArray array = response.getJSONArray("data");

                                Log.d("MATCH_API_COUNT",
                                        "Total Match : " + array.length());

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject obj =
                                            array.getJSONObject(i);

                                    Log.d("MATCH_ITEM", obj.toString());

                                    // The joined check compares the stored ids with this "id"
                                    // field, not with match_id.
                                    int currentMatchId = obj.optInt("id");

                                    // "mode" and "match_type" are passed in swapped positions
                                    Catagory catagory = new Catagory(

                                            obj.optInt("id"),

                                            obj.optInt("match_id"),

                                            obj.optString("title"),

                                            obj.optString("game"),

                                            obj.optString("mode"),

                                            obj.optDouble("entry_fee"),

                                            obj.optDouble("per_kill"),

                                            obj.optDouble("prize_pool"),

                                            obj.optInt("total_slots"),

                                            obj.optInt("filled_slots"),

                                            obj.optInt("remaining_slots"),

                                            obj.optString("map_name"),

                                            obj.optString("match_type"),

                                            obj.optString("match_time"),

                                            obj.optString("room_id"),

                                            obj.optString("room_password"),

                                            obj.optString("team_size"),

                                            obj.optString("status"),

                                            obj.optString("created_at")

                                    );

                                    // Missing keys give false for show_room and NaN for
                                    // total_position_prize, as they do for the optDouble money
                                    // fields above.
                                    catagory.setShow_room(
                                            obj.optBoolean("show_room")
                                    );

                                    catagory.setTotal_position_prize(
                                            obj.optDouble("total_position_prize")
                                    );

                                    // Never null: a match with a missing or empty prize_breakdown
                                    // gets an empty list.
                                    List<PrizeItem> prizeList = new ArrayList<>();

                                    JSONArray prizeArray =
                                            obj.optJSONArray("prize_breakdown");

                                    if (prizeArray != null &&
                                            prizeArray.length() > 0) {

                                        for (int p = 0; p < prizeArray.length(); p++) {

                                            JSONObject prizeObj =
                                                    prizeArray.optJSONObject(p);

                                            // Entries that are not JSON objects are skipped; a
                                            // missing title becomes "" and a missing amount
                                            // becomes 0.0.
                                            if (prizeObj != null) {

                                                String title =
                                                        prizeObj.optString("title", "");

                                                double amount =
                                                        prizeObj.optDouble(
                                                                "amount",
                                                                0.0
                                                        );

                                                Log.d("PRIZ",
                                                        title + " = " + amount);

                                                prizeList.add(
                                                        new PrizeItem(
                                                                title,
                                                                amount
                                                        )
                                                );
                                            }
                                        }
                                    }


                                    // Orders by getPriority of the lowercased title, and
                                    // Collections.sort is stable, so equal priorities keep server
                                    // order. Example: "Per Kill", "2nd" and "Winner" get 100, 2
                                    // and 1 and end up as Winner, 2nd, Per Kill. The subtraction
                                    // can't overflow since priorities stay between 1 and 999.
                                    Collections.sort(prizeList,
                                            (first, second) -> getPriority(
                                                    first.getTitle()
                                                            .toLowerCase()
                                            ) - getPriority(
                                                    second.getTitle()
                                                            .toLowerCase()
                                            )
                                    );


                                    catagory.setPrize_breakdown(
                                            prizeList
                                    );

                                    allMatchList.add(catagory);

                                    // contains boxes the int to Integer, so the match is by value.
                                    if (
                                            joinedMatchIds != null &&
                                                    joinedMatchIds.contains(
                                                            currentMatchId
                                                    )
                                    ) {

                                        joinedMatchList.add(catagory);
                                    }
                                }

                                listener.onDataLoaded(
                                        allMatchList,
                                        joinedMatchList
                                );

                            } catch (Exception e) {

                                // Catches any exception in the try, including one thrown by the
                                // listener call above; in that case the listener is called again
                                // with empty lists.
                                Log.e(
                                        "MATCH_PARSE_ERROR",
                                        "JSON Parse Error",
                                        e
                                );

                                // To the listener, empty lists here look the same as a category
                                // with no matches.
                                listener.onDataLoaded(
                                        new ArrayList<>(),
                                        new ArrayList<>()
                                );

                                Log.e("SERVER_PARSE_ERROR",
                                        e.getMessage());
                            }

                        },

                        error -> {

                            Log.e(
                                    "MATCH_SERVER_ERROR",
                                    "Volley Error",
                                    error
                            );

                            // networkResponse is null when no HTTP reply arrived, such as on a
                            // timeout, so the status code is logged only when one exists.
                            if (error.networkResponse != null) {

                                Log.e(
                                        "MATCH_SERVER_CODE",
                                        "Status Code : "
                                                + error.networkResponse.statusCode
                                );
                            }

                            listener.onDataLoaded(
                                    new ArrayList<>(),
                                    new ArrayList<>()
                            );
                        }

                ) {

                    // Adds an API_KEY header to every request built here.
                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> headers =
                                new HashMap<>();

                        headers.put(
                                "API_KEY",
                                "YOUR_API_KEY"
                        );

                        return headers;
                    }
                };

                queue.add(request);
            }

            @Override
            public void onFailed() {

                Toast.makeText(
                        context,
                        "No Internet!",
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }

    /**
     * Clears all lists, then loads BR first. The other eight modes start only after BR returns and
     * append in the order their replies arrive, so list positions after BR are not fixed.
     * onSubjectsReady runs once for each of those eight modes, up to eight times, and the BR load
     * alone never triggers it. A newer call replaces an older one: replies to the older call's
     * loads are dropped, so they never land in the cleared lists.
     */
    public static void initializeAllSubjects(Context context, OnSubjectsReadyListener listener) {
        // Clearing first means any reader of the lists sees them empty until the BR reply lands.
        resetAll();
        // Bumping loadRound before any fetch makes every reply of an older call fail the round
        // checks below.
        int round = ++loadRound;

        // If this fetch finds no connection its callback never runs, so none of the other eight
        // loads start and onSubjectsReady is never called.
        LoadArrayFromServer(context, "BR_Match", null, (br, brJoined) -> {
            // A stale BR reply returns here, so its eight nested loads never start either.
            if (round != loadRound) return;
            // BR is always entry 0 in matchLists, subjectList and tabList, since the other modes
            // start only from this callback; the null guard falls back to a count of 0.
            createSubjects("BR MATCH", br != null ? br.size() : 0, R.drawable.br_match, br);
            createTab("BR MATCH", R.drawable.matching, brJoined);
            Log.d("JOINED_MATCH", new Gson().toJson(brJoined));

            LoadArrayFromServer(context, "Clash_Squad", null, (cs, csJoined) -> {
                // Checked again for each reply because a newer call can start between the BR reply
                // and this one.
                if (round != loadRound) return;
                createSubjects("CLASH SQUAD", cs != null ? cs.size() : 0, R.drawable.clashcod, cs);
                createTab("CLASH SQUAD", R.drawable.matching, csJoined);

                // Fires after each mode's entry is added, so on earlier calls a listener sees the
                // lists partly filled, and it sees all nine entries only after the eighth call.
                if (listener != null) listener.onSubjectsReady();
            });
            LoadArrayFromServer(context, "Lone_Wolf", null, (ln, lnJoined) -> {
                if (round != loadRound) return;
                createSubjects("LONE WOLF", ln != null ? ln.size() : 0, R.drawable.lon_wolf, ln);
                createTab("LONE WOLF", R.drawable.matching, lnJoined);

                if (listener != null) listener.onSubjectsReady();
            });

            LoadArrayFromServer(context, "CS4vs4", null, (cs4vs4, cs4vs4Joined) -> {
                if (round != loadRound) return;
                createSubjects("CS 4 VS 4", cs4vs4 != null ? cs4vs4.size() : 0, R.drawable.squd, cs4vs4);
                createTab("CS 4 VS 4", R.drawable.matching, cs4vs4Joined);

                if (listener != null) listener.onSubjectsReady();
            });

            LoadArrayFromServer(context, "Survival", null, (survival, survivalJoined) -> {
                if (round != loadRound) return;
                createSubjects("SURVIVAL", survival != null ? survival.size() : 0, R.drawable.servile, survival);
                createTab("SURVIVAL", R.drawable.matching, survivalJoined);

                if (listener != null) listener.onSubjectsReady();
            });


            LoadArrayFromServer(context, "Headshot", null, (headshot, headshotJoined) -> {
                if (round != loadRound) return;
                createSubjects("HEADSHOT", headshot != null ? headshot.size() : 0, R.drawable.headshot, headshot);
                createTab("HEADSHOT", R.drawable.matching, headshotJoined);

                if (listener != null) listener.onSubjectsReady();
            });

            LoadArrayFromServer(context, "Free", null, (fr, freeJoined) -> {
                if (round != loadRound) return;
                createSubjects("FREE MATCH", fr != null ? fr.size() : 0, R.drawable.free, fr);
                createTab("FREE MATCH", R.drawable.matching, freeJoined);

                if (listener != null) listener.onSubjectsReady();
            });

            LoadArrayFromServer(context, "Pro_League", null, (pro, proJoined) -> {
                if (round != loadRound) return;
                createSubjects("PRO LEAGUE", pro != null ? pro.size() : 0, R.drawable.fire, pro);
                createTab("PRO LEAGUE", R.drawable.matching, proJoined);

                if (listener != null) listener.onSubjectsReady();
            });

            LoadArrayFromServer(context, "LossWine", null, (lw, lwJoined) -> {
                if (round != loadRound) return;
                createSubjects("LOSS To WINE", lw != null ? lw.size() : 0, R.drawable.losswin, lw);
                createTab("LOSS To WINE", R.drawable.matching, lwJoined);

                if (listener != null) listener.onSubjectsReady();
            });
        });
    }

    /**
     * count is passed separately from matches. The icon id is stored as a String in the map.
     */
    public static void createSubjects(String name, int count, int icon, ArrayList<Catagory> matches) {
        // Stores the matches list by reference, so later changes to it show through matchLists; a
        // null list is stored as null.
        matchLists.add(matches);
        HashMap<String, String> info = new HashMap<>();
        info.put("subjectName", name);
        // Both numbers become decimal strings: a count of 12 is stored as "12", and readers must
        // parse icon back with Integer.parseInt to use it as a resource id.
        info.put("match_Count", String.valueOf(count));
        info.put("icon", String.valueOf(icon));
        subjectList.add(info);
    }

    public static void createTab(String title, int icon, ArrayList<Catagory> joinedMatches) {
        tabList.add(new TabModel(title, icon, joinedMatches));
    }

    /**
     * Checks run in order and the first hit wins, so a title containing both "1st" and "kill" gets
     * 1, and "21st" also matches "1st". Expects lowercase input, as the sort passes it; titles
     * matching nothing get 999 and sort last.
     */
    private static int getPriority(String title) {

        if (title.contains("winner")) return 1;
        if (title.contains("1st")) return 1;
        if (title.contains("2nd")) return 2;
        if (title.contains("3rd")) return 3;
        if (title.contains("4th")) return 4;
        if (title.contains("5th")) return 5;

        if (title.contains("kill")) return 100;

        return 999;
    }

    /**
     * Leaves tabView, subjectListe and loadRound untouched, so a direct call does not stop replies
     * from an earlier initializeAllSubjects from appending afterwards.
     */
    public static void resetAll() {
        subjectList.clear();
        matchLists.clear();
        playerList.clear();
        tabList.clear();
    }

}
