/*
 * Builds a home screen with a scrolling marquee, an image slider whose slides open web links, and
 * a two-column grid of subjects that opens Match_List_Activity for the tapped item. onCreateView
 * finds the views and wires pull-to-refresh. SetUpMainUI then checks connectivity, loads content
 * and starts NetworkLive monitoring, whose callbacks switch between the content area and the
 * offline views. Loading goes through loadSubject, which fires the slider request and
 * MakeList.initializeAllSubjects together. The isLoading flag is shared by the refresh listener,
 * the network callbacks and loadSubject, so only one subject load runs at a time; the adapter is
 * created on the first completed load and refreshed afterwards.
 */
package com.beltetra.tunament;

import com.beltetra.tunament.server.ApiEndpoints;
import com.beltetra.tunament.server.AppController;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.beltetra.tunament.adapter.SubjectAdapter;
import com.beltetra.tunament.dialog.Dialoged;
import com.beltetra.tunament.model.MakeList;
import com.beltetra.tunament.model.RuleCategory;
import com.beltetra.tunament.server.NetworkHelper;
import com.beltetra.tunament.server.NetworkLive;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Paly_Fragment extends Fragment {

    ImageSlider imageSlider;
    LinearLayout nointernet,mainContent;
    /**
     * Click targets for the slider, kept index-aligned with its slides; it is replaced as a whole
     * on each parsed slider response and read by the slide click listener.
     */
    private ArrayList<String> clickUrls = new ArrayList<>();
    private RecyclerView recyclerCategory;
    private SubjectAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set from the start of loadSubject until its subjects callback runs; while it is set, further
     * loadSubject calls return at once and a swipe only stops its spinner.
     */
    private boolean isLoading = false;
    private TextView marqueeText;
    /**
     * Lets the network monitor trigger at most one load from its onConnected callback; it is
     * cleared there and nowhere else.
     */
    private boolean isFirstLoad = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paly_fragment, container, false);
        imageSlider = view.findViewById(R.id.image_slider);
        recyclerCategory = view.findViewById(R.id.item_view);
        marqueeText = view.findViewById(R.id.marqueeText);
        nointernet = view.findViewById(R.id.nointernet);
        mainContent = view.findViewById(R.id.mainContent);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        // A TextView marquee only scrolls while it is selected, so this starts the scrolling text.
        marqueeText.setSelected(true);
        RuleCategory.getMarq(getActivity(),"marquee",marqueeText);

        swipeRefresh.setOnRefreshListener(() -> {
            // The gesture is dropped and the spinner stopped, even though the running load may
            // still be busy, so no second load starts.
            if (isLoading) {
                swipeRefresh.setRefreshing(false);
                return;
            }
            if (NetworkHelper.isInternetAvailable(requireContext())) {
                // isSilent is true because the swipe gesture is already showing the spinner.
                loadSubject(true);

            } else {
                swipeRefresh.setRefreshing(false); // refresh loader stop
                showNoInternet();
            }
        });

        SetUpMainUI();


        return view;
    }

    /**
     * An immediate check chooses between the offline dialog and a first load, then a live monitor
     * handles later connection changes. When the immediate check succeeds, isFirstLoad stays true,
     * so an onConnected that arrives before the adapter exists calls loadSubject again; the
     * isLoading guard turns that call into a no-op while the first load is still running.
     */
    private void SetUpMainUI() {
        // Manual internet check
        if (!NetworkHelper.isInternetAvailable(requireContext())) {
            showNoInternet();
        } else {
            showMainContent();
            loadSubject(false);
        }

        // NetworkLive for continuous monitoring
        NetworkLive.monitor(requireContext(), new NetworkLive.NetworkCallback() {
            @Override
            public void onConnected() {
                // The callback outlives this screen once the user has left it.
                if (!isAdded()) return;
                // Manual check for real internet



                NetworkHelper.checkInternetAndRun(getActivity(), new NetworkHelper.NetworkCheckCallback() {
                    @Override
                    public void onConnected() {
                        // Runs for each confirmed connection, so the content area is shown again
                        // after every reconnect, while loading happens only under the condition
                        // below.
                        showMainContent();

                        // Only run on first connect
                        if (isAdded() && isFirstLoad && adapter == null) {
                            // With the flag cleared, later reconnects only change visibility and
                            // do not reload.
                            isFirstLoad = false;
                            loadSubject(false);
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (!isAdded()) return;
                        // A connection the system reports but that fails the real internet check
                        // ends up here: the dialog is shown, any spinner is stopped and a toast is
                        // raised.
                        showNoInternet();
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(getActivity(), "No Internet!", Toast.LENGTH_SHORT).show();
                    }
                });
                requireActivity().runOnUiThread(() -> {
                });
            }

            @Override
            public void onDisconnected() {
                if (!isAdded()) return;
                // View changes go through runOnUiThread so they run on the UI thread, whichever
                // thread calls onDisconnected.
                requireActivity().runOnUiThread(() -> {
                    nointernet.setVisibility(View.VISIBLE);
                    mainContent.setVisibility(View.GONE);
                    // The fragment can be detached by the time this posted block runs.
                    if (!isAdded()) return;
                    swipeRefresh.setRefreshing(false);
                });
            }
        });
    }


    /**
     * Hides the content area and builds a dialog from the no_internet layout through
     * Dialoged.showDialog, sized in dp and converted to pixels.
     */
    private void showNoInternet() {
        mainContent.setVisibility(View.GONE);

        // The display density turns dp into pixels; on a density-2.0 screen, 350 by 650 dp becomes
        // 700 by 1300 pixels.
        int width = (int) (350 * getActivity().getResources().getDisplayMetrics().density);
        int height = (int) (650 * getActivity().getResources().getDisplayMetrics().density);

        Dialog dialog = Dialoged.showDialog(getActivity(), R.layout.no_internet, width, height);

        MaterialButton btnRetry = dialog.findViewById(R.id.btnRetry);
        CircularProgressIndicator progressRetry = dialog.findViewById(R.id.progressRetry);

        // Retry button click
        btnRetry.setOnClickListener(v -> {
            // Start retry animation
            progressRetry.setVisibility(View.VISIBLE);
            // Clearing the text leaves only the progress indicator visible, and disabling the
            // button stops repeated taps from queuing more checks.
            btnRetry.setText("");
            btnRetry.setEnabled(false);

            // Re-check network after 2s
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // After the 2000 ms delay, success closes the dialog and brings back the content
                // area; failure restores the button for another try.
                if (NetworkHelper.isInternetAvailable(getActivity())) {
                    dialog.dismiss();
                    mainContent.setVisibility(LinearLayout.VISIBLE);
                } else {
                    progressRetry.setVisibility(View.GONE);
                    btnRetry.setText("Retry");
                    btnRetry.setEnabled(true);
                }
            }, 2000);
        });
    }

    private void showMainContent() {
        nointernet.setVisibility(LinearLayout.GONE);
        mainContent.setVisibility(LinearLayout.VISIBLE);
    }

    /**
     * Fetches slider data through the shared Volley queue from AppController, and the response
     * handler rebuilds the image list and click URLs. For a slider array of three objects, three
     * SlideModels and three URLs are added, so tapping position 2 opens the third url; a request
     * error only shows a toast.
     */
    private void createSlider() {

        // Created per call and captured by the response lambda, which clears it before filling it.
        ArrayList<SlideModel> slideModels = new ArrayList<>();

        RequestQueue queue = AppController.getInstance().getRequestQueue();

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                ApiEndpoints.SLIDER,
                null,
                response -> {
                    try {
                        // Both lists are filled together, so a slider position maps to the URL at
                        // the same index.
                        ArrayList<String> urls = new ArrayList<>();
                        slideModels.clear();

                        // If "slider", "image" or "url" is missing, an exception skips
                        // setImageList and the slider keeps its previous images and URLs.
                        JSONArray jsonArray = response.getJSONArray("slider");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject slide = jsonArray.getJSONObject(i);
                            String imageUrl = slide.getString("image");
                            String clickUrl = slide.getString("url");
                            slideModels.add(new SlideModel(imageUrl, ScaleTypes.FIT));
                            urls.add(clickUrl);
                        }
                        clickUrls.clear();
                        clickUrls.addAll(urls);

                        imageSlider.setImageList(slideModels);
                        imageSlider.setItemClickListener(new ItemClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                try {
                                    // Any failure here, such as a position past the URL list or no
                                    // app able to open the link (ActivityNotFoundException), is
                                    // caught and reported as Invalid URL.
                                    String clickUrl = clickUrls.get(position);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getContext(), "Invalid URL", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }

                            // Double taps are ignored.
                            @Override
                            public void doubleClick(int position) {}
                        });

                        } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // The user may have left this screen before the request failed.
                    if (isAdded()) Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                }
        );

        queue.add(request);
    }

    /**
     * Loads subjects without the isLoading guard, the slider request, the layout manager setup or
     * the timeout. Its tap handler also stores the subject name in
     * Match_List_Activity.SUBJECT_NAME before starting the activity.
     */
    private void loadSubjects(boolean isSilent) {
        if (!isSilent) swipeRefresh.setRefreshing(true);

        MakeList.initializeAllSubjects(getActivity(), () -> {
            if (adapter == null) {
                adapter = new SubjectAdapter(getActivity(), position -> {
                    String subjectName = MakeList.subjectList.get(position).get("subjectName");
                    Match_List_Activity.SUBJECT_NAME = subjectName;
                    Log.d("TAAEG", "loadSubjects: " + subjectName);
                    Intent intent = new Intent(getActivity(), Match_List_Activity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("subjectName", subjectName);
                    startActivity(intent);
                });
                recyclerCategory.setAdapter(adapter);
            } else {
                adapter.refreshData();
            }

            swipeRefresh.setRefreshing(false);
            Log.d("MAIN_ACTIVITY", "Subjects loaded and adapter refreshed!");
        });
    }

    /**
     * When isSilent is false the spinner is started here. Otherwise the swipe gesture has
     * already shown it.
     */
    private void loadSubject(boolean isSilent) {
        // A second call while a load is running returns here, so the swipe listener and the
        // network callbacks cannot start overlapping loads.
        if (isLoading) return;
        isLoading = true;
        if (!isSilent) swipeRefresh.setRefreshing(true);

        // A new two-column GridLayoutManager is set on every load.
        recyclerCategory.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The slider is fetched on its own and does not affect isLoading or the spinner.
        createSlider();


        // This callback is the only place isLoading is reset. The first completion creates the
        // adapter, and later ones call refreshData so the same adapter stays attached.
        MakeList.initializeAllSubjects(getActivity(), () -> {
            if (adapter == null) {
                // Tapping a cell looks up its subjectName in MakeList.subjectList by position and
                // passes both the position and the name to Match_List_Activity.
                adapter = new SubjectAdapter(getActivity(), position -> {
                    String subjectName = MakeList.subjectList.get(position).get("subjectName");
                    Intent intent = new Intent(getActivity(), Match_List_Activity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("subjectName", subjectName);
                    startActivity(intent);
                });
                recyclerCategory.setAdapter(adapter);
            } else {
                adapter.refreshData();
            }
            isLoading = false;
            swipeRefresh.setRefreshing(false);

        });

        // safety timeout
        new android.os.Handler().postDelayed(() -> {
            // After 5000 ms the spinner is hidden if it is still showing. isLoading is left as it
            // is, so loadSubject keeps returning early until the subjects callback runs.
            if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
        }, 5000);
    }

    public void scrollToTopAndExpand() {
    }




}
