/*
 * Shows a list of match players. The RecyclerView gets a MatchPlayerAdapter over an empty list at
 * once, then MatchPlayer.loadMatchPlayers fetches from the GET_PLAYERS_ADMIN endpoint with an
 * empty string argument and hands the result to the adapter through updateData; a load error is
 * only logged.
 */
package com.beltetra.tunament;

import com.beltetra.tunament.server.ApiEndpoints;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.admin.MatchPlayer;
import com.beltetra.tunament.admin.admin_adapter.MatchPlayerAdapter;

import java.util.ArrayList;

public class Players_Fragment extends Fragment {

    RecyclerView recyclerView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_players, container, false);
        recyclerView=view.findViewById(R.id.recyclerView);
        ArrayList<MatchPlayer> list=new ArrayList<>();
        // Attaching the adapter before the data arrives lets the list render empty and fill in
        // when onSuccess runs.
        MatchPlayerAdapter adapter=new MatchPlayerAdapter(getContext(),list);
        recyclerView.setAdapter(adapter);
        MatchPlayer.loadMatchPlayers(
                getContext(),
                ApiEndpoints.GET_PLAYERS_ADMIN,
                "",
                new MatchPlayer.OnDataLoaded() {
                    @Override
                    public void onSuccess(ArrayList<MatchPlayer> playerList) {
                        adapter.updateData(playerList);
                    }

                    @Override
                    public void onError(String error) {
                        // No message reaches the user, and the list keeps whatever it showed
                        // before.
                        Log.e("MATCH_PLAYER", error);
                    }
                }
        );
        return  view;

    }
}
