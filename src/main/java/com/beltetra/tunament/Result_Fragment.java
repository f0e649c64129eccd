/*
 * Shows a user's match results by game mode behind a horizontal tab strip, and lets the user
 * submit a new result from a gallery screenshot. Creating the view fills the shared
 * MakeList.tabView list, hosts one View_Fragment child and loads the first tab's results. Each tab
 * click loads another mode, and currentTab records the selection so that answers for tabs the user
 * has left are ignored. The add button starts a chain: a storage permission check or request, then
 * the image picker, OCR into the detected* fields, a multipart upload of the image, and finally a
 * JSON claim built from those fields and the uploaded file name. The OCR step fills the detected*
 * fields before sendMatchData reads them.
 */
package com.beltetra.tunament;

import com.beltetra.tunament.server.ApiEndpoints;
import com.beltetra.tunament.server.AppController;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beltetra.tunament.adapter.Tab;
import com.beltetra.tunament.model.DataModel;
import com.beltetra.tunament.model.MakeList;
import com.beltetra.tunament.model.MatchResult;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.TabModeled;
import com.beltetra.tunament.model.User;
import com.beltetra.tunament.server.ApiCallback;
import com.beltetra.tunament.server.ApiService;
import com.beltetra.tunament.server.ImageUtils;
import com.beltetra.tunament.server.OCRHelper;
import com.beltetra.tunament.server.VolleyMultipartRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Result_Fragment extends Fragment {
    ProgressBar progressBar;
    FrameLayout frameLayout;
    public static int positions;
    private PrefsManager prefsManager;
    private Tab adapter;
    private RecyclerView tabRecycler;
    View_Fragment viewFragment;
    /**
     * Filled from the OCR result in onActivityResult and read by sendMatchData. The defaults
     * (zero, an empty time and "BR") would reach the server only if sendMatchData ran without an
     * OCR result first, which the shown chain does not do.
     */
    private int detectedKills = 0;
    private int detectedDamage = 0;
    private int detectedHeal = 0;
    private String detectedTime = "";
    private String detectedMode="BR";
    /**
     * PICK_IMAGE is matched in onActivityResult and STORAGE_PERMISSION_CODE in
     * onRequestPermissionsResult, so each callback acts only on its own request.
     */
    private static final int PICK_IMAGE = 1;
    private static final int STORAGE_PERMISSION_CODE = 101;
    /**
     * Reused across loads: it is cleared and refilled on each successful response. The child gets
     * a new ArrayList copy, so a later clear does not empty the list the child holds.
     */
    private ArrayList<MatchResult> matchList = new ArrayList<>();
    /**
     * Holds the mode key of the selected tab. It stays empty until onCreateView sets it to the
     * first tab's mode, and each response's mode is compared against it to drop stale answers.
     */
    private String currentTab = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.result_fragment, container, false);
        prefsManager = new PrefsManager(getActivity());
        User user = prefsManager.getObject("current_user", User.class);
        // The static list is replaced with a new one, not appended to, so recreating the view does
        // not duplicate tabs. Each TabModeled pairs the label shown on the strip with the second
        // string, which the code reads back through getMode and sends to the server as the mode.
        MakeList.tabView = new ArrayList<>();
        MakeList.tabView.add(new TabModeled("BR Match","BR_Match"));
        MakeList.tabView.add(new TabModeled("Clash Squad","Clash_Squad"));
        MakeList.tabView.add(new TabModeled("Lone Wolf","Lone_Wolf"));
        MakeList.tabView.add(new TabModeled("CS 4 VS 4","CS4vs4"));
        MakeList.tabView.add(new TabModeled("SURVIVAL", "Survival"));
        MakeList.tabView.add(new TabModeled("HEADSHOT", "Headshot"));
        MakeList.tabView.add(new TabModeled("PRO LEAGUE", "Pro_League"));
        MakeList.tabView.add(new TabModeled("FREE MATCH", "Free"));
        MakeList.tabView.add(new TabModeled("LOSS To WINE", "LossWine"));
        tabRecycler = view.findViewById(R.id.tabRecycler);
        progressBar = view.findViewById(R.id.progressBar);
        frameLayout = view.findViewById(R.id.frameLayout);
        tabRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // onTabSelect receives an index into MakeList.tabView, and onAddClick starts the
        // screenshot submission.
        adapter = new Tab(getContext(), MakeList.tabView, new Tab.OnTabClick() {
            @Override
            public void onTabSelect(int position) {
                TabModeled tab = MakeList.tabView.get(position);
                Log.d("TAB_CLICK", "Selected: " + tab.getMode());
                String selectedTab = tab.getMode();
                Log.d("TAB_CLICK", "Selected: " + selectedTab);

                // Clicking the tab that is already selected returns early, so no duplicate request
                // is sent and the list on screen stays as it is.
                if (selectedTab.equals(currentTab)) {
                    Log.d("TAB_CLICK", "Same tab clicked → skip API");
                    return;
                }
                currentTab = selectedTab;
                loadData(selectedTab);
            }

            @Override
            public void onAddClick() {
                Log.d("TAB_CLICK", "Add button clicked");
                checkPermissions();
            }
        });
        tabRecycler.setAdapter(adapter);
        // currentTab is set before loadData because the response callback discards any answer
        // whose mode differs from currentTab. The child starts with an empty list and is filled
        // through updateData when the response arrives.
        if (MakeList.tabView != null && !MakeList.tabView.isEmpty()) {
            currentTab = MakeList.tabView.get(0).getMode();
            viewFragment = View_Fragment.newInstance(new ArrayList<>());
            loadFragment(viewFragment);
            loadData(currentTab);
        }
        return view;
    }
    /**
     * replace swaps out any child already in frameLayout, so the container holds one View_Fragment
     * at a time.
     */
    private void loadFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    /**
     * Shows the spinner, hides the list container, then requests results for mode. Each callback
     * captures mode so the response can be matched to the tab that asked for it. Example: the user
     * taps Clash Squad and then Lone Wolf quickly. currentTab becomes "Lone_Wolf", so the
     * "Clash_Squad" response is discarded, and only the Lone Wolf answer updates the list and
     * hides the spinner.
     */
    private void loadData(String mode) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        }
        ApiService.Match_Resultget(ApiEndpoints.Match_Result_get, mode, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject json) {
                // An answer for a tab the user has since left is dropped; the selected tab's own
                // request fills the list and hides the spinner.
                if (!mode.equals(currentTab)) return;
                try {
                    Log.e("MATCH_RESPONSE", json.toString());
                    // A status other than "success" leaves matchList and the child unchanged and
                    // only logs the message. getString throws JSONException if "status" or
                    // "message" is missing; that is caught, and the method still ends in
                    // hideProgress.
                    String status = json.getString("status");
                    if (status.equals("success")) {
                        JSONArray dataArray = json.getJSONArray("data");
                        matchList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            matchList.add(MatchResult.fromJson(dataArray.getJSONObject(i)));
                        }
                        // isAdded guards requireActivity, which throws once the fragment is
                        // detached, and the list is handed over on the UI thread.
                        if (isAdded() && viewFragment != null) {
                            Log.e("SEND_TO_FRAGMENT", "Size: " + matchList.size());
                            requireActivity().runOnUiThread(() -> viewFragment.updateData(new ArrayList<>(matchList)));
                        }
                    }else {
                        String message = json.getString("message");
                        Log.e("ERRORmessage", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached both after a successful parse and after a caught JSONException, so in
                // either case the spinner is hidden and the list container is shown again.
                hideProgress();
            }
            @Override
            public void onError(String error) {
                if (!mode.equals(currentTab)) return;
                hideProgress();
            }
        });
    }
    /**
     * progressBar and frameLayout are assigned together in onCreateView, so checking progressBar
     * alone covers both views.
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * On Android 13 (API 33, TIRAMISU) and above the check is for READ_MEDIA_IMAGES; older
     * versions check READ_EXTERNAL_STORAGE. If the permission is granted, the picker opens at
     * once. Otherwise a request is made, and onRequestPermissionsResult opens the picker when the
     * user grants it.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            } else {
                openGallery();
            }

        } else {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            } else {
                openGallery();
            }
        }
    }
    /**
     * Requests the same permission that checkPermissions tested for this API level, under
     * STORAGE_PERMISSION_CODE.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                    STORAGE_PERMISSION_CODE);
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_CODE);
        }
    }
    /**
     * The picked image returns to onActivityResult with request code PICK_IMAGE.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked because a single permission is requested. A denial, or
        // an empty result from a cancelled request, leaves the picker closed.
        if (requestCode == STORAGE_PERMISSION_CODE &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("RESULT_FRAGMENT", "onActivityResult called");
        if (requestCode == PICK_IMAGE) {
            Log.d("RESULT_FRAGMENT", "PICK_IMAGE matched");
            // A cancelled pick returns a code other than RESULT_OK and ends here with only a log.
            if (resultCode == getActivity().RESULT_OK) {
                Log.d("RESULT_FRAGMENT", "RESULT_OK OK");
                if (data != null) {
                    Log.d("RESULT_FRAGMENT", "DATA NOT NULL");
                    Uri imageUri = data.getData();
                    Log.d("RESULT_FRAGMENT", "Image URI: " + imageUri);

                    if (imageUri == null) {
                        Log.e("RESULT_FRAGMENT", "URI NULL");
                        return;
                    }

                    // OCR reports back through the listener. On success the five detected values
                    // are stored before the upload, so the claim sent later carries them.
                    OCRHelper.processImage(requireContext(), imageUri, new OCRHelper.OCRListener() {
                        @Override
                        public void onSuccess(DataModel result) {
                            Log.d("OCR", "SUCCESS");
                            Log.d("OCR", "SUCCESS" + result.toString());
                            detectedKills = result.kills;
                            detectedDamage = result.damage;
                            detectedHeal = result.heal;
                            detectedTime = result.time;
                            detectedMode = result.mode;

                            Log.d("OCR", "Kills=" + detectedKills);
                            Log.d("OCR", "Damage=" + detectedDamage);
                            Log.d("OCR", "Heal=" + detectedHeal);
                            Log.d("OCR", "Time=" + detectedTime);
                            Log.d("OCR", "Mode=" + detectedMode);
                            // Copy the picked image to a file
                            File file = ImageUtils.uriToFile(requireContext(), imageUri);

                            // If the copy yields no file, nothing is uploaded and the user gets no
                            // message; only the log records it.
                            if (file == null) {
                                Log.e("FILE", "FILE NULL");
                                return;
                            }

                            Log.d("FILE", "File path: " + file.getAbsolutePath());

                            uploadImage(file);
                        }

                        @Override
                        public void onError(String message) {
                            Log.e("OCR", "ERROR: " + message);
                            // The isAdded check avoids showing a toast with the null context of a
                            // detached fragment.
                            if (isAdded()) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    Log.e("RESULT_FRAGMENT", "DATA NULL");
                }

            } else {
                Log.e("RESULT_FRAGMENT", "RESULT NOT OK");
            }
        }
    }
    /**
     * Checks the file, shows a blocking progress dialog, then posts the file as a multipart
     * request. A "success" reply must carry the server's stored name in "file", and that name is
     * passed to sendMatchData. Every other outcome (another status, a parse exception or a network
     * error) dismisses the dialog and shows a toast.
     */
    private void uploadImage(File file) {

        if (file == null || !file.exists()) {
            Toast.makeText(getContext(), "Invalid file", Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("Processing...");
        dialog.show();

        VolleyMultipartRequest request = new VolleyMultipartRequest(
                Request.Method.POST,
                ApiEndpoints.Upload_Image,

                // Success (multipart)
                response -> {
                    try {
                        // new String(byte[]) decodes the body with the platform's default charset
                        // before it is parsed as JSON.
                        String result = new String(response.data);
                        JSONObject res = new JSONObject(result);

                        if (res.getString("status").equals("success")) {

                            dialog.dismiss();

                            // getString throws if "file" is missing. The catch below then shows
                            // "Upload failed", and no claim is sent.
                            String uploadedFile = res.getString("file");

                            Log.d("UPLOADS", "File: " + uploadedFile);

                            sendMatchData(uploadedFile);

                        } else {
                            dialog.dismiss();
                            Toast.makeText(getContext(), "Upload failed", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        dialog.dismiss();
                        if (isAdded()) Toast.makeText(getContext(), "Upload failed", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                },

                // Error
                error -> {
                    dialog.dismiss();
                    if (isAdded()) Toast.makeText(getContext(), "Upload Error", Toast.LENGTH_SHORT).show();
                    Log.e("UPLOAD", error.toString());
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> headers = new HashMap<>();
                headers.put("API_KEY","YOUR_API_KEY");
                return headers;
            }

            // The image goes under the form field "image", with the local file's name as its
            // filename.
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put("image",
                        new DataPart(file.getName(),
                                ImageUtils.getFileData(file)));
                return params;
            }
        };

        // Sent on the app's one request queue.
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Builds the claim from the OCR values and the uploaded file name, then posts it as JSON. If a
     * JSONException stops the filling early, the fields after it are left out, but the request is
     * still sent. Example: OCR read kills 7 and damage 1200, so the body holds "kills":7,
     * "damage":1200, and "screenshot" set to the name the upload returned.
     */
    private void sendMatchData(String fileName) {

        JSONObject json = new JSONObject();

        try {
            json.put("user_id", prefsManager.getCurrentID());
            json.put("player_name", prefsManager.getObject("current_user", User.class).getName());
            json.put("mode", detectedMode);
            json.put("kills", detectedKills);
            json.put("damage", detectedDamage);
            json.put("time", detectedTime);
            json.put("heal", detectedHeal);
            json.put("screenshot", fileName);
        } catch (JSONException e){
            e.printStackTrace();
        }

        // Sent on the app's one request queue.
        RequestQueue queue = AppController.getInstance().getRequestQueue();

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiEndpoints.Verify_Match,
                json,

                response -> {
                    try {
                        // The opt* calls return "" or 0 for missing keys instead of throwing, so a
                        // reply without "message" shows an empty toast. final_kills is only logged
                        // here.
                        String status = response.optString("status");
                        int finalKills = response.optInt("final_kills");
                        String message = response.optString("message");

                        Log.d("API", "Status: " + status);
                        Log.d("API", "Final Kill: " + finalKills);
                        Log.d("API", "Msg: " + message);

                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },

                error -> {

                    Log.e("API", "Error: " + error.toString());

                    // networkResponse is null for timeouts and connection failures, so the
                    // server's body is logged only when a reply actually arrived.
                    if (error.networkResponse != null) {
                        String res = new String(error.networkResponse.data);
                        Log.e("API", "Server Error: " + res);
                    }

                    if (isAdded()) Toast.makeText(getContext(), "Server Error", Toast.LENGTH_SHORT).show();
                }
        ){

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("API_KEY", "YOUR_API_KEY");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Timeout, no retries: a resent claim could be recorded twice
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));

        queue.add(request);
    }
}
