/*
 * Plays a video Uri received as intent data in a full-screen, looping ExoPlayer view and sends the
 * user on to LaunchActivity with launch type 2. onCreate reads the Uri, or restores it from saved
 * state, builds the views, then calls validateAndLoad, which plays only file and content schemes
 * and finishes otherwise. Playback follows the lifecycle: it pauses in onPause, resumes in
 * onResume, and is released in onDestroy or before LaunchActivity is started. Storage permission
 * decides whether the seek bar is enabled and whether the edit button hands the video on.
 * Permission results for request codes 1002 and 21 update both of these.
 */
package com.talriza.chat.system.player;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lannetro.downloadstatus.simple.service.FileObserverService;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.common.base.BaseActivity2;
import com.talriza.chat.core.ui.ComeFromHelper;
import com.talriza.chat.common.permission.PermissionHelper;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.core.model.ComeFromType;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.message.MessageCenter;
import com.talriza.chat.ui.activity.LaunchActivity;

public class SystemVideoPlayerUI extends BaseActivity2 implements View.OnClickListener {
    /**
     * Comes from the intent data or saved state. createMediaSource reads it, so it must be
     * non-null before startPlayback runs.
     */
    private Uri videoUri;
    private PlayerView playerView;
    /**
     * Created lazily by createPlayer and set back to null by releasePlayer, so a later
     * createPlayer builds a fresh instance.
     */
    private SimpleExoPlayer player;
    /**
     * Built once and reused for every media source created in this activity.
     */
    private DataSource.Factory dataSourceFactory;

    /**
     * Follows storage permission. updateTimeBar uses it both for playWhenReady and for the seek
     * bar.
     */
    private boolean timeBarEnabled = true;
    ImageButton closeButton;
    TextView titleView;

    private Player createPlayer() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getApplicationContext(), new DefaultRenderersFactory(getApplicationContext()))
                    .setTrackSelector(new DefaultTrackSelector(getApplicationContext(), new AdaptiveTrackSelection.Factory())).build();
        }
        return player;
    }

    /**
     * Reads the DATA column of the first row through managedQuery. It returns null when there is
     * no cursor or no rows, and a lookup error also leaves null. The Images constant names the
     * shared MediaStore.MediaColumns column, so it works for video rows too.
     */
    private String queryFilePath(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = null;
        if (cursor.moveToFirst()) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // From API 14 on, cursors from managedQuery are managed by the activity, so they are
            // closed here only on older versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private MediaSource createMediaSource() {
        if (dataSourceFactory == null) {
            // The second argument of DefaultDataSourceFactory is the user agent, so getCacheName's
            // string is sent as the user agent.
            dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), getCacheName(), null);
        }
        return new ProgressiveMediaSource.Factory(dataSourceFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(10))
                .createMediaSource(MediaItem.fromUri(videoUri));
    }

    private void readVideoUri(Intent pIntent) {
        if (null == pIntent) {
            return;
        }

        videoUri = pIntent.getData();
    }

    /**
     * For example, an http Uri or a null Uri finishes the activity without building a player.
     */
    private void validateAndLoad() {
        if (videoUri != null
                && (TextUtils.equals(videoUri.getScheme(), ContentResolver.SCHEME_FILE)
                        || TextUtils.equals(videoUri.getScheme(), ContentResolver.SCHEME_CONTENT))) {
            startPlayback();
        } else {
            finish();
        }
    }

    /**
     * Along with the seek bar, this sets playWhenReady, so without storage permission the video is
     * prepared but stays paused. It needs player and playerView to be non-null.
     */
    private void updateTimeBar() {
        player.setPlayWhenReady(timeBarEnabled);
        View timeBar = playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_progress);
        if (timeBar != null) {
            timeBar.setEnabled(timeBarEnabled);
        }
    }

    private void startPlayback() {
        try {
            String file_name = queryFilePath(videoUri);
            if (!TextUtils.isEmpty(file_name)) {
                int start_index = file_name.lastIndexOf('/');
                // "/storage/v/clip.mp4" gives "clip.mp4". A path with no slash, or with its only
                // slash at index 0, leaves the title as it is.
                if (start_index > 0)  {
                    file_name = file_name.substring(start_index + 1);
                    titleView.setText(file_name);
                }
            } else  {
                titleView.setText(getResources().getString(R.string.empty));
            }
        } catch (Exception e) {
            titleView.setText(getResources().getString(R.string.empty));
        }

        // createPlayer fills the player field, which the next line uses, so this order is
        // required.
        playerView.setPlayer(createPlayer());
        player.prepare(createMediaSource());
        // Repeat the whole video.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        // Hides the controls 3.1 s after the last interaction.
        playerView.setControllerShowTimeoutMs(3100);

        //Disable or enable seekbar.
        updateTimeBar();
    }

    /**
     * Setting the field to null makes onPause and onResume skip the player and lets createPlayer
     * build a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private String getCacheName() {
        return "lannetro-system";
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    private void saveVideoState(Bundle pState) {
        if (null == pState) {
            return;
        }

        pState.putString("videoUri", null == videoUri ? "" : videoUri.toString());
    }

    private void finishWithVideo() {
        // This calls BaseActivity2's onBackPressed directly, bypassing this class's override, so
        // returnToAlbum does not run and only the call below, which carries the video Uri, reaches
        // LaunchActivity.
        super.onBackPressed();

        launchAlbum(videoUri);
    }

    private void returnToAlbum() {
        launchAlbum(null);
    }

    /**
     * Releases the player before leaving. intent_data_url is added only for a non-null Uri, and
     * the intent is tagged SYSTEM_ALBUM as where the user came from.
     */
    private void launchAlbum(Uri pData) {
        releasePlayer();

        Intent intent;
        intent = new Intent(this, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_launch_type", 2);
        if (null != pData) {
            intent.putExtra("intent_data_url", pData);
        }
        ComeFromHelper.Companion.setComeFrom(intent, ComeFromType.SYSTEM_ALBUM);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the normal back handling closes this screen, LaunchActivity is opened with no
        // video data.
        returnToAlbum();
    }

    @Override
    public void onClick(View view) {
        // A click that ScreenUtils flags within its 1500 ms window is dropped.
        if (ScreenUtils.isFastDoubleClick(view, 1500L)) {
            return;
        }

        if (R.id.btn_close == view.getId()) {
            onBackPressed();
        } else if (R.id.btn_edit == view.getId()) {
            // When this check fails, finishWithVideo can still run later, but only from the
            // request-code 21 result below.
            if (PermissionHelper.checkStoragePermission(this)) {
                finishWithVideo();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, which is why these lines
        // come before super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        setTranslucentStatus(false);

        if (null == savedInstanceState) {
            readVideoUri(getIntent());
            // The refresh runs only on a fresh start, not when restoring from saved state.
            MessageCenter.getInstance().refresh();
        } else {
            String s = savedInstanceState.getString("videoUri", "");
            if (!TextUtils.isEmpty(s)) {
                videoUri = Uri.parse(s);
            }
        }

        setContentView(R.layout.ui_system_video_player);

        RelativeLayout title_container = findViewById(R.id.rl_title);
        title_container.setVisibility(View.VISIBLE);
        title_container.bringToFront();

        playerView = findViewById(R.id.player_view);
        playerView.setBackgroundColor(getResources().getColor(R.color.black));

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        // Set before validateAndLoad so that the first updateTimeBar call sees the current
        // permission.
        timeBarEnabled = PermissionHelper.checkStoragePermission(this);

        validateAndLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only videoUri changes here; the player keeps whatever media it already prepared.
        readVideoUri(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request code 1002, the seek bar and play state follow whether every permission was
        // granted. The file observer starts only when storage permission is actually held.
        if (1002 == requestCode) {
            timeBarEnabled = PermissionUtils.isAllGranted(grantResults);
            if (player != null && playerView != null) {
                updateTimeBar();
            }

            if (PermissionUtils.hasStoragePermission(getApplicationContext())) {
                FileObserverService.Companion.start(VshowApplication.getInstance());
            }
        } else if (21 == requestCode) {
            if (PermissionUtils.isAllGranted(grantResults)) {
                finishWithVideo();
            } else {
                showToast(R.string.need_permission);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveVideoState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    public int getPageId() {
        return 54;
    }
}
