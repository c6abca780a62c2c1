/*
 * Holds the root LinearLayout of activity_game along with its back button and AfRecyclerView,
 * looked up once in bind. inflate builds the layout and then passes it through bind.
 */
package com.lannetro.game.p;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lannetro.lite.R;
import com.talriza.chat.widget.afrecyclerview.AfRecyclerView;

/**
 * View binding of activity_game, as the binding generator writes it.
 */
public final class ActivityGameBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final AfRecyclerView recyclerView;

    private ActivityGameBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull AfRecyclerView recyclerView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout params from the XML are not resolved
        // against a container.
        View root = inflater.inflate(R.layout.activity_game, null, false);
        return bind(root);
    }

    @NonNull
    public static ActivityGameBinding bind(@NonNull View rootView) {
        ImageView backButton = rootView.findViewById(R.id.back_button);
        AfRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // Both views are required; a layout missing either one fails here with a
        // NullPointerException naming activity_game.
        if (backButton == null || recyclerView == null) {
            throw new NullPointerException("Missing required view in activity_game");
        }
        // The root must be a LinearLayout, or the cast throws.
        return new ActivityGameBinding((LinearLayout) rootView, backButton, recyclerView);
    }
}
