/*
 * Shows one clip of the local album. newInstance stores the list and position in the arguments,
 * and onViewCreated picks the clip from them and wires the back and use buttons to an
 * activity-scoped PlayerViewModel. It then attaches the shared AlbumPlayerManager player, set to
 * the clip's file path.
 */
package com.talriza.chat.system.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.lannetro.lite.R;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.system.player.album.AlbumPlayerManager;

import java.util.ArrayList;

/**
 * Plays one clip of the local album list; "use" hands it to the screen (to trim and post).
 */
public class PlayerFragment extends Fragment {
    private static final String ARG_LIST = "local_video_list";
    private static final String ARG_POSITION = "intent_key_position";

    public static PlayerFragment newInstance(ArrayList<MediaInfo> mediaList, int position) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_LIST, mediaList);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Scoped to the activity, so the fragment and its host share one PlayerViewModel and the
        // host's observers see back and select events.
        PlayerViewModel viewModel = new ViewModelProvider(requireActivity()).get(PlayerViewModel.class);
        ArrayList<MediaInfo> list = requireArguments().getParcelableArrayList(ARG_LIST);
        int position = requireArguments().getInt(ARG_POSITION);
        // A missing list or a position at or past its end gives null. For example, with 3 clips
        // and position 3, no player is attached and "use" selects null.
        MediaInfo media = list == null || position >= list.size() ? null : list.get(position);
        view.findViewById(R.id.album_player_back).setOnClickListener(v -> viewModel.back());
        view.findViewById(R.id.album_player_use).setOnClickListener(v -> viewModel.select(media));
        if (media != null) {
            StyledPlayerView playerView = view.findViewById(R.id.album_player_view);
            // The shared player switches to this clip each time the view is created, replacing
            // whatever it played before.
            playerView.setPlayer(AlbumPlayerManager.getInstance().play(requireContext(), media.filePath));
        }
    }
}
