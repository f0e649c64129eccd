/*
 * Loads an admin snapshot from the server when the view model is created and turns it into lists
 * of BaseModel objects published through LiveData. fetchUsers hands the request to
 * AdminApiFetcher. Its success callback converts each of ten JSON arrays (users, wallet, deposits
 * and the rest) into a list whose models copy every key of the row as a string, and posts one list
 * per LiveData. It then builds one model per user that also carries that user's related rows as
 * JSON array text, and posts those to the users LiveData. syncUsersList copies whatever the users
 * LiveData delivers into the shared static list.
 */
package com.beltetra.tunament.admin;

import com.beltetra.tunament.server.ApiEndpoints;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A view model with one LiveData per server table; all of them are filled from the same response,
 * so a successful fetch refreshes them together.
 */
public class AdminView extends AndroidViewModel {


    /**
     * Shared by every instance; filled only through syncUsersList, which replaces its contents with each
     * non-null users list.
     */
    public static  List<BaseModel>  baseModelUsersList= new ArrayList<>();

    /**
     * Posted twice per successful response: first with the flat user rows, then with the merged
     * per-user models. postValue keeps only the latest pending value, so if this callback runs on
     * the main thread (Volley's default delivery), observers see only the merged list. Receives
     * null on a request error.
     */
    private MutableLiveData<List<BaseModel>> usersLiveData = new MutableLiveData<>();
    /**
     * Each of these holds the flat rows of one data array, one BaseModel per JSON object in array
     * order; none of them is touched by onError.
     */
    private MutableLiveData<List<BaseModel>> walletLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BaseModel>> depositsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BaseModel>> withdrawsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BaseModel>> matchListLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BaseModel>> matchPlayersLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BaseModel>> matchesLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BaseModel>> referralsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BaseModel>> transactionsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BaseModel>> broadcastsLiveData = new MutableLiveData<>();

    public AdminView(Application application) {
        super(application);
        // Starting the request here means each new instance issues one fetch at once; LiveData
        // replays its latest value, so observers attached after construction still receive it.
        fetchUsers(); // call API from AdminApiFetcher inside this method
    }

    // Live Data Getters
    public MutableLiveData<List<BaseModel>> getUsersLiveData() { return usersLiveData; }
    /**
     * The getters expose the mutable type, so any caller can also post into these and overwrite
     * what the fetch delivered.
     */
    public MutableLiveData<List<BaseModel>> getWalletLiveData() { return walletLiveData; }
    public MutableLiveData<List<BaseModel>> getDepositsLiveData() { return depositsLiveData; }
    public MutableLiveData<List<BaseModel>> getWithdrawsLiveData() { return withdrawsLiveData; }
    public MutableLiveData<List<BaseModel>> getMatchListLiveData() { return matchListLiveData; }
    public MutableLiveData<List<BaseModel>> getMatchPlayersLiveData() { return matchPlayersLiveData; }
    public MutableLiveData<List<BaseModel>> getMatchesLiveData() { return matchesLiveData; }
    public MutableLiveData<List<BaseModel>> getReferralsLiveData() { return referralsLiveData; }
    public MutableLiveData<List<BaseModel>> getTransactionsLiveData() { return transactionsLiveData; }
    public MutableLiveData<List<BaseModel>> getBroadcastsLiveData() { return broadcastsLiveData; }

    // Fetch API from AdminApiFetcher
    public void fetchUsers() {
        // A new fetcher is built on each call; repeated calls send separate requests, and the
        // response handled last decides the final LiveData values.
        AdminApiFetcher fetcher = new AdminApiFetcher(getApplication(), ApiEndpoints.GET_USERS_ADMIN);
        // This string is sent as the X-API-KEY header of the request.
        String secretKey = "YOUR_API_KEY";

        fetcher.fetchAllUsers(secretKey, new AdminApiFetcher.ApiListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                // Receives only the merged user models and is posted after the try block. It is
                // empty when status is not success or an exception occurs before the merge loop,
                // and partial if one occurs inside it.
                List<BaseModel> baseModelList = new ArrayList<>();
                Log.d("LOAD_USER", "Response received");
                // Writes the whole response body, every table included, to the debug log on each
                // success.
                Log.d("API_RESPONSE", jo.toString());

                try {
                    // getString throws when status is missing, which lands in the catch; any
                    // status other than success skips all parsing and leads to an empty users
                    // list.
                    if(jo.getString("status").equals("success")) {
                        JSONObject data = jo.getJSONObject("data");
                        Log.d("API_DATA", data.toString());

                        // All ten arrays must exist under data. A missing one throws here, before
                        // any LiveData is posted, so one absent table stops the whole update.
                        JSONArray usersArray = data.getJSONArray("users");
                        JSONArray walletArray = data.getJSONArray("wallet");
                        JSONArray depositArray = data.getJSONArray("deposits");
                        JSONArray withdrawArray = data.getJSONArray("withdraws");
                        JSONArray matchListArray = data.getJSONArray("match_list");
                        JSONArray matchPlayersArray = data.getJSONArray("match_players");
                        JSONArray matchesArray = data.getJSONArray("matches");
                        JSONArray referralsArray = data.getJSONArray("referrals");
                        JSONArray transactionsArray = data.getJSONArray("transactions");
                        JSONArray broadcastsArray = data.getJSONArray("broadcasts");

                        // ----------- CLEAN BEFORE ADD -----------
                        baseModelList.clear();

                        // ============================================================
                        // 1. USERS BASE MODEL CONVERSION
                        // ============================================================
                        List<BaseModel> uList = new ArrayList<>();
                        // This conversion is shared by all ten sections. The id comes from optInt,
                        // which yields 0 when id is missing or not numeric. Every key is passed to
                        // setField through optString, so numbers, booleans and nested objects
                        // become text. For example, {"id":7,"coins":50} gives id 7 and setField
                        // calls with "7" and "50".
                        for (int i = 0; i < usersArray.length(); i++) {
                            JSONObject u = usersArray.getJSONObject(i);
                            BaseModel m = new BaseModel();
                            m.setId(u.optInt("id"));

                            JSONArray keys = u.names();
                            for (int k = 0; k < keys.length(); k++) {
                                String key = keys.getString(k);
                                m.setField(key, u.optString(key));
                            }
                            uList.add(m);
                        }
                        // Sections are posted one by one. If a later section throws, the earlier
                        // LiveData already hold new lists while the later ones keep their old
                        // values.
                        usersLiveData.postValue(uList);

                        // ============================================================
                        // 2. WALLET
                        // ============================================================
                        List<BaseModel> wList = new ArrayList<>();
                        // Wallet rows keep their own id here; they are tied to a user only later,
                        // through user_id in the merge loop.
                        for (int i = 0; i < walletArray.length(); i++) {
                            JSONObject w = walletArray.getJSONObject(i);
                            BaseModel m = new BaseModel();
                            m.setId(w.optInt("id"));

                            JSONArray keys = w.names();
                            for (int k = 0; k < keys.length(); k++) {
                                String key = keys.getString(k);
                                m.setField(key, w.optString(key));
                            }
                            wList.add(m);
                        }
                        walletLiveData.postValue(wList);

                        // ============================================================
                        // 3. DEPOSITS
                        // ============================================================
                        List<BaseModel> dList = new ArrayList<>();
                        // Rows that share an id still become separate models, since nothing here
                        // removes duplicates.
                        for (int i = 0; i < depositArray.length(); i++) {
                            JSONObject dObj = depositArray.getJSONObject(i);
                            BaseModel m = new BaseModel();
                            m.setId(dObj.optInt("id"));

                            JSONArray keys = dObj.names();
                            for (int k = 0; k < keys.length(); k++) {
                                String key = keys.getString(k);
                                m.setField(key, dObj.optString(key));
                            }
                            dList.add(m);
                        }
                        depositsLiveData.postValue(dList);

                        // ============================================================
                        // 4. WITHDRAWS
                        // ============================================================
                        List<BaseModel> wdList = new ArrayList<>();
                        for (int i = 0; i < withdrawArray.length(); i++) {
                            JSONObject wd = withdrawArray.getJSONObject(i);
                            BaseModel m = new BaseModel();
                            m.setId(wd.optInt("id"));

                            JSONArray keys = wd.names();
                            for (int k = 0; k < keys.length(); k++) {
                                String key = keys.getString(k);
                                m.setField(key, wd.optString(key));
                            }
                            wdList.add(m);
                        }
                        withdrawsLiveData.postValue(wdList);

                        // ============================================================
                        // 5. MATCH LIST
                        // ============================================================
                        List<BaseModel> mlList = new ArrayList<>();
                        // Match list rows are found by their own id. The merge joins them to users
                        // through match_players.match_id, not through any user_id.
                        for (int i = 0; i < matchListArray.length(); i++) {
                            JSONObject ml = matchListArray.getJSONObject(i);
                            BaseModel m = new BaseModel();
                            m.setId(ml.optInt("id"));

                            JSONArray keys = ml.names();
                            for (int k = 0; k < keys.length(); k++) {
                                String key = keys.getString(k);
                                m.setField(key, ml.optString(key));
                            }
                            mlList.add(m);
                        }
                        matchListLiveData.postValue(mlList);

                        // ============================================================
                        // 6. MATCH PLAYERS
                        // ============================================================
                        List<BaseModel> mpList = new ArrayList<>();
                        // Each player row carries both user_id and match_id, which the merge uses
                        // as the bridge between users and the match list.
                        for (int i = 0; i < matchPlayersArray.length(); i++) {
                            JSONObject mp = matchPlayersArray.getJSONObject(i);
                            BaseModel m = new BaseModel();
                            m.setId(mp.optInt("id"));

                            JSONArray keys = mp.names();
                            for (int k = 0; k < keys.length(); k++) {
                                String key = keys.getString(k);
                                m.setField(key, mp.optString(key));
                            }
                            mpList.add(m);
                        }
                        matchPlayersLiveData.postValue(mpList);

                        // ============================================================
                        // 7. MATCHES
                        // ============================================================
                        List<BaseModel> mList = new ArrayList<>();
                        // Match rows are tied to users directly by their own user_id field, unlike
                        // match list rows.
                        for (int i = 0; i < matchesArray.length(); i++) {
                            JSONObject mm = matchesArray.getJSONObject(i);
                            BaseModel m = new BaseModel();
                            m.setId(mm.optInt("id"));

                            JSONArray keys = mm.names();
                            for (int k = 0; k < keys.length(); k++) {
                                String key = keys.getString(k);
                                m.setField(key, mm.optString(key));
                            }
                            mList.add(m);
                        }
                        matchesLiveData.postValue(mList);

                        // ============================================================
                        // 8. REFERRALS
                        // ============================================================
                        List<BaseModel> refList = new ArrayList<>();
                        for (int i = 0; i < referralsArray.length(); i++) {
                            JSONObject r = referralsArray.getJSONObject(i);
                            BaseModel m = new BaseModel();
                            m.setId(r.optInt("id"));

                            JSONArray keys = r.names();
                            for (int k = 0; k < keys.length(); k++) {
                                String key = keys.getString(k);
                                m.setField(key, r.optString(key));
                            }
                            refList.add(m);
                        }
                        referralsLiveData.postValue(refList);

                        // ============================================================
                        // 9. TRANSACTIONS
                        // ============================================================
                        List<BaseModel> txList = new ArrayList<>();
                        // The transaction rows are posted whole here; the per-user split happens
                        // only in the merge.
                        for (int i = 0; i < transactionsArray.length(); i++) {
                            JSONObject t = transactionsArray.getJSONObject(i);
                            BaseModel m = new BaseModel();
                            m.setId(t.optInt("id"));

                            JSONArray keys = t.names();
                            for (int k = 0; k < keys.length(); k++) {
                                String key = keys.getString(k);
                                m.setField(key, t.optString(key));
                            }
                            txList.add(m);
                        }
                        transactionsLiveData.postValue(txList);

                        // ============================================================
                        // 10. BROADCASTS
                        // ============================================================
                        List<BaseModel> bcList = new ArrayList<>();
                        // Every broadcast is posted here, whether or not it carries a user_id;
                        // only the merge filters on that key.
                        for (int i = 0; i < broadcastsArray.length(); i++) {
                            JSONObject b = broadcastsArray.getJSONObject(i);
                            BaseModel m = new BaseModel();
                            m.setId(b.optInt("id"));

                            JSONArray keys = b.names();
                            for (int k = 0; k < keys.length(); k++) {
                                String key = keys.getString(k);
                                m.setField(key, b.optString(key));
                            }
                            bcList.add(m);
                        }
                        broadcastsLiveData.postValue(bcList);


// ============================================================
// MERGE RELATED DATA INTO USERS BaseModel (ALL SECTIONS Added)
// ============================================================

                        for (int i = 0; i < usersArray.length(); i++) {

                            // Second pass over the same users array with a fresh model per user,
                            // so the flat models posted earlier are left unchanged.
                            JSONObject u = usersArray.getJSONObject(i);
                            BaseModel m = new BaseModel();

                            int uid = u.optInt("id");
                            m.setId(uid);

                            // ------------------- BASIC USER DATA -------------------
                            JSONArray keys = u.names();
                            // names() returns null for an object with no keys. The check keeps
                            // such a user as a model with id 0 plus the related-data fields.
                            if (keys != null) {
                                for (int k = 0; k < keys.length(); k++) {
                                    String key = keys.getString(k);
                                    m.setField(key, u.optString(key));
                                }
                            }

                            // ------------------- WALLET -------------------
                            JSONArray userWallet = new JSONArray();
                            // Each section below scans all of its rows for every user, so the work
                            // grows with users times rows. optInt also parses numeric strings, so
                            // a user_id of "7" matches uid 7, while a row without user_id reads as
                            // 0 and joins a user whose id reads as 0.
                            for (int j = 0; j < walletArray.length(); j++) {
                                JSONObject w = walletArray.getJSONObject(j);
                                if (w.optInt("user_id") == uid) userWallet.put(w);
                            }
                            // Stored as JSON array text, for example
                            // [{"id":3,"user_id":7,"coins":50}] for user 7. A user with no wallet
                            // rows is still given "[]".
                            m.setField("wallet", userWallet.toString());

                            // ------------------- DEPOSITS -------------------
                            JSONArray userDeposits = new JSONArray();
                            for (int j = 0; j < depositArray.length(); j++) {
                                JSONObject d = depositArray.getJSONObject(j);
                                if (d.optInt("user_id") == uid) userDeposits.put(d);
                            }
                            m.setField("deposits", userDeposits.toString());

                            // ------------------- WITHDRAWS -------------------
                            JSONArray userWithdraws = new JSONArray();
                            for (int j = 0; j < withdrawArray.length(); j++) {
                                JSONObject wd = withdrawArray.getJSONObject(j);
                                if (wd.optInt("user_id") == uid) userWithdraws.put(wd);
                            }
                            m.setField("withdraws", userWithdraws.toString());

                            // ------------------- MATCHES -------------------
                            JSONArray userMatches = new JSONArray();
                            for (int j = 0; j < matchesArray.length(); j++) {
                                JSONObject mm = matchesArray.getJSONObject(j);
                                if (mm.optInt("user_id") == uid) userMatches.put(mm);
                            }
                            // Matches are filtered by the row's own user_id, apart from the
                            // match_players join further down.
                            m.setField("matches", userMatches.toString());

                            // ------------------- REFERRALS -------------------
                            JSONArray userReferrals = new JSONArray();
                            for (int j = 0; j < referralsArray.length(); j++) {
                                JSONObject r = referralsArray.getJSONObject(j);
                                if (r.optInt("user_id") == uid) userReferrals.put(r);
                            }
                            m.setField("referrals", userReferrals.toString());

                            // ------------------- TRANSACTIONS -------------------
                            JSONArray userTx = new JSONArray();
                            for (int j = 0; j < transactionsArray.length(); j++) {
                                JSONObject t = transactionsArray.getJSONObject(j);
                                if (t.optInt("user_id") == uid) userTx.put(t);
                            }
                            m.setField("transactions", userTx.toString());

                            // ------------------- MATCH PLAYERS + MATCH LIST -------------------
                            JSONArray userMatchPlayers = new JSONArray();
                            JSONArray userMatchList = new JSONArray();

                            // Two-level join: each of the user's player rows is kept, and its
                            // match_id selects the match list rows with that id. For example, user
                            // 7 with player rows for matches 2 and 5 gets both player rows and
                            // match list rows 2 and 5.
                            for (int j = 0; j < matchPlayersArray.length(); j++) {
                                JSONObject mp = matchPlayersArray.getJSONObject(j);
                                if (mp.optInt("user_id") == uid) {

                                    userMatchPlayers.put(mp);

                                    // optInt yields 0 when match_id is missing, which then matches
                                    // any match list row whose id reads as 0.
                                    int matchId = mp.optInt("match_id");

                                    for (int x = 0; x < matchListArray.length(); x++) {
                                        JSONObject ml = matchListArray.getJSONObject(x);
                                        // A user with two player rows for the same match gets that
                                        // match list row twice. A match_id with no list row adds
                                        // nothing.
                                        if (ml.optInt("id") == matchId) userMatchList.put(ml);
                                    }
                                }
                            }

                            // Both fields are set even when empty, so a user with no player rows
                            // gets "[]" for each.
                            m.setField("match_players", userMatchPlayers.toString());
                            m.setField("match_list", userMatchList.toString());

                            // ------------------- BROADCASTS (Auto if user_id exists) -------------------
                            JSONArray userBroadcasts = new JSONArray();
                            for (int j = 0; j < broadcastsArray.length(); j++) {
                                JSONObject b = broadcastsArray.getJSONObject(j);
                                // has() is checked first because optInt returns 0 for a missing
                                // key. Without it, broadcasts lacking user_id would be attached to
                                // a user whose id reads as 0; with it, such broadcasts appear in
                                // no user's field.
                                if (b.has("user_id") && b.optInt("user_id") == uid) {
                                    userBroadcasts.put(b);
                                }
                            }
                            m.setField("broadcasts", userBroadcasts.toString());

                            // ------------------- ADD FINAL MODEL -------------------
                            baseModelList.add(m);
                        }

// IMPORTANT : DB Values now merge inside nested fields for each user
                        Log.d("LOAD_USER", "Total BaseModel users added: " + baseModelList.size());
                    }

                } catch (Exception e) {
                    // Any failure is only logged, whether a missing key, a wrong type or a runtime
                    // error while converting. Execution then goes on to the post below, so
                    // observers get an empty or partial list rather than an error.
                    Log.e("JSON_ERROR", e.toString());
                }

// ============================================================
// FINAL POST TO LIVE DATA (also on failure: empty or partial list)
// ============================================================
                usersLiveData.postValue(baseModelList);
            }

            @Override
            public void onError(String message) {
                // Null stands for a network or parse failure reported by the fetcher.
                // syncUsersList ignores null, so the shared static list keeps its previous
                // contents.
                usersLiveData.postValue(null);
            }
        });
    }
    /**
     * Observes the users LiveData for as long as the Application, cast to LifecycleOwner, is
     * active. The cast throws ClassCastException unless the app's Application class implements
     * that interface, and observe must run on the main thread. Each call registers one more
     * observer.
     */
    public void syncUsersList(){
        this.getUsersLiveData().observe((LifecycleOwner)getApplication(), baseModels -> {
            if (baseModels != null) {
                // Clearing before addAll makes the static list mirror the latest delivered list
                // rather than build up across fetches; an empty list empties it.
                baseModelUsersList.clear();
                baseModelUsersList.addAll(baseModels);
            }
        });
    }
}
