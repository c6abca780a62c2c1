/*
 * A panel for picking media into a horizontal strip of fixed-size thumbnails, with a tip text, a
 * next button and a save checkbox. MvPickImageAdapter holds the slots, and the view forwards
 * lookup, selection, adding and listener calls to it. After setMediaList or addMediaConfig, the
 * next button's background switches depending on whether the first slot already has an image.
 * setOnCheckedChangeListener shows the save checkbox and ties the button label to its checked
 * state.
 */
package com.talriza.chat.camera.mv.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.lite.R;
import com.talriza.chat.widget.afrecyclerview.SpaceItemDecoration;
import com.talriza.chat.camera.mv.adapter.MvPickImageAdapter;
import com.talriza.chat.camera.mv.bean.MvMediaConfig;
import com.talriza.chat.common.helper.BaseHostHelper;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.ui.activity.image.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public final class PickMediaView extends ConstraintLayout {

    private TextView descTv;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MvPickImageAdapter pickImageAdapter;
    /**
     * This empty list is handed to the adapter at construction, and the view itself never reads it
     * afterward.
     */
    private final List<MvMediaConfig> mediaConfigs = new ArrayList<>();
    private TextView nextBtn;
    private CheckBox saveCheckBox;

    public PickMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(R.drawable.pick_photo_selected_dialog_bg);
        inflate(context, R.layout.camera_include_mv_sel_img, this);
        descTv = findViewById(R.id.pick_photo_best_tip);
        nextBtn = findViewById(R.id.pick_photo_next);
        recyclerView = findViewById(R.id.recycler_view_selected);
        saveCheckBox = findViewById(R.id.check_save);

        // Thumbnail size and gap are given in dp and converted to pixels, so they scale with
        // screen density.
        int imageSize = ScreenUtils.dpToPx(context, 56);
        int spaceSize = ScreenUtils.dpToPx(context, 10);

        pickImageAdapter = new MvPickImageAdapter(context, mediaConfigs, imageSize);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, spaceSize, 0));
        recyclerView.setAdapter(pickImageAdapter);

        // The button starts with the same background that updateNextButton uses when no slot is
        // filled.
        nextBtn.setBackgroundResource(R.drawable.me_bg_button_enabled);
    }

    public final MvMediaConfig getMediaConfig(int pos) {
        MvMediaConfig mvMediaConfig = pickImageAdapter.getInfo(pos);
        return mvMediaConfig;
    }

    public final int getItemCount() {
        return this.pickImageAdapter.getItemCount();
    }

    // counts the leading items that already have an image
    public final int getSelectCount() {
        int count = getItemCount();
        int select = 0;
        for (int i = 0; i < count; i++) {
            ImageInfo imageInfo = getMediaConfig(i).getImageInfo();
            // The loop stops at the first slot without an image, so a gap ends the count. For
            // slots [image, empty, image] the result is 1, not 2.
            if (imageInfo == null || imageInfo.getUri() == null) {
                return select;
            }
            select++;
        }
        return select;
    }

    public final MvMediaConfig getSelectInfo() {
        MvMediaConfig mvMediaConfig = pickImageAdapter.getSelectInfo();
        return mvMediaConfig;
    }

    public final int getSelectPosition() {
        return pickImageAdapter.getSelectPosition();
    }

    public final void setSelectPosition(int selectPosition) {
        pickImageAdapter.setSelectPosition(selectPosition);
    }

    public final void scrollToPosition(int position) {
        // The scroll is animated rather than immediate, and the RecyclerView.State argument is
        // passed as null.
        linearLayoutManager.smoothScrollToPosition(recyclerView, null, position);
    }

    public final void setMediaList(List<MvMediaConfig> mediaConfig) {
        // The tip is formatted with the number of configs, and a null list throws here before the
        // adapter is touched.
        descTv.setText(getResources().getString(R.string.mv_temp_tips_select, mediaConfig.size()));
        pickImageAdapter.setMediaList(mediaConfig);
        updateNextButton();
    }

    /**
     * Only the first slot decides the background, since getSelectCount is above zero exactly when
     * slot 0 has an image Uri.
     */
    private final void updateNextButton() {
        if (getSelectCount() > 0) {
            nextBtn.setBackgroundResource(R.drawable.button_selector);
        } else  {
            nextBtn.setBackgroundResource(R.drawable.me_bg_button_enabled);
        }
    }

    public final void addMedia(Uri uri) {
        pickImageAdapter.addMedia(uri);
    }

    public final void addMediaConfig(MvMediaConfig mediaConfig) {
        pickImageAdapter.addMediaConfig(mediaConfig);
        updateNextButton();
    }

    public final void setItemClickListener(BaseHostHelper.OnItemClickListener listener) {
        pickImageAdapter.setItemClickListner(listener);
    }

    public final void setNextClickListener(View.OnClickListener listener) {
        nextBtn.setOnClickListener(listener);
    }

    public final void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // The post-only label is set without reading the checkbox, so a box that is already
        // checked keeps this label until it is toggled.
        nextBtn.setText(R.string.ugc_edit_post);
        saveCheckBox.setOnCheckedChangeListener(listener);
        // This call replaces the listener set on the line above, so only the wrapper stays
        // attached. The wrapper forwards each change to the caller's listener and then swaps the
        // label between post and post-and-save.
        saveCheckBox.setOnCheckedChangeListener((button, checked) -> {
            listener.onCheckedChanged(button, checked);
            if (checked) {
                nextBtn.setText(R.string.ugc_edit_post_and_save);
            } else {
                nextBtn.setText(R.string.ugc_edit_post);
            }
        });
        // The checkbox is shown once a listener is attached, so toggling it always reaches the
        // caller.
        saveCheckBox.setVisibility(View.VISIBLE);
    }

}
