package com.beltetra.tunament.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.beltetra.tunament.R;
import com.beltetra.tunament.model.Catagory;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that shows the prize breakdown of one Catagory, picked from a list by index.
 */
public class BottomSheetPrizPoll extends BottomSheetDialogFragment {

    private RecyclerView prizeRecycler;
    private final List<Catagory> list = new ArrayList<>();
    private int position = 0;
    private TextView matcTitle;

    // ---------------- PUBLIC METHOD TO PASS DATA ----------------
    public void setData(List<Catagory> data, int pos) {
        // Entries are copied into this sheet's own list, so later changes to the caller's list do
        // not reach it.
        list.clear();
        list.addAll(data);
        this.position = pos;
        // Before onCreateView runs, prizeRecycler is null and the data is only stored; it is bound
        // when the view is created. Once the view exists, pos must be a valid index into data, and
        // the title and the prizes both switch to that item.
        if (prizeRecycler != null && !list.isEmpty()) {
            matcTitle.setText(list.get(pos).getTitle() + " NO." + list.get(pos).getId());
            updateViews(list.get(pos));
        }
    }

    /**
     * A new adapter and layout manager are set on every call. requireContext() means the fragment
     * must be attached.
     */
    private void updateViews(Catagory catagory) {
        PrizeAdapter adapter = new PrizeAdapter(catagory.getPrize_breakdown());
        prizeRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        prizeRecycler.setAdapter(adapter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.bottomsheet_priz, container, false);
        prizeRecycler = view.findViewById(R.id.prizeRecyclerView);
        matcTitle = view.findViewById(R.id.matcTitle);

        // USE DATA THAT WAS PASSED VIA setData()
        if (!list.isEmpty() && position >= 0 && position < list.size()) {
            Catagory current_poll = list.get(position);
            // An item with id 12 shows its title followed by " NO.12".
            matcTitle.setText(current_poll.getTitle() + " NO." + current_poll.getId());
            updateViews(list.get(position));
        }

        return view;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
