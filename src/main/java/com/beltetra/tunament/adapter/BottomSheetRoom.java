/*
 * Shows a bottom sheet for one chosen Catagory item: its title and number, and its room id and
 * password when the user may see them. The caller passes a list and an index through setData,
 * which may run before or after the views exist; onCreateView reads the stored list and position.
 * Credentials are fetched with RoomDetails only if the item's id is in the saved "match_id_list"
 * and the saved current id equals the stored USERID. Otherwise the fields keep fixed asterisk
 * masks and the copy icon stays hidden. The fetch callback writes to the views on the UI thread
 * and shows ERROR on failure.
 */
package com.beltetra.tunament.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.reflect.TypeToken;
import com.beltetra.tunament.R;
import com.beltetra.tunament.model.Catagory;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.RoomDetails;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BottomSheetRoom extends BottomSheetDialogFragment {

    private static final String TAG = "BottomSheetRoom";

    /**
     * setData clears and refills this final list, so the sheet keeps its own list of the entries
     * rather than holding the caller's list object.
     */
    private final List<Catagory> list = new ArrayList<>();
    /**
     * Index into list; onCreateView checks it is inside 0..size-1 before reading it.
     */
    private int position = 0;

    private OnCountrySelected listener;
    private TextView matcTitle, edtRomID, edtPassword;
    private ImageView copyed;
    private PrefsManager prefsManager;


    public interface OnCountrySelected {
        void onSelected(String id, String password);
    }
    // ---------------- PUBLIC METHOD TO PASS DATA ----------------


    public void setData(List<Catagory> data, int pos) {

        // A null list is logged and ignored, so the previous list and position stay as they were.
        if (data == null) {
            Log.e("CAT_DEBUG", "DATA is NULL");
            return;
        }

        Log.d("CAT_DEBUG", "Data size: " + data.size());
        Log.d("CAT_DEBUG", "Position received: " + pos);
        // update list
        list.clear();
        list.addAll(data);
        // update current position
        this.position = pos;

        // This only runs when the views already exist. The sheet then names the chosen item and
        // masks its room id and password, which only the checks in onCreateView reveal.
        if (edtRomID != null && edtPassword != null && !list.isEmpty()) {
            Catagory cat = list.get(pos);
            matcTitle.setText(cat.getTitle() + " NO." + cat.getId());
            edtRomID.setText("********");
            edtPassword.setText("*****");
            copyed.setVisibility(View.GONE);
            // The handler reads edtRomID when tapped, so it copies whatever the field holds at
            // that moment. The icon is set to GONE just above, and a GONE view receives no taps.
            copyed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // get text from edtRomID
                    String codeText = edtRomID.getText().toString().trim();

                    // copy to clipboard
                    ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Room Code", codeText);
                    clipboard.setPrimaryClip(clip);

                    // show toast
                    Toast.makeText(v.getContext(), "Code Copied", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bottomsheet_rom, container, false);
        // requireContext() throws if the fragment is not attached; onCreateView runs while it is
        // attached, so the preferences are opened here.
        prefsManager = new PrefsManager(requireContext());
        matcTitle = view.findViewById(R.id.matcTitle);
        edtRomID = view.findViewById(R.id.edtRomID);
        edtPassword = view.findViewById(R.id.edtPassword);
        copyed = view.findViewById(R.id.copyed);

        // -1 is the default when no USERID is stored, and the check below treats it as no user.
        int userId = prefsManager.getInt("USERID", -1);
        // A TypeToken keeps the full generic type List<Integer>, which a plain class literal would
        // lose to erasure, so getObjects can read the saved list with its element type.
        Type listType = new TypeToken<List<Integer>>() {
        }.getType();
        List<Integer> joinedMatchIds = prefsManager.getObjects("match_id_list", listType);

        // The masks are set before any check so every path starts hidden; only a successful fetch
        // with isShowRoom true replaces them.
        edtRomID.setText("********");
        edtPassword.setText("*****");
        copyed.setVisibility(View.GONE);

        // USE DATA THAT WAS PASSED VIA setData()
        if (!list.isEmpty() && position >= 0 && position < list.size()) {
            Catagory cat = list.get(position);
            matcTitle.setText(cat.getTitle() + " NO." + cat.getId());
            // Two checks gate the lookup. The item's id must be in the saved list, and the saved
            // current id must equal USERID as text; USERID 42 passes only if getCurrentID returns
            // "42". If the id is absent, nothing else runs and the masks set above remain.
            if (joinedMatchIds != null &&
                    joinedMatchIds.contains(cat.getId())) {
                String saved_id = prefsManager.getCurrentID();
                if (userId != -1 && saved_id != null && saved_id.equals(String.valueOf(userId))) {
                    // The request uses the item's match id (getMatch_id), not the id used in the
                    // title and in the joined-list check.
                    RoomDetails.getRoomDetails(
                            requireContext(),  // context
                            cat.getMatch_id(),
                            new RoomDetails.RoomCallback() {
                                @Override
                                public void onSuccess(RoomDetails details) {
                                    // The result can arrive after the fragment has left its
                                    // activity; getActivity() is then null and the result is
                                    // dropped.
                                    if (getActivity() == null) return;

                                    // runOnUiThread runs the view updates on the main thread,
                                    // posting them if the callback came from another thread.
                                    getActivity().runOnUiThread(() -> {
                                        // isShowRoom decides the outcome: true reveals the id, the
                                        // password and the copy icon, and false restores the
                                        // masks.
                                        if (details.isShowRoom()) {
                                            edtRomID.setText(details.getRoomId());
                                            edtPassword.setText(details.getRoomPassword());
                                            copyed.setVisibility(View.VISIBLE);
                                            copyed.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String codeText = edtRomID.getText().toString().trim();

                                                    ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                                    ClipData clip = ClipData.newPlainText("Room Code", codeText);
                                                    clipboard.setPrimaryClip(clip);

                                                    Toast.makeText(v.getContext(), "Code Copied", Toast.LENGTH_SHORT).show();
                                                }
                                            });


                                        } else {
                                            edtRomID.setText("********");
                                            edtPassword.setText("*****");
                                            copyed.setVisibility(View.GONE);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String error) {
                                    Log.d("ROOM_API_ERROR", error);

                                    // On failure both fields read ERROR instead of the masks, and
                                    // the copy icon stays hidden.
                                    if (getActivity() == null) return;

                                    getActivity().runOnUiThread(() -> {
                                        edtRomID.setText("ERROR");
                                        edtPassword.setText("ERROR");
                                        copyed.setVisibility(View.GONE);
                                    });
                                }
                            });
                } else {
                    // The current id does not match USERID, or no USERID is stored, so no request
                    // is made.
                    edtRomID.setText("********");
                    edtPassword.setText("*****");
                    copyed.setVisibility(View.GONE);
                }

            }
        } else {
            edtRomID.setText("********");
            edtPassword.setText("*****");
            copyed.setVisibility(View.GONE);
        }


        return view;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
