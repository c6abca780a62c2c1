/*
 * Hosts a cover-crop fragment sized by the "width" and "height" intent extras, and turns a
 * successful crop result into a stats report and a CoverFinishEvent on the EventBus.
 * initContentView stores the extras in fields that initViews then passes to
 * CoverCropFragment.newInstance, so it must run before initViews. When a result with request code
 * 1 and RESULT_OK carries a MediaInfo under "croppic", the activity reports the selection,
 * finishes itself and posts the event holding the cropped file path.
 */
package com.talriza.chat.camera.recorder.activity.editor;

import android.content.Intent;
import android.os.Bundle;

import com.lannetro.lite.R;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.camera.recorder.event.CoverFinishEvent;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.data.count.Event1Min;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.media.album.cover.crop.CoverCropFragment;

public class CoverAlbumActivity extends BaseActivity {

    private int width;

    private int height;

    /**
     * Builds stats event 100227 with item_type "0" and sends it through the shared StatsReporter
     * instance.
     */
    private void reportCoverSelected() {
        Event1Min event = StatsReporter.getInstance().createEvent(100227);
        event.item_type = "0";
        StatsReporter.getInstance().report(event, true);
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
    }

    @Override
    protected void initViews(Bundle bundle) {
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing fragment, so it is not replaced by a new one.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, CoverCropFragment.newInstance(this.width, this.height)).commit();
        }
    }

    @Override
    protected void initContentView(Bundle bundle) {
        setContentView(R.layout.camera_activity_router);
        // A missing extra leaves the field at 0, and that 0 is what the fragment receives.
        if (getIntent().hasExtra("width")) {
            this.width = getIntent().getIntExtra("width", 0);
        }
        if (getIntent().hasExtra("height")) {
            this.height = getIntent().getIntExtra("height", 0);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK. A cancelled result, any other request code or a null intent is
        // ignored, and so is a result without a "croppic" MediaInfo.
        if (i == 1 && i2 == -1 && intent != null) {
            MediaInfo mediaInfo = (MediaInfo) intent.getSerializableExtra("croppic");
            if (mediaInfo != null) {
                reportCoverSelected();
                CoverFinishEvent coverFinishEvent = new CoverFinishEvent();
                coverFinishEvent.mFilePath = mediaInfo.filePath;
                // finish runs before the post, so subscribers get the event while this activity is
                // already finishing.
                finish();
                de.greenrobot.event.EventBus.getDefault().post(coverFinishEvent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }
}
