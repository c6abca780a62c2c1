/*
 * Final screen before a video or photo post is published: it shows the cover, takes a title of up
 * to 100 characters with #hashtags, and sets visibility and a save-locally choice. Typing or
 * tapping '#' opens a suggestion list (showHashTagSearch, fed by SearchViewModel), and a tapped
 * suggestion is written back into the title through insertHashTag. The post button may first run a
 * check in PublishViewModel whose result calls publish. publish sends users who are not logged in
 * to login or a guide, and their results come back through onActivityResult. navigateHome then
 * copies the title, tags and user ids into uploadVideoInfo and starts the upload. uploadVideoInfo
 * is the state shared by all these steps: onCreate finishes early when it is null, and initViews
 * must run before the hashtag setup because it creates hashTagHelper and the title field.
 */
package com.talriza.chat.camera.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.me.bean.HashTagInfo;
import com.lannetro.common.me.bean.SourceConverter;
import com.lannetro.common.video.AfPhotoInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.common.video.CameraEffectTypeId;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.account.LoginManager;
import com.talriza.chat.camera.recorder.activity.event.EditCoverEvent;
import com.talriza.chat.camera.recorder.common.base.ActivityLauncher;
import com.talriza.chat.camera.recorder.common.util.RecorderUtils;
import com.talriza.chat.common.base.BaseActivity2;
import com.talriza.chat.common.event.RefreshEvent;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.publish.PublishManager;
import com.talriza.chat.common.setting.SettingKey;
import com.talriza.chat.common.util.ClickDebouncer;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.common.util.ToastUtils;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.data.LocalStatusManager;
import com.talriza.chat.data.count.Event1Min;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.hashtag.HashTagEditableFactory;
import com.talriza.chat.hashtag.HashTagHelper;
import com.talriza.chat.hashtag.HashTagInputFilter;
import com.talriza.chat.module.base.util.Md5Util;
import com.talriza.chat.module.publish.adapter.HashTagAdapter;
import com.talriza.chat.module.publish.dialog.PublishAuthDialog;
import com.talriza.chat.module.publish.viewmodel.PublishViewModel;
import com.talriza.chat.module.search.SearchResultData;
import com.talriza.chat.module.search.SearchViewModel;
import com.talriza.chat.module.verify.VerifyHelper;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.ui.activity.home.bean.OnErrorBean;
import com.talriza.chat.upload.task.UploadTask;
import com.talriza.chat.widget.afrecyclerview.HashTagTouchListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

@Route(path = "/main/publish_media")
public class PublishMediaActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Log tag taken from the runtime class, so a subclass would log under its own name.
     */
    private final String tag = getClass().getSimpleName();

    private ImageView backButton;//返回按钮
    private ImageView coverImage;//封面缩略图
    private TextView postButton;//发布按钮
    private CheckBox saveCheckBox;//是否保存勾选框
    private TextView saveTextView;//是否保存提示框
    /**
     * Shows the title length as "n/100".
     */
    private TextView textCountView;

    private EditText titleEditText;//输入标题
    private RecyclerView hashTagRecyclerView;
    private HashTagAdapter hashTagAdapter;
    private HashTagHelper hashTagHelper;
    /**
     * Main-looper handler; onDestroy drops any callbacks still queued on it.
     */
    private Handler handler;
    /**
     * Replaced by the cover path returned from the cover editor, and sent out in EditCoverEvent.
     */
    private String coverPath;//封面路径
    private long videoTime;//视频时长
    /**
     * Source key read from the "key_mv_from" extra; used only by the publish stats event.
     */
    private String mvFrom;

    private SearchViewModel searchViewModel;
    private PublishViewModel publishViewModel;

    private boolean isInitialized =false;
    /**
     * Set when publishing starts so that a second publish from this screen returns early; cleared
     * when the user is sent to login.
     */
    private boolean isPublishing=false;
    private boolean isSearchPending = false;

    private View hashTagContainer;
    private ImageView hashTagArrow;
    private View permissionContainer;
    private TextView permissionTextView;

    private int permissionType = 0;
    /**
     * Current visibility value, shown by updatePermissionText and passed to the permission dialog
     * as its starting choice.
     */
    private int permissionValue = 0;

    private PublishManager publishManager;

    private ClickDebouncer clickFilter;

    private UploadTask uploadTask;

    /**
     * Tag from uploadVideoInfo.tag kept out of the title text, used only when there is no activity
     * title; fillUploadInfo puts it first in the uploaded tag list.
     */
    private HashTagInfo pendingHashTag;

    /**
     * Set by ARouter inject from the launching Intent; every later step dereferences it.
     */
    @Autowired(name = "AfUploadVideoInfo")
    AfUploadVideoInfo uploadVideoInfo;

    /**
     * The order of the setup calls matters: initData sets the upload id before the view models use
     * the info, and initViews creates hashTagHelper and titleEditText before addInitialHashTags
     * and setupTitleInput use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true, true);
        setContentView(R.layout.camera_activity_publish_media);
        // Must run before any use of uploadVideoInfo, which stays null until this call fills it.
        ARouter.getInstance().inject(this);
        if(null==uploadVideoInfo){
            finish();
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        // Created here so showHashTagSearch can use it whenever the first '#' is typed.
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        initData();
        setupViewModels();
        initViews();//初始化元素
        addInitialHashTags();
        setupTitleInput();
        boldPostButton();
        adjustTopMargin();
        isInitialized=false;
        // Paired with releasePublishManager in onDestroy.
        initPublishManager();
    }

    /**
     * Both observers are tied to this activity's lifecycle. For creation type 2 with a video file,
     * the MD5 is computed in the view model and saved by onMd5Result into uploadVideoInfo.
     */
    private void setupViewModels() {
        publishViewModel = new ViewModelProvider(this).get(PublishViewModel.class);
        publishViewModel.getVerifyResultData().observe(this, this::onVerifyResult);
        publishViewModel.getMd5Data().observe(this, this::onMd5Result);

        if (uploadVideoInfo != null && uploadVideoInfo.creationType == 2) {
            String videoFile = uploadVideoInfo.videoFile;
            if (videoFile != null) {
                publishViewModel.computeMd5(videoFile);
            }
        }
    }

    /**
     * An activity title makes its tag part of the visible title text at the start. A bare tag with
     * no activity title becomes pendingHashTag and is not shown.
     */
    private void addInitialHashTags() {
        if (!TextUtils.isEmpty(uploadVideoInfo.activity_title)) {
            HashTagInfo firstActiveTag = new HashTagInfo(uploadVideoInfo.tag, uploadVideoInfo.activity_title, 0L);
            firstActiveTag.setRecommendType(7);

            // The tag is registered with the helper first, so the later insert is treated as a
            // known hashtag.
            hashTagHelper.addHashTag(firstActiveTag);
            insertHashTag(firstActiveTag, null, 0);
        }
        if (TextUtils.isEmpty(uploadVideoInfo.activity_title) && !TextUtils.isEmpty(uploadVideoInfo.tag)) {
            pendingHashTag = new HashTagInfo(uploadVideoInfo.tag, uploadVideoInfo.activity_title, 0L);
            pendingHashTag.setRecommendType(7);
        }

        // Preset tags are inserted one after another at the cursor, which insertHashTag leaves
        // just after each insertion, so they appear in list order.
        List<HashTagInfo> hashTags = uploadVideoInfo.hashTags;
        if (hashTags != null && hashTags.size() > 0) {
            int prevTagEnd = 0;
            for (int i = 0; i < uploadVideoInfo.hashTags.size(); i++) {
                insertHashTag(uploadVideoInfo.hashTags.get(i), null, prevTagEnd);
                prevTagEnd = uploadVideoInfo.hashTags.get(i).getEnd() + 1;
            }
        }
    }

    /**
     * Value 0 shows the everyone text and 1 shows the only-me text. Any other value keeps the
     * previous text but is still stored in permissionValue.
     */
    private void updatePermissionText(int permission) {
        switch (permission) {
            case 0:
                permissionTextView.setText(R.string.camera_publish_permission_content_every_one);
                break;
            case 1:
                permissionTextView.setText(R.string.camera_publish_permission_content_me);
                break;
        }
        this.permissionValue = permission;
    }

    /**
     * Bolds the post label through its paint, so no bold font resource is needed.
     */
    private void boldPostButton() {
        TextPaint tp = postButton.getPaint();
        tp.setFakeBoldText(true);
    }

    /**
     * The listener removes itself on the first layout pass, so the status-bar margin is applied
     * only once. It also starts a LocalStatusManager load if the device is online and nothing has
     * been loaded yet.
     */
    private void adjustTopMargin() {
        View backView=findViewById(R.id.upload_back_btn);
        backView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                backView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The layout pass can still arrive after finish(), and then the view changes are
                // skipped.
                if(isFinishing()){
                    return;
                }
                int margin = ScreenUtils.getStatusBarHeight(getApplicationContext());
                ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) backView.getLayoutParams();
                layoutParams.setMargins(0,margin,0,0);
                backView.setLayoutParams(layoutParams);
                if(NetworkUtils.isConnected(PublishMediaActivity.this.getBaseContext())){
                    if (!LocalStatusManager.getInstance().isLoaded()) {
                        LocalStatusManager.getInstance().load();
                    }
                }
            }
        });
    }

    /**
     * The input filter caps the title at 100 characters, the same limit the counter shows. The
     * editable factory gives the title field its Editable through hashTagHelper.
     */
    private void setupTitleInput() {
        titleEditText.setFilters(new InputFilter[]{
                new HashTagInputFilter(hashTagHelper, 100)
        });
        titleEditText.setEditableFactory(new HashTagEditableFactory(hashTagHelper));
        titleEditText.setSelection(titleEditText.getEditableText().length());
        titleEditText.setOnEditorActionListener((view, id, event) -> onEditorAction(view, id, event));

        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (hashTagHelper == null) {
                    return;
                }

                Editable editable = titleEditText.getText();
                // When the helper finds a tag in the changed range, its first value is used as the
                // search start position and its second as the search word.
                androidx.core.util.Pair<Integer, CharSequence> result = hashTagHelper.findHashTagAt(editable, start, start + count);
                if (result == null) {
                    // A single '#' typed into plain text opens an empty search. For example,
                    // typing '#' after "hello" gives start=5, before=0, count=1.
                    if (count == 1 && before == 0 && s.charAt(start) == '#') {//开始输入话题
                        if (!isHashTagSearchShowing()) {
                            showHashTagSearch(null, start, editable.length());
                        }
                    } else if (count == 0 && before == 1 && start >= 1 && s.charAt(start - 1) == '#') {//删除话题
                        showHashTagSearch(null, start, editable.length());
                    } else {
                        // Any other edit to plain text closes the suggestion list.
                        if (isHashTagSearchShowing() || isSearchPending) {
                            hideHashTagSearch();
                            isSearchPending = false;
                        }
                    }
                } else {
                    if (result.first != null) {//搜索话题
                        showHashTagSearch((CharSequence) result.second, (Integer) result.first, editable.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                textCountView.setText(PublishMediaActivity.this.formatTextCount(len));
            }
        });

        // Refreshes the counter because addInitialHashTags has already put text into the field
        // before this watcher was added.
        final int initialHashTagLength = titleEditText.getText().length();
        textCountView.setText(formatTextCount(initialHashTagLength));
    }

    private void initViews() {
        clickFilter = new ClickDebouncer(getLifecycle());
        backButton = (ImageView) findViewById(R.id.upload_back_btn);
        backButton.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.publish_image);
        coverImage.setOnClickListener(this);
        // The post button's click listener is set through a fresh lookup, before the field below
        // is assigned.
        findViewById(R.id.publish_post_btn).setOnClickListener(this);
        postButton = (TextView) findViewById(R.id.publish_post_btn);
        saveCheckBox = (CheckBox) findViewById(R.id.publish_save_check_box);
        saveTextView = (TextView) findViewById(R.id.publish_save_text);
        textCountView = (TextView) findViewById(R.id.tv_text_count_suggestion);

        // The helper is built with a color resource and is shared with the input filter, the
        // editable factory and publish.
        hashTagHelper = new HashTagHelper(getResources().getColor(R.color.color_fe712a));

        titleEditText = (EditText) findViewById(R.id.publish_title);

        // Shows the length before any preset tags are inserted; setupTitleInput updates it
        // afterwards.
        final int initialHashTagLength = titleEditText.getText().length();
        textCountView.setText(formatTextCount(initialHashTagLength));

        hashTagContainer = findViewById(R.id.camera_publish_hash_tag_container);
        hashTagArrow = findViewById(R.id.camera_publish_hash_tag_enter);
        permissionContainer = findViewById(R.id.camera_publish_permission_container);
        permissionTextView = findViewById(R.id.camera_publish_permission_content);

        hashTagContainer.setOnClickListener(this);
        permissionContainer.setOnClickListener(this);

        // The starting visibility comes from the incoming upload info.
        updatePermissionText(uploadVideoInfo.getVisibility());

        titleEditText.setHint(R.string.post_video_hint_say_something_b);
        // Creation type 2 uses picFile as the cover; any other type uses the first photo's path,
        // and with no photos the cover is left empty.
        if (uploadVideoInfo.creationType == 2) {
            GlideUtil.load(coverImage, uploadVideoInfo.picFile, 0);
        } else {
            List<AfPhotoInfo> photoInfoList = uploadVideoInfo.getPhotoInfoList();
            if (photoInfoList != null && !photoInfoList.isEmpty()) {
                GlideUtil.load(coverImage, photoInfoList.get(0).getPath(), 0);
            }
        }
    }

    /**
     * Runs before setupViewModels, so setUploadId has been called before the MD5 or upload work
     * sees the info.
     */
    private void initData() {
        mvFrom = getIntent().getStringExtra("key_mv_from");
        if (uploadVideoInfo != null) {
            coverPath = uploadVideoInfo.picFile;
            videoTime = uploadVideoInfo.time;
            uploadVideoInfo.setUploadId();
        }
    }

    @Override
    public int getPageId() {
        return 4;
    }

    /**
     * Adds generate_path_id to the base map, and creates the map if the base class returns null.
     */
    @Override
    public HashMap<String, String> eventObjectId() {
        HashMap<String, String> extra = super.eventObjectId();
        if (extra == null) {
            extra = new HashMap<>();
        }
        extra.put("generate_path_id", getPathID());
        return extra;
    }

    @Override
    public int logPageType() {
        return 0;
    }

    /**
     * Puts a '#' at the cursor, or over the selection, so the user can start a tag. Without a
     * selection the insert reaches the text watcher as a single '#' typed, and that opens the
     * search.
     */
    private void insertHashTagToken() {
        if (titleEditText == null) {
            return;
        }

        int cursorIndex = titleEditText.getSelectionStart();
        int endCursorIndex = titleEditText.getSelectionEnd();
        Editable editable = titleEditText.getText();

        int selStart, selEnd;
        // The selection ends can come in either order, so they are sorted into selStart and
        // selEnd.
        if (titleEditText.hasSelection()) {
            if (cursorIndex > endCursorIndex) {
                selStart = endCursorIndex;
                selEnd = cursorIndex;
            } else {
                selStart = cursorIndex;
                selEnd = endCursorIndex;
            }
        } else {
            if (endCursorIndex <= -1) {
                Logger2.d(tag, "no cursor found, skip insertHashTagToken");
                return;
            } else {
                selStart = cursorIndex;
                selEnd = endCursorIndex;
            }
        }

        // A '#' already just before the cursor is reused rather than doubled. For "ab#" with the
        // cursor at 3, the search opens from index 2.
        if (cursorIndex > 0) {
            String cursorletter = editable.toString();
            String letter = String.valueOf(cursorletter.charAt(cursorIndex - 1));
            if (letter.equals("#")) {
                showHashTagSearch(null, cursorIndex - 1, editable.length());
                return;
            }
        }

        editable.replace(selStart, selEnd, "#");//插入#
        selEnd = selStart + 1;
        // The length is checked before moving the cursor so that setSelection gets a valid index.
        if (editable.length() >= selEnd) {
            titleEditText.setSelection(selEnd);
        }
    }

    /**
     * Tests the touch against the view's bounds in window coordinates. The comparisons are strict,
     * so a touch exactly on an edge counts as outside.
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        final int[] pos = new int[2];
        pos[0] = 0;
        pos[1] = 0;
        view.getLocationInWindow(pos);
        final int top = pos[1];
        final int bottom = top + view.getHeight();
        final int left = pos[0];
        final int right = left + view.getWidth();
        return event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
    }

    /**
     * Returns true only when the focused view is the title field, the touch is outside it, and,
     * while suggestions are showing, also outside the list. A tap on a suggestion therefore keeps
     * the keyboard open.
     */
    private boolean isTouchOutsideSearch(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }

        if (view != titleEditText) {
            return false;
        }
        if (isTouchInside(view, event)) {
            return false;
        }
        boolean result = true;
        if (isHashTagSearchShowing()) {
            result = !isTouchInside(hashTagRecyclerView, event);
        }
        return result;
    }

    private boolean isHashTagSearchShowing() {
        return hashTagRecyclerView != null && hashTagRecyclerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks only ACTION_DOWN, and always passes the event on, so normal touch handling still
     * happens.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean touchOutsideSearch = isTouchOutsideSearch(v, event);
            if (touchOutsideSearch) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The keyboard is hidden only when the input method is active for the title field. The
     * suggestion list is hidden even when the token is null.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null && im.isActive(titleEditText)) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        hideHashTagSearch();
    }

    private void onMd5Result(String md5) {
        if (null != uploadVideoInfo) {
            uploadVideoInfo.setMd5(md5);
        }
    }

    /**
     * Done, or action id 0, closes the suggestions. It returns false so the default editor action
     * still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {//Done
            hideHashTagSearch();
        } else if (actionId == 0) {//Enter
            hideHashTagSearch();
        }
        return false;
    }

    private void onPermissionSelected(int value) {
        updatePermissionText(value);
        if (null != uploadVideoInfo) {
            uploadVideoInfo.setVisibility(value);
        }
    }

    /**
     * Passes the adapter's current search word and start position, so insertHashTag can replace
     * the partly typed "#word" instead of adding a second tag.
     */
    private boolean onHashTagItemClick(View view, final int pos, HashTagInfo data, int dataType) {
        if (isFinishing() || data == null) {
            return false;
        }

        return insertHashTag(data, hashTagAdapter.getSearchWord(), hashTagAdapter.getStartPos());
    }

    /**
     * extra holds the title-tag MD5 when there is one, and extra_1 the save flag. extra_2 is set
     * only when the source converts to a value of 0 or more. data is "close_network" when mvFrom
     * is "no_net_popular" and "normal" otherwise.
     */
    private void reportPublishEvent(String md5, int publishSavedId) {
        Event1Min event = StatsReporter.getInstance()
                .createEvent(100020);
        if (md5 != null) {
            event.extra = md5;
        }
        event.extra_1 = String.valueOf(publishSavedId);

        int from = SourceConverter.Companion.composeOutSource2IntSource(mvFrom);
        if (from >= 0) {
            event.extra_2 = String.valueOf(from);
        }

        boolean isOuter = "no_net_popular".equals(mvFrom);
        event.data = isOuter ? "close_network" : "normal";
        StatsReporter.getInstance().report(event, true);
    }

    private void showPermissionDialog() {
        // Starts the dialog at the current permissionValue; a choice comes back through
        // onPermissionSelected.
        PublishAuthDialog dialog = PublishAuthDialog.Companion.newInstance(permissionValue);
        dialog.setOnPermissionSelectedListener(value -> onPermissionSelected(value));
        dialog.show(getSupportFragmentManager(), "PublishAuthDialog");
    }

    @Override
    public void onClick(View v) {
        // One device model uses a 3800 ms debounce for every view. Elsewhere the post button uses
        // 2000 ms and all other views use the debouncer's default.
        if (VshowApplication.osInfo.getModelNumber().equals("TECNO KB3")) {
            if (clickFilter.isFastClick(v, 3800)) {
                return;
            }
        } else if (v.getId() == R.id.publish_post_btn) {
            if (clickFilter.isFastClick(v, 2000)) {
                return;
            }
        } else if (clickFilter.isFastClick(v)) {
            return;
        }

        if (v.getId() == R.id.upload_back_btn) {
            onBackPressed();
        } else if (v == coverImage) {
            //点击封面
        } else if (v.getId() == R.id.publish_post_btn) {
            // A logged-in user with creation type 2 goes through verify first, and onVerifyResult
            // then calls publish. Every other case publishes directly, and publish handles the
            // login redirect.
            if (LoginManager.getInstance().isLoggedIn()) {
                if (uploadVideoInfo.creationType == 2) {
                    publishViewModel.verify(uploadVideoInfo);
                    return;
                }
            }
            publish();
        } else if (v == hashTagContainer) {
            // The hashtag row toggles: while suggestions are showing it closes them, otherwise it
            // focuses the title, opens the keyboard and inserts a '#'.
            if (isHashTagSearchShowing()) {
                hideKeyboard(titleEditText.getWindowToken());
                hideHashTagSearch();
            } else {
                StatsReporter.reportClick(100145);
                titleEditText.requestFocus();
                showKeyboard();
                insertHashTagToken();
            }
        } else if (v == permissionContainer) {
            showPermissionDialog();
        }
    }

    /**
     * On failure it shows the message, if there is one, and notifies the application. publish runs
     * whether or not the check passed.
     */
    private void onVerifyResult(VerifyHelper.VerifyResult result) {
        if (result == null) return;
        if (!result.isPassed()) {
            if (!TextUtils.isEmpty(result.getMessage())) {
                ToastUtils.getInstance().show(getLifecycle(), this, result.getMessage());
            }
            VshowApplication.getInstance().onVerifyFailed();
        }
        publish();
    }

    private void onSearchError(OnErrorBean error) {
        hideHashTagSearch();
    }

    /**
     * With results the arrow turns and the permission row hides; an empty result closes the list.
     */
    private void onSearchResult(SearchViewModel.SearchResult result) {
        hashTagAdapter.setSearchResult(result);
        if (hashTagAdapter.isEmpty()) {
            hideHashTagSearch();
            Logger2.d(tag, "search result is empty ...");
        } else {
            updateHashTagArrow(!hashTagAdapter.isEmpty());
        }
    }

    private void initPublishManager() {
        if (publishManager == null) {
            publishManager = new PublishManager(this);
        }
        publishManager.init();
    }

    private void releasePublishManager() {
        if (publishManager != null) {
            publishManager.release();
        }
    }

    /**
     * Does nothing when the title already has 100 or more characters, or when the search word has
     * 30 or more. The list is built once and then shown again on later calls. Each call marks the
     * adapter as loading and runs an online or offline search from startPos.
     */
    private void showHashTagSearch(CharSequence searchWord, int startPos, int inputLen) {
        if (inputLen >= 100) {
            Logger2.w(tag, "inputLen exceed");
            return;
        }

        if (searchWord != null && searchWord.length() >= 30) {
            Logger2.w(tag, "searchWord exceed");
            return;
        }

        if (hashTagRecyclerView == null) {
            hashTagRecyclerView = new RecyclerView(this);
            // A height of 0 lets the constraints set the height, so the list fills the space
            // between the hashtag row and the save row.
            ConstraintLayout.LayoutParams layoutParams =
                    new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                            0);
            // Constraint value 0 is ConstraintLayout's PARENT_ID, so the list spans the parent's
            // full width.
            layoutParams.startToStart = 0;
            layoutParams.endToEnd = 0;
            layoutParams.topToBottom = R.id.camera_publish_hash_tag_container;
            layoutParams.bottomToTop = R.id.publish_save_container;
            layoutParams.bottomMargin = ScreenUtils.dp2px(this, 5);

            ConstraintLayout parentPanel = (ConstraintLayout) findViewById(R.id.publish_editor);
            parentPanel.addView(hashTagRecyclerView, layoutParams);

            hashTagRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            hashTagRecyclerView.setHasFixedSize(true);
            hashTagRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Loads more results each time scrolling stops. Any other scroll state hides
                    // the keyboard, so the list is not covered.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        searchViewModel.loadMore(hashTagAdapter.getSearchWord(), hashTagAdapter.getStartPos(), hashTagAdapter.getSearchType());
                    } else if (titleEditText != null) {
                        hideKeyboard(titleEditText.getWindowToken());
                    }
                }
            });
        }

        // The adapter, touch listener and LiveData observers are set up only once, so repeated
        // searches do not add duplicate observers.
        if (hashTagAdapter == null) {
            hashTagAdapter = new HashTagAdapter();
            hashTagRecyclerView.setAdapter(hashTagAdapter);
            HashTagTouchListener<HashTagInfo> hashTagMvTouchListener = new HashTagTouchListener<>(this,
                    hashTagAdapter,
                    (view, pos, data, dataType) -> onHashTagItemClick(view, pos, data, dataType));
            hashTagRecyclerView.addOnItemTouchListener(hashTagMvTouchListener);
            searchViewModel.getSearchResultData().observe(this, this::onSearchResult);
            searchViewModel.getErrorData().observe(this, this::onSearchError);
            searchViewModel.loopRetryLiveData().observe(this, this::loopRetry);
        }

        hashTagRecyclerView.setVisibility(View.VISIBLE);
        hashTagAdapter.setLoading(true);
        if (NetworkUtils.isConnected(this)) {
            searchViewModel.search(searchWord, startPos);
        } else {
            searchViewModel.searchOffline(searchWord, startPos, 0);
        }
    }

    /**
     * Does nothing before the list has been created. Otherwise it clears the search state and
     * brings back the arrow and permission row.
     */
    private void hideHashTagSearch() {
        if (hashTagRecyclerView == null) {
            return;
        }
        hashTagRecyclerView.setVisibility(View.GONE);
        searchViewModel.clear();
        updateHashTagArrow(false);
    }

    /**
     * For example, 42 gives "42/100".
     */
    private String formatTextCount(int length) {
        return length + "/100";
    }

    private void showKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
            im.showSoftInput(titleEditText, 1);
        }
    }

    /**
     * The order of steps matters. The composition check and the recording stop come first. The
     * save flag and stats report are recorded on every attempt that passes composition, before the
     * login and duplicate checks. Only then does the upload start, directly or after the guide.
     */
    private void publish() {

        if (!checkComposing()) { // 视频是否处于合成状态。
            return;
        }

        stopEditorRecording();

        Editable title = titleEditText != null ? titleEditText.getText() : null;
        // The MD5 covers the hashtags parsed from the title, or null when the title is empty.
        List<HashTagInfo> titleHashTags = title != null && !TextUtils.isEmpty(title) ? hashTagHelper.getHashTags(title) : null;
        String md5 = Md5Util.encode(titleHashTags, null);

        // A checked box gives flag 0 and an unchecked one gives 1. The flag is stored both as an
        // effect item and as postSaveType.
        int publishSavedFlag = saveCheckBox != null && saveCheckBox.isChecked() ?
                0 :
                1;
        setEffectItem("" + publishSavedFlag, SettingKey.T_SAVED_SELECTED.getDesc());
        uploadVideoInfo.postSaveType = publishSavedFlag;

        reportPublishEvent(md5, publishSavedFlag);

        // Resetting the debouncer lets the first tap after returning from login go through. A
        // successful login resumes in onActivityResult with navigateHome.
        if (!LoginManager.getInstance().isLoggedIn()) {
            ActivityLauncher.startLogin(this, DialogStyles.LOGIN_REQUEST_CODE, "publish_video");
            isPublishing = false;
            if (clickFilter != null) {
                clickFilter.reset();
            }
            return;
        }

        if(isPublishing){
            return;
        }
        isPublishing = true;
        // The user is logged in at this point, so getCurrentUser is dereferenced directly.
        int publishVideoNum = AccountManager.getInstance().getCurrentUser().getPublishedVideoNumber();
        // Users who already have at least one video may see the guide first. Its result, request
        // 2005, goes on to navigateHome whatever the result code.
        if(ActivityLauncher.shouldShowGuide() && publishVideoNum >=1) {
            ActivityLauncher.startGuideForResult(this, 2005, "publish_video");
        }else{
            navigateHome();
        }
    }

    private void stopEditorRecording() {
        LoginManager.getInstance().stopEditorRecording();
    }

    /**
     * The arrow is turned 90 degrees while there are results, and the permission row is hidden
     * then so the list has room.
     */
    private void updateHashTagArrow(boolean up) {
        hashTagArrow.setRotation(up ? 90.0F : 0.0F);
        permissionContainer.setVisibility(up ? View.GONE : View.VISIBLE);
    }

    /**
     * Updates the effect entry with a matching item_type, or adds one. The loop does not stop at
     * the first match, so with duplicate types the last one is updated. For example, flag 1 gives
     * an entry whose item_type is the saved-selected key and whose item_id is "1".
     */
    protected void setEffectItem(String item_id, String item_type) {
        if (uploadVideoInfo.mCameraEffect == null) {
            uploadVideoInfo.mCameraEffect = new ArrayList<>();
        }

        CameraEffectTypeId itemTypeSelected = null;
        for (CameraEffectTypeId itemTypeId : uploadVideoInfo.mCameraEffect) {
            if (TextUtils.equals(itemTypeId.item_type, item_type)) {
                itemTypeSelected = itemTypeId;
            }
        }
        if (itemTypeSelected == null) {
            itemTypeSelected = new CameraEffectTypeId();
            uploadVideoInfo.mCameraEffect.add(itemTypeSelected);
        }
        itemTypeSelected.item_id = item_id;
        itemTypeSelected.item_type = item_type;
    }

    private boolean checkComposing() {
        // Publishing is refused while composition is still running, and a toast asks the user to
        // wait.
        if (RecorderUtils.getInstance().isComposing()) {
            ToastUtils.getInstance()
                    .show(this, R.string.aliyun_wait_video_composing);
            return false;
        }
        return true;
    }

    @Override
    protected boolean isTranslucentPage() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2004 returns a cover thumbnail path and/or upload params. Only the cover and the
        // music fields are taken from that result.
        if (requestCode == 2004) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                if (data.getStringExtra("svideo_thumbnail") != null) {
                    String editCoverPath = data.getStringExtra("svideo_thumbnail");
                    if (!TextUtils.isEmpty(editCoverPath)) {
                        coverPath = editCoverPath;
                        uploadVideoInfo.picFile = editCoverPath;
                        GlideUtil.load(coverImage, editCoverPath, 0);

                        postEditCoverEvent();
                    }
                }
                if (data.getSerializableExtra("upload_video_param") != null) {
                    AfUploadVideoInfo info =
                            (AfUploadVideoInfo) data.getSerializableExtra("upload_video_param");
                    if (info != null) {
                        copyMusicInfo(uploadVideoInfo, info);
                    }
                }
            }
        } else if (requestCode == DialogStyles.LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                navigateHome();
            }
        }else if(requestCode==2005){
            navigateHome();
        }
    }

    /**
     * The user ids, title, tags and path id are written into uploadVideoInfo before startUpload
     * receives it. Navigation to the home tab follows straight after.
     */
    private void navigateHome() {
        uploadVideoInfo.userId = AccountManager.getInstance().getCurrentUser().getId();
        uploadVideoInfo.lannetroId = AccountManager.getInstance().getCurrentUser().lannetro_id;
        fillUploadInfo(uploadVideoInfo);//保存用户输入的信息
        ensureLogPathId(uploadVideoInfo);
        publishViewModel.startUpload(uploadVideoInfo);//提交信息去开始上传

        ARouter.getInstance().build("/home/home_tab").
                withInt("home_type", 1)
                .navigation();
    }

    /**
     * A non-empty title replaces the tag list with the tags parsed from the text, and an empty
     * title clears it. pendingHashTag is then put first. For example, title "hi #a" with pending
     * tag t gives [t, a].
     */
    private void fillUploadInfo(AfUploadVideoInfo info) {
        Editable editable = titleEditText.getText();
        if (!TextUtils.isEmpty(editable)) {
            info.title = editable.toString();
            info.hashTags = hashTagHelper.getHashTags(editable);
        } else {
            info.title = "";
            if (info.hashTags != null) {
                info.hashTags.clear();
            }
        }
        if (pendingHashTag != null) {
            if (info.hashTags == null) {
                info.hashTags = new ArrayList<>();
            }
            info.hashTags.add(0, pendingHashTag);
        }
    }

    /**
     * Keeps a path id that is already set and fills one in only when it is empty.
     */
    private void ensureLogPathId(AfUploadVideoInfo info) {
        if (TextUtils.isEmpty(info.logPathId)) {
            info.logPathId = getPathID();
        }
    }

    /**
     * Cancels with interruption and drops the reference, so a second call does nothing.
     */
    private void releaseUploadTask() {
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;
        }
    }


    /**
     * Writes "#name " over the selection, over the cursor, or over a partly typed tag, and returns
     * false when there is no cursor or the name is empty. For example, with text "#ab", the cursor
     * at 3, input "ab" and startPos 0, the span "#ab" matches and is replaced by "#abc ", and the
     * cursor moves to 5.
     */
    private boolean insertHashTag(HashTagInfo data, String inputName, int startPos) {
        if (titleEditText == null || data == null || TextUtils.isEmpty(data.getName())) {
            return false;
        }

        String prefix = "#";
        if (!TextUtils.isEmpty(inputName)) {
            if (!inputName.startsWith("#")) {
                inputName = "#" + inputName;
            }
        }

        String displayName = data.getName();
        int start;
        int end;
        int cursorIndex = titleEditText.getSelectionStart();
        int endCursorIndex = titleEditText.getSelectionEnd();
        Editable editable = titleEditText.getText();
        int length = editable.length();

        if (titleEditText.hasSelection()) {
            if (cursorIndex > endCursorIndex) {
                start = endCursorIndex;
                end = cursorIndex;
            } else {
                start = cursorIndex;
                end = endCursorIndex;
            }
        } else {
            if (endCursorIndex <= -1) {
                Logger2.d(tag, "no cursor found, skip add hash tag '" + displayName + "'");
                return false;
            }
            start = cursorIndex;
            end = endCursorIndex;

            // When no word has been typed, a '#' just before the cursor is kept and the prefix is
            // dropped.
            if (TextUtils.isEmpty(inputName)) {
                // a '#' right before the cursor is reused
                if (endCursorIndex > 0 && editable.charAt(endCursorIndex - 1) == '#') {
                    prefix = "";
                }
            } else if (endCursorIndex >= startPos) {
                // The typed span is replaced only if the helper's matcher matches the whole text
                // from startPos to the cursor. Otherwise the tag is inserted at the cursor.
                CharSequence charSequence = editable.subSequence(startPos, endCursorIndex);
                Matcher matcher = hashTagHelper.getMatcher(charSequence);
                if (matcher.find() && matcher.start() == 0 && matcher.end() == charSequence.length()) {
                    start = startPos;
                    end = start + inputName.length();
                }
            }
        }

        // The tag is registered before the text is replaced, so the helper knows it when the edit
        // goes through the filter and editable factory.
        hashTagHelper.addHashTag(data);

        CharSequence followingChar = "";
        // Reads the next character only when one exists past end.
        if (length > end) {
            followingChar = editable.subSequence(end, end + 1);
        }
        String blank = " ";
        // No space is added when the next character is already a space, which avoids a double
        // blank.
        boolean hasBlankChar = blank.contentEquals(followingChar);
        followingChar = hasBlankChar ? "" : blank;
        StringBuilder builder = new StringBuilder();
        builder.append(prefix)
                .append(displayName)
                .append(followingChar);
        blank = builder.toString();
        editable.replace(start, end, blank);
        end = blank.length() + start;
        // The length is checked before moving the cursor past the inserted text.
        if (editable.length() >= end) {
            titleEditText.setSelection(end);
        }

        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears queued handler work, cancels any upload task and releases the publish manager when
     * the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        releaseUploadTask();
        releasePublishManager();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Back first closes the suggestion list and leaves the page only when the list is not showing.
     */
    @Override
    public void onBackPressedSupport() {
        if (isHashTagSearchShowing()) {
            hideHashTagSearch();
            return;
        }

        super.onBackPressedSupport();
    }

    /**
     * A successful type-101 event carrying SearchResultData loads more results. It uses the
     * adapter's current query when the adapter exists, and the event's own query otherwise.
     */
    @Override
    public void onRefreshData(RefreshEvent event) {
        if (event != null && event.isSuccess() && 101 == event.getType()) {
            Serializable data = event.getData();
            if (data instanceof SearchResultData && searchViewModel != null) {
                if (hashTagAdapter != null) {
                    searchViewModel.loadMore(hashTagAdapter.getSearchWord(), hashTagAdapter.getStartPos(), hashTagAdapter.getSearchType());
                } else {
                    SearchResultData searchResultData = (SearchResultData) data;
                    String input = searchResultData.getSearchWord();
                    int pos = searchResultData.getStartPos();
                    int type = searchResultData.getSearchType();
                    searchViewModel.loadMore(input, pos, type);
                }
            }
        }
    }

    /**
     * Copies only the music fields, so the cover, title and other data already on dest are kept.
     */
    public void copyMusicInfo(AfUploadVideoInfo dest, AfUploadVideoInfo src) {
        dest.choose_audio = src.choose_audio;
        dest.m_start_time = src.m_start_time;
        dest.m_during_time = src.m_during_time;
        dest.m_need_crop = src.m_need_crop;
        dest.music_id = src.music_id;
        dest.music_title = src.music_title;
        dest.music_url = src.music_url;
    }

    /**
     * Sends the current coverPath on the default greenrobot EventBus after the cover changes.
     */
    private void postEditCoverEvent() {
        EditCoverEvent event = new EditCoverEvent(coverPath);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

}
