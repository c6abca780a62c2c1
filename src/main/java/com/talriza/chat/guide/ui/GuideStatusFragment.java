/*
 * Shows one page of the first-run guide from its arguments: newInstance stores the position and
 * whether this is the permission page, and onCreateView picks the layout and texts from them. An
 * intro page reports a tap with onCallback(0, position, null). The permission page's button walks
 * the host LaunchGuideActivity through storage access, then status-folder access on API 29 and
 * later. The listener is not saved with the fragment, so GuidePagerAdapter sets it on new pages
 * and again on pages the fragment manager restored.
 */
package com.talriza.chat.guide.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lannetro.lite.R;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.core.ui.PreviewCallbackListener;
import com.talriza.chat.ui.activity.LaunchGuideActivity;

/**
 * One page of the first-run guide. An intro page moves on when tapped; the permission page's
 * button asks for storage, then (Android 10 and later) for the WhatsApp status folder.
 */
public class GuideStatusFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_PERMISSION = "permission_page";
    private static final int[] TITLES = {R.string.guide_title_save, R.string.guide_title_share, R.string.guide_title_permission};
    private static final int[] DESCS = {R.string.guide_desc_save, R.string.guide_desc_share, R.string.guide_desc_permission};

    private PreviewCallbackListener callbackListener;
    private TextView allowButton;

    public static GuideStatusFragment newInstance(int position, boolean permissionPage) {
        GuideStatusFragment fragment = new GuideStatusFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_PERMISSION, permissionPage);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallbackListener(PreviewCallbackListener listener) {
        this.callbackListener = listener;
    }

    private boolean isPermissionPage() {
        return getArguments() != null && getArguments().getBoolean(ARG_PERMISSION);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int position = getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION);
        View view = inflater.inflate(isPermissionPage() ? R.layout.include_layout_guide_wa_permission
                : R.layout.include_layout_guide_program_b_wa_allow, container, false);
        // Clamps the position to the last text, so position 3 or more shows the permission page's
        // title and description (index 2).
        int index = Math.min(position, TITLES.length - 1);
        ((TextView) view.findViewById(R.id.guide_title)).setText(TITLES[index]);
        ((TextView) view.findViewById(R.id.guide_desc)).setText(DESCS[index]);
        if (isPermissionPage()) {
            allowButton = view.findViewById(R.id.guide_allow);
            allowButton.setOnClickListener(v -> requestAccess());
        } else {
            view.setOnClickListener(v -> {
                if (callbackListener != null) {
                    callbackListener.onCallback(0, position, null);
                }
            });
        }
        return view;
    }

    private void requestAccess() {
        // Only LaunchGuideActivity can run the permission requests, so under any other host the
        // button does nothing.
        if (!(getActivity() instanceof LaunchGuideActivity)) {
            return;
        }
        LaunchGuideActivity activity = (LaunchGuideActivity) getActivity();
        // Each tap asks for at most one thing. Storage comes first; once storage is held, the
        // status folder is asked for on API 29 and later. On older systems storage is enough, and
        // the page reports itself done.
        if (!PermissionUtils.hasStoragePermission(activity)) {
            activity.requestStoragePermission();
        } else if (Build.VERSION.SDK_INT >= 29) {
            activity.requestStatusPermission("com.whatsapp");
        } else if (callbackListener != null) {
            callbackListener.onCallback(0, getArguments().getInt(ARG_POSITION), null);
        }
    }

    /** The status folder may now be read: the button says so. */
    public void onStatusAccessGranted() {
        // allowButton is set only on the permission page once its view exists, so on intro pages
        // this changes nothing. Disabling the button prevents a second request.
        if (allowButton != null) {
            allowButton.setText(R.string.guide_access_granted);
            allowButton.setEnabled(false);
        }
    }
}
