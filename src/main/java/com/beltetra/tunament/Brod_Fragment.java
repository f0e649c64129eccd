package com.beltetra.tunament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.TimeUtils;
import com.beltetra.tunament.userview.BroadcastModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Action tab: the broadcasts that MainActivity saved from the user bundle ("all_broadcasts").
 */
public class Brod_Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brod_fragment, container, false);
        List<BroadcastModel> broadcasts = PrefsManager.getInstance(requireContext())
                .getObjects("all_broadcasts", new TypeToken<List<BroadcastModel>>() {}.getType());
        List<Map<String, String>> rows = new ArrayList<>();
        if (broadcasts != null) {
            for (BroadcastModel broadcast : broadcasts) {
                Map<String, String> row = new HashMap<>();
                row.put("title", broadcast.getTitle());
                row.put("message", broadcast.getMessage() + "\n" + TimeUtils.formatMatchTime(broadcast.getCreated_at()));
                rows.add(row);
            }
        }
        ListView list = view.findViewById(android.R.id.list);
        list.setEmptyView(view.findViewById(android.R.id.empty));
        list.setAdapter(new SimpleAdapter(requireContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));
        return view;
    }
}
