/*
 * Screen for making an MV. It takes the MV description from the route extras or loads it by mv_id,
 * hosts MvMakeFragment, and reacts to events from MvMakeViewModel. Those events open the image
 * picker (request 12), apply text, count selected images for stats, go back, or open the post
 * screen (request 13), and a successful post closes this screen. parseIntent reads the injected
 * mvDetailInfo and mvId, so injection in onInitView has to run before onInitData.
 */
package com.talriza.chat.camera.mv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.create.home.bean.MvModel;
import com.lannetro.lite.R;
import com.lannetro.net.BaseResponse;
import com.lannetro.statistics.open.StatisticsSdk;
import com.talriza.chat.camera.mv.fragment.MvMakeFragment;
import com.talriza.chat.camera.mv.viewmodel.MvMakeViewModel;
import com.talriza.chat.core.log.PageViewLog;
import com.talriza.chat.common.manager.activity.ActivityStackManager;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.ui.activity.image.ImageSelectActivity;

import app.mv.detail.viewmodel.MvDetailViewModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/main/make_mv")
public class MvMakeActivity extends BaseActivity {

    @Override
    public int getPageId() {
        return 30;
    }

    private MvMakeViewModel makeViewModel;
    private MvDetailViewModel detailViewModel;
    private MvMakeFragment mvFragment = null;

    @Autowired(name = "mvInfo")
    MvDetailInfo mvDetailInfo;

    @Autowired(name = "invest_id")
    String investId;

    @Autowired(name = "invest_title")
    String investTitle;

    @Autowired(name = "mv_id")
    String mvId;

    private String defaultImagePath;
    private AfUploadVideoInfo uploadInfo;
    private int selectedImageCount;
    private String mvFrom;

    @Override
    protected boolean isCustomized() {
        return true;
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        ActivityStackManager.getInstance().register(this);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // View models are bound first because parseIntent may call detailViewModel.loadMvDetail,
        // and setMvInfo needs makeViewModel.
        bindViewModels();
        parseIntent();
        makeViewModel.setMvInfo(mvDetailInfo);
        loadDefaultImage();
        // When the MV still has to be fetched by id, the fragment is shown later, from
        // onMvDetailLoaded.
        if (mvDetailInfo != null) {
            showMvFragment(savedInstanceState);
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.camera_activity_router);
        // Populates the @Autowired fields; reportGeneratePath just below reads investId and mvId,
        // so this call must come first.
        ARouter.getInstance().inject(this);
        setCameraActivity();
        reportGeneratePath();
    }

    @Override
    public HashMap<String, String> eventObjectId() {
        // Adds the generate path id to whatever the base class supplies, starting from an empty
        // map when the base class returns null.
        HashMap<String, String> map = super.eventObjectId();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("generate_path_id", getPathID());
        return map;
    }

    @Override
    public HashMap<String, String> eventResultSet() {
        // pic_nums is added only once countImages has seen at least one selected image.
        HashMap<String, String> map = super.eventResultSet();
        if (map == null) {
            map = new HashMap<>();
        }
        if (selectedImageCount > 0) {
            map.put("pic_nums", selectedImageCount + "");
        }

        return map;
    }

    @Override
    public boolean isDarkStatusBar() {
        return ScreenUtils.isDarkStatusBar(this);
    }

    @Override
    protected void reportPageView() {
        PageViewLog logInfo = new PageViewLog();
        // The object id stays null until the MV details are known.
        logInfo.objectId = mvDetailInfo == null ? null : mvDetailInfo.getMv_id();
        logInfo.source = mvFrom;
        pvLog(logInfo);
    }

    private void submitText(String text) {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        makeViewModel.applyText(mvDetailInfo, text, screenWidth, screenHeight);
    }

    private void reportGeneratePath() {
        // Builds a type-4 statistics event recording how this screen was reached: the path id
        // always, the topic and source fields only when non-empty, and the MV id from the loaded
        // info or else from the mv_id extra.
        com.lannetro.statistics.open.StatisticsEvent statisticsEvent = new com.lannetro.statistics.open.StatisticsEvent();
        statisticsEvent.setEventName("generate_path_id");
        statisticsEvent.setEventType(4);
        HashMap<String, String> data = new HashMap<>();
        data.put("generate_path_id", getPathID());

        if (!TextUtils.isEmpty(investId)) {
            data.put("topic_id", investId);
        }

        if (!TextUtils.isEmpty(getLogInfoModel().getSourceApp())) {
            data.put("source_app", getLogInfoModel().getSourceApp());
        }

        if (!TextUtils.isEmpty(getLogInfoModel().getSourceUrl())) {
            data.put("source_url", getLogInfoModel().getSourceUrl());
        }

        if (!TextUtils.isEmpty(getLogInfoModel().getSourceMessageId())) {
            data.put("source_message_id", getLogInfoModel().getSourceMessageId());
        }
        data.put("mv_id", mvDetailInfo == null ? mvId : mvDetailInfo.getMv_id());

        statisticsEvent.setParams(data);
        StatisticsSdk.INSTANCE.add(statisticsEvent);
    }

    private void navigateToPost(List<String> sourceList) {
        // Upload info is created only when none came in the intent, and its size falls back to
        // 544x960 when the view model is absent.
        if (uploadInfo == null) {
            uploadInfo = new AfUploadVideoInfo();
            int width = makeViewModel == null ? 544 : makeViewModel.getVideoWidth();
            int height = makeViewModel == null ? 960 : makeViewModel.getVideoHeight();
            uploadInfo.width = width;
            uploadInfo.height = height;
        }

        Postcard postcard = ARouter.getInstance().build("/main/post_mv")
                .withSerializable("mvInfo", mvDetailInfo)
                .withSerializable("source_list", new ArrayList<>(sourceList))
                .withString("invest_id", investId)
                .withString("invest_title", investTitle)
                .withSerializable("uploadInfo", uploadInfo)
                .withSerializable("LOG_INFO_MODEL", getLogInfoModel());
        // Logged-in users get the view model's save flag, or false when it is unset; guests always
        // get save=true.
        if (isLogin()) {
            postcard.withBoolean("save", makeViewModel.getSaveFlag().getValue() == null ? false : makeViewModel.getSaveFlag().getValue());
        } else {
            postcard.withBoolean("save", true);
        }
        // Request code 13 routes the post screen's result back to onActivityResult.
        postcard.navigation(this, 13);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful post closes this screen, and any other result from the post screen is
        // forwarded to the fragment. Image picker results (12) go to the fragment too, once it
        // exists.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                finish();
            } else {
                if (null != mvFragment) {
                    mvFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
            return;
        }
        if (requestCode == 12 && null != mvFragment) {
            mvFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onBackResult(Boolean result) {
        // Any non-null value, true or false, triggers back navigation.
        if (null != result) {
            onBackPressedSupport();
        }
    }

    private void onMvDetailLoaded(BaseResponse<MvModel> result) {
        // Only code 0 with non-null data counts as success, and both failure cases show the same
        // toast. On success the fragment is added as on first creation.
        if (result.getCode() == 0) {
            if (result.getData() != null) {
                mvDetailInfo = result.getData().toMvDetail();
                makeViewModel.setMvInfo(mvDetailInfo);
                showMvFragment(null);
            } else {
                showToast(R.string.get_mv_failed);
            }
        } else {
            showToast(R.string.get_mv_failed);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The injected field takes precedence and the raw intent extra is the second try; only
            // if neither holds an MvDetailInfo is the MV fetched by mv_id.
            if (mvDetailInfo == null) {
                Serializable mvInfo = intent.getSerializableExtra("mvInfo");
                if (mvInfo instanceof MvDetailInfo) {
                    mvDetailInfo = (MvDetailInfo) mvInfo;
                } else if (!TextUtils.isEmpty(mvId)) {
                    detailViewModel.loadMvDetail(mvId);
                }
            }

            Serializable info = intent.getSerializableExtra("uploadInfo");
            if (info instanceof AfUploadVideoInfo) {
                uploadInfo = ((AfUploadVideoInfo) info);
            }

            mvFrom = intent.getStringExtra("mvFrom");

            // Event 100078 is reported with the MV id when the screen came from the system album
            // or from a play_mv_share_image upload.
            if (TextUtils.equals("from_system_album", mvFrom)) {
                StatsReporter.report(100078, "5", mvDetailInfo == null ? mvId : mvDetailInfo.getMv_id());
            } else {
                if (uploadInfo != null && TextUtils.equals(uploadInfo.camera_from, "play_mv_share_image"))
                    StatsReporter.report(100078, "5", mvDetailInfo == null ? mvId : mvDetailInfo.getMv_id());
            }

            defaultImagePath = intent.getStringExtra("key_default_image");
        }
    }

    private void countImages(List<String> list) {
        // A null list counts as zero images.
        selectedImageCount = list == null ? 0 : list.size();
    }

    private void showMvFragment(Bundle savedInstanceState) {
        // On restore the fragment manager recreates the fragment, so a new one is added only on
        // first creation, and mvFragment then refers to the recreated one.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mvFragment = MvMakeFragment.newInstance(mvDetailInfo, mvFrom, getLogInfoModel())).commit();
        } else if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof MvMakeFragment) {
            mvFragment = (MvMakeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    private void selectImage(Integer id) {
        launchImageSelect(id, null, 0, 0);
    }

    private void launchImageSelect(Integer id, String title, int defaultWidth, int defaultHeight) {
        // The view model's size for this slot replaces the defaults only when it is exactly a
        // width-height pair. Because selectImage passes zero defaults, nothing opens unless the
        // view model supplies a positive size.
        int[] size = makeViewModel == null ? null : makeViewModel.getImageSize(id);
        int width = defaultWidth;
        int height = defaultHeight;
        if (null != size && size.length == 2) {
            width = size[0];
            height = size[1];
        }
        // The picker is started only while this activity is resumed.
        if (width > 0 && height > 0 && isActivityResumed()) {
            ImageSelectActivity.start(this, width, height, 12, "", "", title, id);
        }
    }

    private void bindViewModels() {
        makeViewModel = new ViewModelProvider(this).get(MvMakeViewModel.class);
        detailViewModel = new ViewModelProvider(this).get(MvDetailViewModel.class);
        // Each observer is bound to this activity's lifecycle, so events are delivered only while
        // the activity is active.
        makeViewModel.getSelectImageEvent().observe(this, id -> selectImage(id));
        makeViewModel.getPostEvent().observe(this, strings -> navigateToPost(strings));
        makeViewModel.getImageListData().observe(this, strings -> countImages(strings));
        makeViewModel.getBackEvent().observe(this, result -> onBackResult(result));
        makeViewModel.getTextEvent().observe(this, text -> submitText(text));
        detailViewModel.getMvDetail().observe(this, result -> onMvDetailLoaded(result));
    }

    /** A picture shared into the app fills the first slot. */
    private void loadDefaultImage() {
        if (!TextUtils.isEmpty(defaultImagePath) && null != makeViewModel) {
            Uri uri;
            // Strings starting with content or file are parsed as URIs, absolute paths are wrapped
            // as file URIs, and anything else is parsed as is. The image is then loaded at
            // 544x960.
            if (defaultImagePath.startsWith("content") || defaultImagePath.startsWith("file")) {
                uri = Uri.parse(defaultImagePath);
            } else if (defaultImagePath.startsWith("/")) {
                uri = Uri.fromFile(new File(defaultImagePath));
            } else {
                uri = Uri.parse(defaultImagePath);
            }
            makeViewModel.loadImage(uri, 544, 960, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void finish() {
        super.finish();
    }
}
