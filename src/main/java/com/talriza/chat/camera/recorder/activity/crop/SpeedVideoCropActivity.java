/*
 * Lets the user pick a time range of a local video, previews that range in a looping ExoPlayer on
 * a TextureView, and then does one of two things: it hands the range back to the caller, or, when
 * sourceType is 2, transcodes it to a 540x960 file and opens the publish route. onCreate reads the
 * intent and permission state, loads metadata with MediaMetadataRetriever, and builds the views
 * and thumbnail strip; the SurfaceTexture callback then creates the player. The seek bar, timeline
 * bar and scroll callback all edit the shared millisecond fields cropStart, cropEnd, selectStart
 * and selectEnd. The uiHandler loop in handleMessage polls the player every 50 ms and seeks back
 * to cropStart once the position reaches cropEnd. Transcoder callbacks update a progress dialog,
 * report a stats event and then call finishCrop.
 */
package com.talriza.chat.camera.recorder.activity.crop;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.DensityUtil;
import com.aliyun.quview.FanProgressBar;
import com.aliyun.quview.HorizontalListView;
import com.aliyun.quview.SizeChangedNotifier;
import com.aliyun.quview.VideoSeekBar;
import com.aliyun.quview.VideoTrimFrameLayout;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.video.VideoSize;
import com.galviza.LannetroTranscoder;
import com.galviza.mobileffmpeg.Statistics;
import com.galviza.mobileffmpeg.Transcoder;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.downloadstatus.simple.service.FileObserverService;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.camera.edit.widget.SorptionLayout;
import com.talriza.chat.common.permission.PermissionHelper;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.common.base.BaseActivity2;
import com.talriza.chat.common.ui.ConfirmDialog;
import com.talriza.chat.common.ui.LoadingProgressDialog;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.common.utils.FileUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.common.util.ToastUtils;
import com.talriza.chat.data.count.Event1Min;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.helper.ClickAnimator;
import com.talriza.chat.utils.CountryUtils;
import com.talriza.chat.common.permission.viewmodel.PermissionViewModel;
import com.talriza.chat.common.permission.viewmodel.state.PermissionState;
import com.talriza.chat.video.crop.adapter.ThumbnailAdapter;
import com.talriza.chat.video.crop.bean.CropClipInfo;
import com.talriza.chat.video.edit.widget.timeline.bar.TimelineBarView;
import com.talriza.chat.video.tools.meta.VideoInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class implements the listener interfaces itself, so the seek bar, thumbnail list, video
 * frame, texture view and handler all call back into this one instance. Several of those callbacks
 * have empty bodies.
 */
public class SpeedVideoCropActivity extends BaseActivity2 implements TextureView.SurfaceTextureListener,
        VideoSeekBar.SeekBarChangeListener,
        HorizontalListView.OnScrollCallBack, SizeChangedNotifier.Listener, MediaPlayer.OnVideoSizeChangedListener, VideoTrimFrameLayout.OnVideoScrollCallBack, View.OnClickListener, Handler.Callback {
    /**
     * Values of mState, which onResume, onPause, onVideoSingleTapUp and handleMessage use to track
     * whether preview playback is running, paused or not yet started.
     */
    private static final int PLAYBACK_SPEED = 1000;
    private static final int PLAYBACK_PAUSE = 1001;
    private static final int PLAY_VIDEO_DONE = 1003;
    /**
     * Stroke width of the circular progress bar in pixels, set to 5 dp in initViews. It is static,
     * so every instance shares it.
     */
    private static int frameGap;
    public static final VideoDisplayMode SCALE_DISPLAY_MODE = VideoDisplayMode.SCALE;
    public static final VideoDisplayMode FILL_DISPLAY_MODE = VideoDisplayMode.FILL;

    private static final String TAG = "VideoCropActivity";

    private static final String EXTRA_VIDEO_PATH = "video_path";
    private static final String EXTRA_ACTION_TYPE = "action";

    /**
     * Static, so one SimpleCache is shared by every instance in the process; getCache creates it
     * on first use.
     */
    private static SimpleCache cacheFactory;

    private ThumbnailAdapter adapter;

    private List<CropClipInfo> cropClipInfoList;

    private ViewGroup bottomViewGroup;

    private VideoQuality videoQuality = VideoQuality.SSD;

    /**
     * Encoder settings that loadVideoMetadata resets to fixed defaults each time it runs.
     */
    private int encodeMode = 2, cropMode, gopSize, frameRate, bitrate;

    private TextureView textureView;

    private LoadingProgressDialog progressDialog;
    private PermissionViewModel viewModel;

    /**
     * Starts as PLAY_VIDEO_DONE, so the first tap in onVideoSingleTapUp seeks to cropStart before
     * playing.
     */
    private int mState = PLAY_VIDEO_DONE;

    private ExoPlayer mediaPlayer;

    /**
     * video path
     */
    private String videoPath, cropUri;
    /**
     * Taken from the key_from_type extra; a value of 2 selects speed crop mode (see
     * isSpeedCropMode).
     */
    private int sourceType = 0;

    private int videoWidth, videoHeight;
    private RecyclerView listView;
    /**
     * Despite its name, this holds the extractors factory that createMediaSource builds lazily and
     * reuses for every media source.
     */
    private DefaultExtractorsFactory trackSelector;
    private DataSource.Factory upstreamDataSource;
    private int action = 0;
    /**
     * Source length in ms. loadVideoMetadata reads it from metadata only while it is still 0, so
     * later calls keep the first value.
     */
    private long duration1 = 0L;
    private FanProgressBar progressBar;
    private FrameLayout progressBgLayout;
    private long mPlayStartTime;
    private MediaInfo cropVideo;
    private VideoSeekBar airSeekBar;
    private TextView tv_duration, tv_time_select;
    /**
     * Copy of duration1 taken in loadVideoMetadata. It is the upper bound for cropEnd when the
     * timeline bar moves the range.
     */
    private long mOriginDuration = 0L;

    private Surface mSurface;
    /**
     * Length of the current range in ms. It is kept when the timeline bar shifts the start, and
     * shrunk only when the end would pass the source length.
     */
    private long selectDurationMs;

    /**
     * Both in ms: 3100 drives the minimum thumb gap on the seek bar, and 1800000 (30 minutes) caps
     * timelineDuration and the initial range.
     */
    private int minCropDuration = 3100, maxDurationSize = 1800000;
    private int screenWidth, screenHeight;

    private AfUploadVideoInfo afUploadVideoInfo;
    private VideoDisplayMode displayMode = FILL_DISPLAY_MODE;
    /**
     * These carry the same values as PLAYBACK_SPEED and PLAYBACK_PAUSE and serve as the handler's
     * message codes; uiMsgPlaybackSpeed / 20 is also used as the 50 ms poll delay.
     */
    public static final int uiMsgPlaybackSpeed = 1000;
    public static final int uiMsgPlaybackPause = 1001;
    private int cropDurationSize = 60000;
    /**
     * Created during construction with this activity as its Callback, so messages are handled in
     * handleMessage on the thread that created the activity.
     */
    private Handler uiHandler = new Handler(this);
    private boolean isPause = false;
    private boolean isCropping = false;
    private SorptionLayout sorptionLayout;

    private int videoDisplayWidth, videoDisplayHeight;
    private int videoOffsetX, videoOffsetY;

    private int currentPlayTime;

    /**
     * While false, onScrollDistance returns without changing the range.
     */
    private boolean enableCount = false;

    /**
     * scrollAmount holds the last scroll offset in ms that onScrollDistance applied, so each
     * callback adds only the difference.
     */
    private long scrollAmount = 0L, seekStartTime;

    private boolean loadError = false;
    /**
     * 输出视频宽度
     */
    private int outWidth = 540;

    /**
     * 输出视频高度
     */
    private int outHeight = 960;

    /**
     * cropStart/cropEnd are the working range in ms used by playback. selectStart/selectEnd hold
     * the last chosen range; onConfirmCrop and a rebuilt player prefer them when they are
     * positive.
     */
    private long cropStart, cropEnd, selectStart, selectEnd;

    /**
     * Multiplier applied to every seek position; at 1 the seek goes exactly to cropStart.
     */
    private float playSpeed = 1f;

    private View playPauseView, btn_close, btn_select;

    private int videoRotation;
    private String heightStr, widthStr;

    /**
     * 剪裁的时间总长
     */
    private long timelineDuration;

    /**
     * 剪裁中准备区域的长度
     */
    private int timelineWidth;

    /**
     * Holds the return value of parseIntentVal, which is true only when a permission request was
     * just issued. onRequestPermissionsResult finishes setup only while it is true.
     */
    private boolean hasAllPermission = false;
    private long lastLeftProgress;//上次最左边的位置
    private long lastRightProgress;//上次最右边的位置
    /**
     * Read by the video size listener: while false, the TextureView layout is recomputed on every
     * size report.
     */
    private boolean initWindow = false;
    private final Point screenPoint = new Point();

    public static final String EXTRA_UPLOAD_VIDEO_PARAM = "upload_video_param";

    private TimelineBarView timeLineBarView;

    /**
     * Set by onSeekEnd so that the next resumePlayback seeks to cropStart instead of continuing
     * from the current position.
     */
    private boolean isRestarted = false;

    /**
     * Memoized by getCacheDirectory, so the external/internal choice is made once per instance.
     */
    private File cacheDirectory;

    /**
     * Static wall-clock marks of the current transcode; their difference is reported as the run
     * time in reportCropEvent.
     */
    private static long transcodeEndTime, transcodeStartTime;

    /**
     * Used by onBackPressed while a transcode runs. It restores the crop controls, cancels the
     * Transcoder job and sets RESULT_CANCELED; the activity itself is not finished here.
     */
    private void cancelCropAndExit(){
        resetCropState();
        Transcoder.cancel();
        setResult(RESULT_CANCELED);
    }

    /**
     * With FLAG_IGNORE_CACHE_ON_ERROR, reads go straight to the upstream factory once a cache
     * error occurs, rather than failing playback.
     */
    private CacheDataSource.Factory createCacheFactory(
            DefaultDataSourceFactory upstreamFactory, Cache cache) {
        return new CacheDataSource.Factory().setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    /**
     * A null context falls back to the application instance, so the cache database always gets a
     * non-null context. getCacheName supplies the user-agent string.
     */
    private DataSource.Factory createUpstreamFactory(Context context) {
        if (context == null) {
            context = VshowApplication.getInstance();
        }
        DefaultDataSourceFactory upstreamFactory =
                new DefaultDataSourceFactory(context, getCacheName(), null);

        return createCacheFactory(upstreamFactory, getCache(context));
    }

    /**
     * The extractor factory and data source factory are built once and reused by every later call.
     * Only the ProgressiveMediaSource is new each time.
     */
    private MediaSource createMediaSource(Context context, Uri uri) {
        // The MP4 extractor flag value 1 is passed through as given.
        if (trackSelector == null) {
            trackSelector = new DefaultExtractorsFactory();
            trackSelector.setMp4ExtractorFlags(1);
        }
        if (upstreamDataSource == null) {
            upstreamDataSource = createUpstreamFactory(context);
        }
        // Loading is re-checked every 256 * 1024 = 262144 bytes, and the error policy is given a
        // minimum retry count of 15 before a load error is reported.
        return new ProgressiveMediaSource.Factory(upstreamDataSource, trackSelector)
                .setContinueLoadingCheckIntervalBytes(256 * 1024)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(15))
                .createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Asks LannetroTranscoder whether the clip needs cropping. Only the three handled result codes
     * do anything; any other value leaves the screen unchanged. On NEED_CROP, the transcode runs
     * asynchronously and onTranscodeFinished continues the flow.
     */
    private void startCropTranscode(MediaInfo cropVideo) {
        try {
            int ret = LannetroTranscoder.getInstance().needCrop(cropVideo.filePath);
            if (ret == DialogStyles.NEED_CROP){
                // The dialog needs a live window, so nothing starts once the activity is
                // finishing.
                if (isFinishing()){
                    return;
                }
                progressDialog = new LoadingProgressDialog(SpeedVideoCropActivity.this);
                progressDialog.show();
                progressDialog.setProgress(0);
                // The output name is the current time in ms, so runs a millisecond apart get
                // distinct files in VIDEO_CACHE_DIR.
                String curTimeMillis = "" + System.currentTimeMillis();
                String outputFile = FileUtils.VIDEO_CACHE_DIR + curTimeMillis + ".mp4";
                transcodeStartTime = System.currentTimeMillis();

                String widthAndHeight = "";
                String hdr = "";
                String bitRate = "";
                // This metadata block only feeds the stats event; if it fails, the strings stay
                // empty and the transcode still runs.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(cropVideo.filePath);
                    String width = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String height = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // METADATA_KEY_CAPTURE_FRAMERATE requires API 23, so older devices go
                        // straight to the VideoInfoUtils fallback below.
                        hdr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
                    }
                    widthAndHeight = width + "*" + height;
                    long fileSize = (long) FileUtils.getFileSize(cropVideo.filePath, 1);
                    // Approximate source bitrate: file size / 1024 * 8 divided by duration in
                    // seconds. For example, 10240000 and 20000 ms give 10000 * 8 / 20 = 4000.
                    bitRate = String.valueOf((int) (fileSize * 1.0f / 1024.0f * 8.0f / (cropVideo.duration * 1.0f / 1000.0f)));//原码率

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    retriever.release();
                }
                // When no capture rate is found, the frame rate from VideoInfoUtils is used. A
                // result of 0 leaves hdr empty.
                if (TextUtils.isEmpty(hdr)) {
                    int bitRateS = VideoInfoUtils.getFrameRate(cropVideo.filePath);
                    if (bitRateS != 0) {
                        hdr = String.valueOf(bitRateS);
                    }
                }
                // Effectively final copies are needed because the finish lambda captures them.
                String finalWidthAndHeight = widthAndHeight;
                String finalBitRate = bitRate;
                String finalHdr = hdr;
                isCropping = true;
                // Output is fixed at 540x960. Start and length are converted from ms to whole
                // seconds by rounding, e.g. a start of 12600 ms becomes 13 and a length of 8400 ms
                // becomes 8.
                Transcoder.cropVideo(cropVideo.filePath,
                        540,
                        960,
                        0,
                        1.0f, Math.round(cropVideo.startTime / 1000f),
                        Math.round(cropVideo.duration / 1000f), outputFile,
                        statistics -> onTranscodeProgress(statistics),
                        (rc, errMsg) -> onTranscodeFinished(cropVideo, outputFile, finalWidthAndHeight, finalBitRate, finalHdr, rc, errMsg));
            }else if (ret == DialogStyles.NO_NEED_CROP){
                // The file already fits, so it is published as is, with its original path.
                finishCrop();
            }else if (ret == DialogStyles.FILE_NOT_FOUND){
                showToast(R.string.file_not_exist);
            }
        } catch (Throwable ex) {
            // sneakyThrow rethrows the original throwable unchanged, including checked ones, so
            // callers see the real failure rather than a wrapper.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Prefers the external cache directory and falls back to internal storage when external
     * storage is unavailable.
     */
    private File getCacheDirectory(Context context) {
        if (cacheDirectory == null) {
            cacheDirectory = context.getExternalCacheDir();
            if (cacheDirectory == null) {
                cacheDirectory = context.getCacheDir();
            }
        }
        return cacheDirectory;
    }

    /**
     * Fills the source fields from the intent. Returns true only if storage permission is missing,
     * a crop_uri or video_path was supplied, the device is API 23 or later, and a permission
     * request was therefore sent. Every other path returns false.
     */
    private boolean parseIntentVal() {
        action = getIntent().getIntExtra(EXTRA_ACTION_TYPE, 0);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        cropUri = getIntent().getStringExtra("crop_uri");
        sourceType = getIntent().getIntExtra("key_from_type",0);
        Intent intent = getIntent();
        // The upload info is optional; when it is absent, finishCrop creates a new one.
        if (intent.getSerializableExtra(EXTRA_UPLOAD_VIDEO_PARAM) != null) {
            afUploadVideoInfo = (AfUploadVideoInfo) intent.getSerializableExtra(EXTRA_UPLOAD_VIDEO_PARAM);
        }
        try {
            // A missing extras bundle or a different type throws, which leaves cropVideo null; the
            // confirm and crop paths then do nothing.
            cropVideo = (MediaInfo) getIntent().getExtras().getSerializable("args_key_info");
        } catch (Exception e) {
            cropVideo = null;
        }
        // With permission granted, a crop_uri takes precedence: it is resolved to a file path that
        // replaces video_path. An unresolved URI only shows a toast.
        if (PermissionUtils.hasPermissions(getBaseContext())) {
            if (!TextUtils.isEmpty(cropUri)) {
                videoPath = CountryUtils.getPath(SpeedVideoCropActivity.this, Uri.parse(cropUri));
                if (TextUtils.isEmpty(videoPath)) {
                    showToast(R.string.file_not_exist);
                }
            }
        } else {
            // True when at least one of cropUri or videoPath is non-empty.
            if (!(TextUtils.isEmpty(cropUri) && TextUtils.isEmpty(videoPath))) {
                //android 6
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionHelper.requestPermissions(this);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The first call creates the cache under .crop_cache with LRU eviction at 50 * 1024 * 1024 =
     * 52428800 bytes. Later calls return the same static instance.
     */
    private synchronized Cache getCache(Context context) {
        if (cacheFactory == null) {
            File cacheDir = new File(getCacheDirectory(context), ".crop_cache");
            cacheFactory = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(50 * 1024 * 1024),
                    new StandaloneDatabaseProvider(context), "YOUR_16_BYTE_KEY".getBytes(), false, false);
        }
        return cacheFactory;
    }

    private String getCacheName() {
        return "lannetro_speed_crop";
    }

    /**
     * Speed crop mode only. The selected length must be between 3000 ms and 1800000 ms; otherwise
     * a toast is shown and no transcode starts.
     */
    private void checkDurationAndCrop() {
        if (cropVideo == null) {
            return;
        }
        int duration = cropVideo.duration;

        if (duration < 3000) {
            ToastUtils.getInstance().show(this, R.string.min_video_dutation);
            return;
        } else if (duration > 1800000) {
            ToastUtils.getInstance().show(this, R.string.camera_edit_video_too_long);
            return;
        }
        startCropTranscode(cropVideo);
    }

    /**
     * Must run after loadVideoMetadata, since the adapter takes cropClipInfoList and the timeline
     * bar takes duration1.
     */
    private void initThumbnailList() {

        int listHeight = getResources().getDimensionPixelOffset(R.dimen.speed_crop_video_bitmap_height);

        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Nine thumbnails span the screen width minus 40 dp. For example, 1080 px minus 120 px at
        // density 3 gives 960 / 9 = 106 px per item after integer division.
        int itemWidth = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, 40)) / 9;
        adapter = new ThumbnailAdapter(this, cropClipInfoList, 9, itemWidth, listHeight, listView);
        listView.setAdapter(adapter);

        timeLineBarView = new TimelineBarView(duration1, itemWidth);
        timeLineBarView.attachToRecyclerView(listView);
        timeLineBarView.setListener(new TimelineBarView.TimelineBarListener() {
            @Override
            public void onTimelineBarSeekFinish(long duration) {
                // The reported position is offset by how far the strip has scrolled, which gives
                // the absolute start in ms.
                cropStart = duration;
                cropStart = cropStart + timeLineBarView.getScrollTime();
                selectStart = cropStart;

                // The current range length is kept when it fits. For example, with a source of
                // 20000 ms, a length of 8000 ms and a start of 15000 ms, the end clamps to 20000
                // and the length shrinks to 5000.
                if (cropStart + selectDurationMs < mOriginDuration) {
                    cropEnd = cropStart + selectDurationMs;
                    selectEnd = cropEnd;
                } else {
                    cropEnd = mOriginDuration;
                    selectEnd = cropEnd;
                    selectDurationMs = (cropEnd - cropStart);
                }
                seekAndPlay();
            }

            @Override
            public void onTimelineBarSeek(long position) {
                pausePlayback();
            }
        });
    }

    /**
     * timelineWidth matches the thumbnail strip width, which lets onPositionChanged map a thumb's
     * pixel position to ms as timelineDuration * x / timelineWidth.
     */
    private void initCropRange() {
        timelineDuration = (duration1 > maxDurationSize) ? maxDurationSize : duration1;
        selectDurationMs = timelineDuration;
        timelineWidth = screenWidth - ScreenUtils.dp2px(getApplicationContext(), 40);
    }

    /**
     * The player is rebuilt only when none exists or the caller passes a new surface. Any previous
     * player and Surface are released first. Playback then starts at the restored selection, if
     * there is one.
     */
    private void initPlayer(final SurfaceTexture surfaceTexture, boolean isNewSurface) {
        if (mediaPlayer == null || isNewSurface) {
            releasePlayer();
            mSurface = new Surface(surfaceTexture);

            mediaPlayer = new ExoPlayer.Builder(this, new DefaultRenderersFactory(this))
                    .setTrackSelector(new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory()))
                    .setLoadControl(new DefaultLoadControl())
                    .setBandwidthMeter(new DefaultBandwidthMeter.Builder(this).build()).build();

            // The player renders straight into the TextureView. mSurface is released together with
            // the player in releasePlayer.
            mediaPlayer.setVideoTextureView(textureView);
            // Without a path the player is never prepared, so it shows nothing.
            if (!TextUtils.isEmpty(videoPath)) {
                MediaSource mediaSource = createMediaSource(SpeedVideoCropActivity.this, Uri.parse(videoPath));
                mediaPlayer.prepare(mediaSource);
            }

            mediaPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                }
            });

            mediaPlayer.addListener(new Player.Listener() {
                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                    int width = videoSize.width, height = videoSize.height;
                    runOnUiThread(() -> {
                        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
                        // Because && binds tighter than ||, the layout is recomputed whenever
                        // initWindow is false, or when existing params differ from the reported
                        // size.
                        if (layoutParams != null && (layoutParams.width != width || layoutParams.height != height) || !initWindow) {
                            ViewGroup.LayoutParams params = computeVideoLayoutParams(width, height);
                            if (params != null) {
                                textureView.setLayoutParams(params);
                            }
                        }
                    });
                }
            });

            // A saved selection is restored after the player is rebuilt, e.g. after the permission
            // grant or when a new surface arrives.
            if (selectStart > 0) {
                mediaPlayer.seekTo(selectStart);
                cropStart = selectStart;
                cropEnd = selectEnd;
                seekStartTime = cropStart;
            }
            mediaPlayer.setPlayWhenReady(true);
            // Starts the handleMessage polling loop that keeps playback inside cropStart..cropEnd.
            uiHandler.sendEmptyMessage(uiMsgPlaybackSpeed);
            mPlayStartTime = System.currentTimeMillis();
            ScreenUtils.setPlayTimeText(tv_time_select, (int) (mediaPlayer.getCurrentPosition() - cropStart), (int) (cropEnd - cropStart));
        }
    }

    /**
     * Sets the seek bar's minimum thumb gap and the initial crop range, then shows the duration
     * text. With isInit it shows the whole source length; otherwise it shows the selected range,
     * rounded to seconds.
     */
    private void updateSelectedDurationText(boolean isInit) {
        int SimpleProgressMinDiff = 1;
        // The gap is in seek-bar progress units capped at 80. For a 60000 ms source, 3100 / 60000
        // * 80 = 4.13 truncates to 4, so the gap is 5. Sources shorter than 3100 ms get 80.
        if (duration1 >= minCropDuration) {// 设置最小裁剪索引线
            int min = duration1 >= maxDurationSize ? maxDurationSize : (int) duration1;
            int progressDiff = (int) (minCropDuration / (min * 1.0f) * 80);
            SimpleProgressMinDiff += progressDiff;
        } else {
            SimpleProgressMinDiff = 80;
        }
        airSeekBar.setProgressMinDiff(Math.min(SimpleProgressMinDiff, 80));
        long duration;

        // Sources longer than 30 minutes start with the first 1800000 ms. Shorter ones use the
        // range carried in cropVideo, or the whole file when there is none.
        if (duration1 > maxDurationSize) {
            cropStart = 0;
            cropEnd = cropStart + maxDurationSize;
        } else {
            if (cropVideo != null) {
                selectStart = cropVideo.startTime;
                cropStart = selectStart;
                if (selectStart > 0) {
                    lastLeftProgress = selectStart;
                }
                selectEnd = selectStart + cropVideo.duration;
                cropEnd = selectEnd;
            } else {
                cropStart = 0;
                cropEnd = cropStart + duration1;
            }
        }
        // Rounded to whole seconds, e.g. 45400 ms shows as 45.
        if (!isInit) {
            duration = Math.round((cropEnd - cropStart) / 1000f);
        } else {
            duration = Math.round(duration1 / 1000f);
        }

        String selectStr = getResources().getString(R.string.selected_s);
        selectStr = String.format(selectStr, (int) duration);
        tv_duration.setText(selectStr);
    }


    /**
     * Replaces any MediaInfo read from the intent with one covering the whole source. startTime
     * keeps its default, and onConfirmCrop fills the range in later.
     */
    private void createEditableMediaInfo() {
        cropVideo = new MediaInfo();
        cropVideo.duration = (int) mOriginDuration;
        cropVideo.filePath = videoPath;
        cropVideo.mimeType = "video/mp4";
    }

    private void onTranscodeProgress(final Statistics statistics) {
        // Percent done is the processed time divided by the clip length, both in ms. For example,
        // 5000 of 20000 gives 25.
        final int progress = (int) ((float) statistics.getTime() / cropVideo.duration * 100);
        // The dialog is a view, so updates are posted to the UI thread. Errors while it is
        // dismissed are swallowed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setProgress(progress);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * @param time      执行时间
     * @param isSuccess 成功失败。1.主动取消；2.失败
     */
    private void reportCropEvent(MediaInfo cropVideoInfo,String widthAndHeight,String bitRate,String hdr,long time,int isSuccess,int failCode) {
        // The statistics use isSuccess 0 for success, 1 for rc 255 and 2 for any other failure, as
        // the calls in onTranscodeFinished pass them. failCode carries the raw rc.
        Event1Min event1Min=  StatsReporter.getInstance().createEvent(100228);
        event1Min.item_type=widthAndHeight;
        event1Min.item_id=bitRate;
        event1Min.play_duration= Long.valueOf(cropVideoInfo.duration);
        event1Min.extra_2=hdr;
        event1Min.buffer_time=time;
        event1Min.user_status= String.valueOf(isSuccess);
        event1Min.extra_1= String.valueOf(failCode);
        StatsReporter.getInstance().report(event1Min,true);
    }

    /**
     * On rc 0, the output file replaces the clip path before finishCrop publishes it. rc 255 is
     * reported as status 1 and shows no toast; any other code is reported as status 2 and shows an
     * error toast. In every case the dialog reference is cleared in finally.
     */
    private void onTranscodeFinished(final MediaInfo outCrop, final String outputFile,String widthAndHeight,String bitRate,String hdr, final int rc, final String errMsg) {
        // Cleared first so onBackPressed no longer routes to cancelCropAndExit once the job has
        // ended.
        isCropping = false;
        if (rc == 0) {
            outCrop.filePath = outputFile;
            try {
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }finally {
                progressDialog = null;
            }
            transcodeEndTime=System.currentTimeMillis();
            reportCropEvent(outCrop, widthAndHeight, bitRate, hdr, transcodeEndTime - transcodeStartTime, 0, rc);
            finishCrop();
        } else {
            try {
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                transcodeEndTime=System.currentTimeMillis();
                reportCropEvent(outCrop, widthAndHeight, bitRate, hdr, transcodeEndTime - transcodeStartTime, rc == 255 ? 1 : 2, rc);
            } catch (Exception e) {
            } finally {
                progressDialog = null;
            }
            if (rc != 255) {
                showToast(R.string.something_wrong);
            }
        }
    }

    /**
     * Resets the encoder defaults, then reads rotation, size and duration, and builds the single
     * clip entry for the thumbnail adapter. A missing or unparsable value throws and stops the
     * remaining assignments, and the exception is swallowed. In that case cropClipInfoList can
     * stay unset.
     */
    private void loadVideoMetadata() {
        encodeMode = 2;
        displayMode = VideoDisplayMode.FILL;
        videoQuality = VideoQuality.SSD;
        frameRate = 30;
        bitrate = 0;
        gopSize = 25;
        cropMode = 2;
        loadError = false;

        try {
            MediaMetadataRetriever nMMR = new MediaMetadataRetriever();
            try {
            // videoPath wins over cropUri. With neither set, the extract calls below run without a
            // data source and their failure is caught.
            if (!TextUtils.isEmpty(videoPath)) {
                nMMR.setDataSource(videoPath);
            } else if (!TextUtils.isEmpty(cropUri)) {
                nMMR.setDataSource(getApplicationContext(), Uri.parse(cropUri));
            }
            String rotation = nMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//视频旋转角度，可取值0，90，180，270
            videoRotation = Integer.parseInt(rotation);
            widthStr = nMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            heightStr = nMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            // Only an unset duration is read here, so a second call after a permission grant keeps
            // the first value.
            if (duration1 == 0) {
                String durationStr = nMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration1 = Integer.parseInt(durationStr);
            }
            mOriginDuration = duration1;
            videoWidth = Integer.parseInt(widthStr);
            videoHeight = Integer.parseInt(heightStr);
            cropClipInfoList = new ArrayList<>();
            CropClipInfo clipInfo = new CropClipInfo();
            clipInfo.setPath(videoPath);
            clipInfo.setType(1);
            clipInfo.setDuration(duration1);
            cropClipInfoList.add(clipInfo);

            } finally {
                nMMR.release();
            }
        } catch (Exception e) {
        }
    }

    private void initViews() {
        //移动全面屏的Padding值到root布局
        ViewGroup rootContainer = (ViewGroup) findViewById(R.id.editor_root_view);
        ScreenUtils.applyWindowPadding(rootContainer);
        // At density 3, frameGap is 15 px, so the progress ring's outer radius is 120 / 2 - 15 / 2
        // = 60 - 7 = 53 px with integer division.
        frameGap = DensityUtil.dip2px(this, 5f);
        airSeekBar = findViewById(R.id.aliyun_seek_bar);
        airSeekBar.setSeekBarChangeListener(this);
        listView = (RecyclerView) findViewById(R.id.aliyun_video_tailor_image_list);

        btn_close = findViewById(R.id.editor_close);
        btn_close.setOnClickListener(this);
        btn_select = findViewById(R.id.editor_select);
        btn_select.setOnClickListener(this);
        tv_duration = (TextView) findViewById(R.id.aliyun_duration_txt);
        tv_time_select = (TextView) findViewById(R.id.tv_time_select);
        // Must follow the lookups of airSeekBar and tv_duration. It also sets selectStart and
        // selectEnd, which the check below reads.
        updateSelectedDurationText(true);
        progressBgLayout = (FrameLayout) findViewById(R.id.aliyun_crop_progress_bg);
        progressBgLayout.setVisibility(View.GONE);
        progressBar = (FanProgressBar) findViewById(R.id.aliyun_crop_progress);
        progressBar.setOutRadius(DensityUtil.dip2px(this, 40f) / 2
                - frameGap / 2);
        progressBar.setOffset(frameGap / 2, frameGap / 2);
        progressBar.setOutStrokeWidth(frameGap);
        playPauseView = findViewById(R.id.crop_play_pause);
        bottomViewGroup = findViewById(R.id.ugc_edit_bottom_bar_container);
        initCropRange();
        // A range narrower than the whole source is restored as seek-bar percentages. For example,
        // 5000..15000 ms of 20000 gives thumbs at 25 and 75.
        if (selectEnd > 0 && selectEnd != duration1) {
            int fromX, toX;
            fromX = (int) (selectStart / (double) duration1 * 100);
            toX = (int) (selectEnd / (double) duration1 * 100);
            airSeekBar.setStartEndProgress(fromX, toX);
            // Delayed 200 ms so the seek bar has laid out its thumbs. The right thumb's pixel
            // position is then converted to ms to seed lastRightProgress.
            airSeekBar.postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   float x = airSeekBar.getrightThumbX();
                                   lastRightProgress = (long) (timelineDuration * x / timelineWidth);
                               }
                           }, 200
            );
        }
    }

    @Override
    protected boolean shouldReportPage() {
        return true;
    }

    private boolean isSpeedCropMode() {
        return sourceType == 2;
    }

    @Override
    public int getPageId() {
        return 37;
    }

    /**
     * The real actions run as callbacks of ClickAnimator after the click animation, bound to this
     * activity's lifecycle.
     */
    @Override
    public void onClick(View view) {
        if (view == btn_select) {
            ClickAnimator.playClickAnimation(view, getLifecycle(), (v, animator) -> onConfirmCrop(v, animator));
        } else if (view == btn_close) {
            ClickAnimator.playClickAnimation(view, getLifecycle(), (v, animator) -> onCancelClick(v, animator));
        }
    }

    /**
     * Positive selectStart/selectEnd override the working range. The clip length becomes end minus
     * start. Speed crop mode then validates and transcodes; other modes return the clip under the
     * cropvideo extra and finish. A null cropVideo does nothing.
     */
    private void onConfirmCrop(View v, Animator animator) {
        if (cropVideo != null) {
            if (selectStart > 0) {
                cropStart = selectStart;
            }
            cropVideo.startTime = cropStart;
            if (selectEnd > 0) {
                cropEnd = selectEnd;
            }
            cropVideo.duration = (int) (cropEnd - cropVideo.startTime);
            if (isSpeedCropMode()) {
                checkDurationAndCrop();
            } else {
                Intent i = new Intent();
                Bundle extras = new Bundle();
                extras.putSerializable("cropvideo", cropVideo);
                i.putExtras(extras);
                setResult(Activity.RESULT_OK, i);
                // Stops the poll loop before the player is released, so no pending message reads a
                // released player.
                if (uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);
                }
                releasePlayer();
                finish();
            }
        }
    }

    /**
     * Stops polling, then goes through onBackPressed, so a running transcode is cancelled instead
     * of leaving the screen.
     */
    private void onCancelClick(View v, Animator animator) {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        onBackPressed();
    }

    /**
     * Stops the poll loop and shows the play icon. mState is left to the caller.
     */
    private void pausePlayback() {
        if (mediaPlayer == null)
            return;
        playPauseView.setVisibility(View.VISIBLE);
        if (mediaPlayer.getPlayWhenReady()) {
            mediaPlayer.setPlayWhenReady(false);
        }
        uiHandler.removeMessages(uiMsgPlaybackSpeed);
        airSeekBar.showFrameProgress(true);
        airSeekBar.invalidate();
        isPause = true;
    }

    /**
     * Observes the view model's permission results. On denial, it passes the rationale flag to the
     * dialog, which then either opens settings or asks again. An empty permissions array is
     * queried with an empty name.
     */
    private void checkStoragePermission(PermissionState result) {
        if (result == null) {
            return;
        }
        if (!PermissionUtils.isGranted(result.grantResults)) {
            String[] permissions = result.permissions;
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permissions.length > 0 ? permissions[0] : "");
            if (!showRationale) {
                showPermissionDeniedDialog(this, result.type, showRationale);
                return;
            }
            showPermissionDeniedDialog(this, result.type, showRationale);
        }
    }

    /**
     * Safe to call repeatedly; the surface is released only together with an existing player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        }
    }

    /**
     * Restarts playback at cropStart, records the restart position and time, and starts another
     * poll message.
     */
    private void seekAndPlay() {
        if (mediaPlayer == null)
            return;
        playPauseView.setVisibility(View.INVISIBLE);
        mediaPlayer.seekTo((int) (cropStart* playSpeed));
        if (!mediaPlayer.getPlayWhenReady()) {
            mediaPlayer.setPlayWhenReady(true);
        }
        seekStartTime = cropStart;
        mPlayStartTime = System.currentTimeMillis();
        uiHandler.sendEmptyMessage(uiMsgPlaybackSpeed);
    }

    /**
     * After a seek-bar drag (isRestarted), playback restarts from cropStart; otherwise it
     * continues where it paused.
     */
    private void resumePlayback() {
        if (mediaPlayer == null)
            return;

        playPauseView.setVisibility(View.INVISIBLE);
        if (isRestarted) {
            seekAndPlay();
            isRestarted = false;
            return;
        }
        mediaPlayer.setPlayWhenReady(true);
        uiHandler.sendEmptyMessage(uiMsgPlaybackSpeed);
    }

    private void setConfirmEnabled(boolean enable) {
        btn_select.setEnabled(enable);
    }

    // Fits the video into the container while keeping its aspect ratio
    private ViewGroup.LayoutParams computeVideoLayoutParams(int width, int height) {
        // Landscape 1920x1080 in a 1080x1920 container takes the else branch: scale = 1920 / 1080
        // = 1.78, giving 1080x608. Portrait 720x1280 in the same container scales by 0.667 to
        // 1080x1920. Square video matches the container width.
        int layoutWidth;
        int layoutHeight;
        if (height < width) {
            if (width >= sorptionLayout.getWidth() && height >= sorptionLayout.getHeight()) {
                float scale = Math.max((float) width / sorptionLayout.getWidth(),
                        (float) height / sorptionLayout.getHeight());
                layoutWidth = (int) Math.ceil(width / scale);
                layoutHeight = (int) Math.ceil(height / scale);
            } else {
                float scale = (float) width / sorptionLayout.getWidth();
                layoutWidth = sorptionLayout.getWidth();
                layoutHeight = (int) Math.ceil(height / scale);
            }
        } else if (height != width) {
            // Both portrait branches apply the same max-ratio scale, which fits the frame inside
            // the container whether it starts smaller or larger.
            if (width <= sorptionLayout.getWidth() && height <= sorptionLayout.getHeight()) {
                float scale = Math.max((float) width / sorptionLayout.getWidth(),
                        (float) height / sorptionLayout.getHeight());
                layoutWidth = (int) Math.ceil(width / scale);
                layoutHeight = (int) Math.ceil(height / scale);
            } else {
                float scale = Math.max((float) width / sorptionLayout.getWidth(),
                        (float) height / sorptionLayout.getHeight());
                layoutWidth = (int) Math.ceil(width / scale);
                layoutHeight = (int) Math.ceil(height / scale);
            }
        } else {
            float scale = (float) width / sorptionLayout.getWidth();
            layoutWidth = sorptionLayout.getWidth();
            layoutHeight = (int) Math.ceil(height / scale);
        }
        // The result is centered in a RelativeLayout and is applied to textureView by the size
        // listener in initPlayer.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    private void showPermissionDeniedDialog(Activity activity, int requestCode, boolean showRationale) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.init(activity, 0,
                activity.getString(R.string.permission_deny_share_video,
                        "\"" + activity.getString(R.string.system_settings) + "\"",
                        "\"" + activity.getString(R.string.app_name) + "\""),
                R.string.cancel, R.string.setting, DialogStyles.STYLE_PERMISSION,
                new ConfirmDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        // Without a rationale, further requests would not show, so the user is
                        // sent to the app settings (request code 14); otherwise the permissions
                        // are asked for again.
                        if (!showRationale) {
                            PermissionHelper.openSettings(activity, 14);
                        } else {
                            PermissionHelper.requestPermissions(activity, PermissionUtils.PERMISSIONS, requestCode);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                        SpeedVideoCropActivity.this.finish();
                    }
                });
        dialog.applyStyle();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mState becomes PLAYBACK_SPEED even when no player exists yet; resumePlayback returns
        // early in that case.
        resumePlayback();
        mState = PLAYBACK_SPEED;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses only if it was running, so a user-paused video stays paused after
        // returning to the activity.
        if (mState == PLAYBACK_SPEED) {
            pausePlayback();
            mState = PLAYBACK_PAUSE;
        }
        isPause = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While a transcode runs, back cancels it and resets the controls instead of leaving the
        // screen.
        if (isCropping) {
            Log.e(TAG, "... ... todo cancel crop video");
            cancelCropAndExit();
        } else {
            releasePlayer();
            super.onBackPressed();
        }
    }

    /**
     * Publishes cropVideo.filePath, which is the transcoded output or the original file when no
     * crop was needed. It uses the fixed 540x960 output size, makes a cover image, and opens the
     * /main/publish_media route before releasing the player and finishing.
     */
    private void finishCrop() {
        if (afUploadVideoInfo == null) {
            afUploadVideoInfo = new AfUploadVideoInfo();
        }
        afUploadVideoInfo.videoFile = cropVideo.filePath;
        afUploadVideoInfo.time = cropVideo.duration;
        afUploadVideoInfo.width = outWidth;
        afUploadVideoInfo.height = outHeight;
        // the cut clip's first frame is the post's cover
        File coverDir = new File(FileUtils.VIDEO_CACHE_DIR, new File(cropVideo.filePath).getName() + "_cover");
        coverDir.mkdirs();
        // takeDefaultCover returns the path of the image it wrote into coverDir; that path becomes
        // picFile.
        afUploadVideoInfo.picFile = Transcoder.takeDefaultCover(cropVideo.filePath, coverDir.getPath(), 540, 960, 0);
        ARouter.getInstance().build("/main/publish_media")
                .withSerializable("AfUploadVideoInfo", afUploadVideoInfo).navigation();
        releasePlayer();
        finish();
    }

    private void resetCropState() {
        isCropping = false;
        setConfirmEnabled(true);
        progressBgLayout.setVisibility(View.GONE);
        airSeekBar.setSliceBlocked(false);
    }

    /**
     * Request code 1002 completes the setup that onCreate deferred while permission was pending,
     * including the thumbnail list and the player. A denial is forwarded to the view model, which
     * then emits to checkStoragePermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            if (PermissionUtils.isGranted(grantResults)) {
                // Only runs when parseIntentVal itself sent the request, so the setup is not
                // repeated otherwise.
                if (hasAllPermission) {
                    if (!TextUtils.isEmpty(cropUri)) {
                        videoPath = CountryUtils.getPath(SpeedVideoCropActivity.this, Uri.parse(cropUri));
                        if (TextUtils.isEmpty(videoPath)) {
                            showToast(R.string.file_not_exist);
                        }
                    }
                    loadVideoMetadata();
                    initViews();
                    initTextureView();
                    initThumbnailList();
                    createEditableMediaInfo();
                    // Passing true forces a new player on the current surface texture, replacing
                    // any player created by the surface callback.
                    initPlayer(textureView.getSurfaceTexture(), true);
                    FileObserverService.Companion.start(VshowApplication.getInstance());
                }
            } else {
                PermissionViewModel vm = this.viewModel;
                if (vm != null) {
                    vm.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void onSeekStart() {
        pausePlayback();
    }

    /**
     * The restart is recorded first. If playback was running it seeks now; otherwise the next
     * resumePlayback seeks.
     */
    @Override
    public void onSeekEnd() {
        isRestarted = true;
        if (mState == PLAYBACK_SPEED) {
            seekAndPlay();
        }
    }

    /**
     * Converts the moved thumb's position to ms and applies only the change since the last call.
     * The range is kept at least 3000 ms and within 0..timelineDuration. The result is shown and
     * the preview seeks to cropStart. whitchSide 0 is the left thumb, 1 the right; other values
     * only refresh the text.
     */
    @Override
    public void onPositionChanged(float leftProgress, float rightProgress, int whitchSide) {
        Log.e(TAG, "onPositionChanged"+" leftThumbX = " + leftProgress + " rightThumbX = " +
                rightProgress + "  whitchSide= " + whitchSide);
        long leftTime, rightTime;
        if(whitchSide == 0){
            // For example, with timelineDuration 60000 and timelineWidth 960, a left thumb at 240
            // maps to 15000 ms.
            leftTime = (long) (timelineDuration * leftProgress / timelineWidth);
            long diff = leftTime - lastLeftProgress;
            cropStart = cropStart + diff;
            // Keeps at least 3000 ms by moving the start back; the check against 0 afterwards may
            // shorten it again near the beginning.
            if (cropEnd - cropStart < 3000) {
                cropStart = cropEnd - 3000;
            }
            if (cropStart < 0) {
                cropStart = 0;
            }
            selectStart = cropStart;

            timeLineBarView.setLeftThumbX(leftProgress);
            lastLeftProgress = leftTime;
        }else if(whitchSide == 1){
            rightTime = (long) (timelineDuration * rightProgress / timelineWidth);
            long diff = rightTime - lastRightProgress;
            cropEnd = cropEnd + diff;
            if (cropEnd - cropStart < 3000) {
                cropEnd = cropStart + 3000;
            }

            // The end is clamped to timelineDuration, which is at most 30 minutes.
            if (cropEnd > timelineDuration) {
                cropEnd = timelineDuration;
            }
            selectEnd = cropEnd;
            lastRightProgress = rightTime;
        }
        selectDurationMs = cropEnd - cropStart;

        int timeCount = Math.round(selectDurationMs / 1000f);
        String selectStr = getResources().getString(R.string.selected_s);
        selectStr = String.format(selectStr, timeCount);
        // Math.round gives 3 for 2500..3499 ms, so with the 3000 ms floor the hint shows for
        // ranges of 3000..3499 ms.
        if (timeCount == 3) {
            showToast(R.string.min_seconds_to_export);
        }
        tv_duration.setText(selectStr);

        if(mediaPlayer != null){
            mediaPlayer.seekTo((int) (cropStart* playSpeed));
        }
    }

    /**
     * Polling message: while the position is before cropEnd, it updates the seek-bar progress and
     * time text and reschedules itself 1000 / 20 = 50 ms later. At or past cropEnd it loops back
     * through seekAndPlay. The pause message pauses and stores 1001, the same value as
     * PLAYBACK_PAUSE.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case uiMsgPlaybackSpeed:
                if (mediaPlayer != null) {
                    currentPlayTime = (int) mediaPlayer.getCurrentPosition();
                    if (currentPlayTime < cropEnd) {
                        airSeekBar.showFrameProgress(true);
                        // Progress is a fraction of the whole timeline. For example, cropStart
                        // 10000 with the position at 25000 on a 60000 ms timeline gives 0.25.
                        float progress = (currentPlayTime - cropStart) / (float) timelineDuration;
                        airSeekBar.setFrameProgress(progress);
                        ScreenUtils.setPlayTimeText(
                                tv_time_select,
                                (int) (mediaPlayer.getCurrentPosition() - cropStart),
                                (int) (cropEnd - cropStart)
                        );
                        uiHandler.sendEmptyMessageDelayed(uiMsgPlaybackSpeed, uiMsgPlaybackSpeed / 20);
                    } else {
                        seekAndPlay();
                    }
                }
                break;
            case uiMsgPlaybackPause:
                pausePlayback();
                mState = uiMsgPlaybackPause;
                break;
            default:
                break;
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing by default.
        return false;
    }

    public void initTextureView() {
        textureView = (TextureView) findViewById(R.id.aliyun_video_textureview);
        sorptionLayout = (SorptionLayout)findViewById(R.id.editor_surface_container);
        // Once the surface is ready, onSurfaceTextureAvailable builds the player.
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        initPlayer(surfaceTexture, false);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onSizeChanged(View view, int left, int right, int oldLeft, int oldRight) {
    }

    /**
     * Pans an oversized video inside its display box. The offset is clamped to half the overflow
     * on each side; for example, a width 120 px larger than the box allows offsets of -60..60. The
     * offset is applied as right and bottom margins.
     */
    @Override
    public void onVideoScroll(float distanceX, float distanceY) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureView.getLayoutParams();

        int videoWidth = lp.width;
        int videoHeight = lp.height;

        if (videoWidth > videoDisplayWidth || videoHeight > videoDisplayHeight) {
            int diffX = videoWidth - videoDisplayWidth;
            int diffY = videoHeight - videoDisplayHeight;
            if (diffX > 0) {
                int halfDiffX = diffX / 2;
                videoOffsetX = (int) (videoOffsetX + distanceX);
                if (videoOffsetX > halfDiffX) {
                    videoOffsetX = halfDiffX;
                }
                if (videoOffsetX < -halfDiffX) {
                    videoOffsetX = -halfDiffX;
                }
            }
            if (diffY > 0) {
                int halfDiffY = diffY / 2;
                videoOffsetY = (int) (videoOffsetY + distanceY);
                if (videoOffsetY > halfDiffY) {
                    videoOffsetY = halfDiffY;
                }
                if (videoOffsetY < -halfDiffY) {
                    videoOffsetY = -halfDiffY;
                }
            }
            lp.setMargins(0, 0, videoOffsetX, videoOffsetY);
        }

        textureView.setLayoutParams(lp);
    }

    /**
     * A tap cycles through the states: not started → seek to cropStart and play, playing → paused,
     * paused → resumed.
     */
    @Override
    public void onVideoSingleTapUp() {
        if (mState == PLAY_VIDEO_DONE) {
            seekAndPlay();
            mState = PLAYBACK_SPEED;
        } else if (mState == PLAYBACK_SPEED) {
            pausePlayback();
            mState = PLAYBACK_PAUSE;
        } else if (mState == PLAYBACK_PAUSE) {
            resumePlayback();
            mState = PLAYBACK_SPEED;
        }
    }

    /**
     * Shifts both ends of the range by the same time delta, keeping its length, then replays from
     * the new start. For example, with 60000 ms, selectTime 30 and slice distance 300, time =
     * 6000; if the last applied value was 4000, the range moves 2000 ms later.
     */
    @Override
    public void onScrollDistance(Long distance, int selectTime) {
        // Returning when the slice distance is 0 also prevents division by zero below.
        if (!enableCount || airSeekBar == null || airSeekBar.getDefaultThumbSliceDistance() == 0) {
            return;
        }
        long time = (timelineDuration * selectTime / airSeekBar.getDefaultThumbSliceDistance());
        long diffTime = (time - scrollAmount);

        if (diffTime == 0) {
            return;
        }
        cropStart = cropStart + diffTime;
        selectStart = cropStart;
        cropEnd = cropEnd + diffTime;
        selectEnd = cropEnd;
        scrollAmount = time;
        selectDurationMs = cropEnd - cropStart;
        seekAndPlay();
    }

    /**
     * Adds getPathID under generate_path_id to the base object ids, creating the map when the base
     * returns null.
     */
    @Override
    public HashMap<String, String> eventObjectId() {
        HashMap<String, String> objectID = super.eventObjectId();
        if (objectID == null) {
            objectID = new HashMap<String, String>();
        }
        objectID.put("generate_path_id", getPathID());
        return objectID;
    }

    /**
     * The order matters here. The permission observer is registered first, the layout is inflated
     * before any findViewById, and parseIntentVal resolves the path before metadata is read. The
     * thumbnail list is deferred to onRequestPermissionsResult while a request is pending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setFullScreen(this, true);
        this.viewModel = ViewModelProviders.of(this).get(PermissionViewModel.class);
        this.viewModel.getPermissionState().observe(this, this::checkStoragePermission);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        screenPoint.set(point.x, point.y);
        screenWidth = point.x;
        // The usable height excludes the navigation bar.
        screenHeight = point.y - ScreenUtils.getNavigationBarHeight(this);
        setContentView(R.layout.camera_activity_crop_speed);
        hasAllPermission = parseIntentVal();
        loadVideoMetadata();
        initViews();
        initTextureView();

        if (!hasAllPermission) {
            initThumbnailList();
        }
        setCameraActivity();

        // Speed crop mode starts from a MediaInfo covering the whole source instead of one read
        // from the intent.
        if (isSpeedCropMode()) {
            createEditableMediaInfo();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables pass through
        // unwrapped. The RuntimeException return type only lets callers write throw
        // sneakyThrow(ex); the method never returns normally.
        throw (T) ex;
    }
}
