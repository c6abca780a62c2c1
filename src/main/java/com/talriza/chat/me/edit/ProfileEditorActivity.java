/*
 * Lets the signed-in user edit their cached profile: avatar, name, gender, birthday, bio and
 * lannetro id, and bind a phone number when none is set. initData fills the widgets from
 * AfUserInfo and keeps original* copies. readInputs copies the widgets into edited* fields, which
 * hasUnsavedChanges compares on back and onDoneClicked validates and sends through editProfile.
 * Avatar changes run from the picker dialog through camera or gallery, then onActivityResult and
 * uploadAvatar, which uploads the processed image and keeps the returned URL in newAvatarUrl until
 * the profile is saved. The PROFILE_TYPE extra switches to a layout titled me_sign_up (1) or to a
 * screen that opens with the id field focused (2).
 */
package com.talriza.chat.me.edit;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.common.config.FeatureSwitch;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.permission.PermissionHelper;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.common.ui.ConfirmDialog;
import com.talriza.chat.common.utils.DensityUtils;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.common.utils.FileUtils;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.common.permission.viewmodel.PermissionViewModel;
import com.talriza.chat.common.permission.viewmodel.state.PermissionState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.event.CoverUpdateEvent;
import app.common.storage.util.AppStorageUtils;
import de.greenrobot.event.EventBus;
import com.talriza.chat.me.edit.dialog.EditDialogManager;
import com.talriza.chat.me.login.verification.phonecheck.PhoneCheckActivity;
import com.talriza.chat.net.HttpUtils;
import com.talriza.chat.net.UseOkHttp;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.ui.customview.SoftKeyboardWatcher;
import com.talriza.chat.utils.AvatarProcessor;
import com.talriza.chat.helper.ClickAnimator;
import com.talriza.chat.utils.CountryUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.aliyun.quview.CircularImageView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfileEditorActivity extends BaseActivity implements View.OnClickListener, EditDialogManager.EditDialogListener, View.OnTouchListener {

    /**
     * The name watcher shows its toast only when the text length equals this value exactly, so the
     * toast appears when typing the 16th character and not on each later change.
     */
    final int nameMaxLength = 16;
    /**
     * Same rule as nameMaxLength, applied to the lannetro id field by its own watcher; the id
     * selection in initData is also capped at 16.
     */
    final int idMaxLength = 16;
    private ImageView backIcon;
    private TextView doneText;
    private EditText lannetroIdEdit;
    private TextView phoneBindText;
    private View bindPhoneArrow;
    private CircularImageView avatarView;
    private ImageView vipIcon;
    private EditText nameEdit;
    private TextView genderText;
    private TextView birthdayText;
    private boolean enabledFlag = true;
    private TextView phoneText;
    private View phoneLayout;
    private View lannetroIdLayout;
    /**
     * Each original* field holds the value loaded in initData, and each edited* field is refilled
     * by readInputs. hasUnsavedChanges and the save callback compare these pairs, so a field only
     * changes the stored profile when the two values differ.
     */
    private String originalAvatarUrl;
    private String originalName;
    private String editedName;
    private String editedGender;
    private String originalGender;
    private String editedBirthday;
    private String originalBirthday;
    private EditText bioEdit;
    private TextView bioLengthText;
    private String originalBio;
    private String editedBio;
    /**
     * Starts equal to originalLannetroId and is overwritten by readInputs with the trimmed text of
     * the id field.
     */
    private String editedLannetroId;
    private String originalLannetroId;
    private UseOkHttp httpClient;
    private AfUserInfo userInfo;
    private EditDialogManager editDialogManager;
    private TimePickerView timePicker;
    /**
     * Set only when takePhoto falls back to a MediaStore entry as the camera output;
     * onActivityResult uploads from it after a successful capture.
     */
    private Uri cameraImageUri;
    private PermissionViewModel profileViewModel;
    /**
     * Updated on each ACTION_DOWN by onTouch; scrollToFocusedInput does nothing unless the last
     * touch went to the bio field.
     */
    private boolean bioTouched;
    private ScrollView scrollView;
    private Bitmap avatarBitmap;
    /**
     * Starts as the current avatar URL and is replaced by the URL that the image upload returns.
     * editProfile sends it, and hasUnsavedChanges reports a change once it differs from
     * originalAvatarUrl.
     */
    private String newAvatarUrl;
    /**
     * Camera output file in the temp image directory. Each takePhoto call deletes the previous one
     * and creates a new one, and sets it to null when the MediaStore fallback is used instead.
     */
    private File cameraTempFile;
    private File tempFile;
    /**
     * Read from the PROFILE_TYPE extra, defaulting to 0. Value 1 selects the sign-up layout and
     * skips the unsaved-changes prompt; value 2 locks the name field and focuses the id field at
     * start.
     */
    private int profileType = 0;
    /**
     * True while AvatarProcessor is working on a picked image, so getPageId reports the other page
     * id for that span.
     */
    private boolean uploading;
    private TextView lannetroTipsText;
    /**
     * Holds the first positive keyboard height reported and keeps it afterwards. The type-1 scroll
     * math relies on it, so bio typing in that mode does not scroll until it is set.
     */
    private int keyboardHeight = 0;
    /**
     * Local path of the captured or picked image. After a successful upload it becomes the
     * processed file's path, and it is posted in CoverUpdateEvent on save, where it can still be
     * null if the avatar was not changed.
     */
    private String imagePath;

    @Override
    public int getPageId() {
        // uploadAvatar ends the current page and starts it again around the flag change, so the
        // tracker records the processing time under 72 and the rest under 70.
        return uploading ? 72 : 70;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initData(Bundle savedInstanceState) {
        // Snapshot of the cached account. The original* values read here are the baseline for
        // change detection and decide which fields the save callback writes back.
        userInfo = AccountManager.getInstance().getUserInfo();
        originalAvatarUrl = userInfo.getAvatarUrl();
        newAvatarUrl = originalAvatarUrl;
        originalName = userInfo.getName();
        originalBirthday = userInfo.getBirthday();
        originalBio = userInfo.getUser_bio();
        originalLannetroId = userInfo.lannetro_id;
        editedLannetroId = originalLannetroId;
        GlideUtil.loadAvatar(avatarView, originalAvatarUrl);
        if (userInfo.isVIP()) {
            vipIcon.setBackgroundResource(R.drawable.ic_v);
        }
        nameEdit.setText(originalName);
        // While edit_status is 0 the id stays editable and its tips are shown. Otherwise the id is
        // shown disabled and the tip text is cleared and shrunk to 1 px high. The save callback
        // sets edit_status to 1 after an id change, which locks the id on the next visit.
        if (userInfo.getEdit_status() == 0) {
            lannetroIdLayout.setVisibility(View.VISIBLE);
            lannetroIdEdit.setText(originalLannetroId);
            lannetroTipsText.setText(R.string.edit_vskitid_tips);
            ViewGroup.LayoutParams layout = lannetroTipsText.getLayoutParams();
            layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lannetroTipsText.setLayoutParams(layout);
        } else {
            lannetroIdEdit.setText(originalLannetroId);
            lannetroIdEdit.setEnabled(false);
            lannetroTipsText.setText(R.string.empty);
            ViewGroup.LayoutParams layout = lannetroTipsText.getLayoutParams();
            layout.height = 1;
            lannetroTipsText.setLayoutParams(layout);
        }

        nameEdit.setSelection(nameEdit.length());
        // originalGender is set only for these two cases. For any other gender it keeps its
        // previous value, which is null on a fresh activity.
        if (userInfo.isFemale()) {
            genderText.setText(R.string.female);
            originalGender = "F";
        } else if (userInfo.isMale()) {
            genderText.setText(R.string.male);
            originalGender = "M";
        }
        // A bound phone shows the formatted number with no arrow. Only the unbound case gets a
        // click listener on the row, which leads to PhoneCheckActivity.
        if (!TextUtils.isEmpty(userInfo.phone)) {
            phoneText.setText(getPhoneDisplay());
            phoneBindText.setText(R.string.me_login_phone);
            bindPhoneArrow.setVisibility(View.GONE);
        } else {
            phoneBindText.setText(R.string.phone_bind);
            bindPhoneArrow.setVisibility(View.VISIBLE);
            phoneText.setText("");
            bindClickListener(phoneLayout);
        }
        birthdayText.setText(originalBirthday);
        bioEdit.setText(originalBio);
        // Puts the cursor at the end only for bios within 120 characters, the same limit the
        // counter shows as n/120.
        if (originalBio.length() <= 120) {
            bioEdit.setSelection(originalBio.length());
        }
        // The picker runs from 1 January 1900 (Calendar months start at 0) to the current moment,
        // with blank unit labels. A chosen date goes to onDatePicked.
        Calendar beginDate = Calendar.getInstance();
        beginDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        timePicker = new TimePickerBuilder(this, (date, v) -> {
            onDatePicked(date, v);
        }).setRangDate(beginDate, endDate)
                .setDividerColor(getResources().getColor(R.color.black_20_p))
                .setLabel("", "", "", "", "", "")
                .build();
        // The picker opens on today when there is no birthday, otherwise on the stored yyyy-MM-dd
        // value; "1990-03-05" opens on 5 March 1990. If parsing fails, only the stack trace is
        // printed and the picker keeps its default date.
        if (TextUtils.isEmpty(originalBirthday)) {
            timePicker.setDate(Calendar.getInstance());
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                //使用simpleDateFormat的parse()方法生成Date
                Date date2 = simpleDateFormat.parse(originalBirthday);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date2);
                timePicker.setDate(calendar);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == nameMaxLength) {
                    showToast(R.string.me_edit_toast_name);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Each bio change makes the counter visible and shows the length, for example "37/120". It
        // then schedules a scroll unless the mode is 1 with no keyboard height known yet, because
        // the type-1 scroll offset subtracts from keyboardHeight.
        bioEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bioLengthText.setVisibility(View.VISIBLE);
                if (keyboardHeight > 0 || profileType != 1) {
                    scheduleScroll();
                }
                bioLengthText.setText(s.length() + "/120");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lannetroIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == idMaxLength) {
                    showToast(R.string.me_edit_toast_maxid);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only keyboard appearance matters here: the first height is kept and a scroll toward the
        // focused input is posted. Hiding the keyboard does nothing.
        SoftKeyboardWatcher.observe(this, new SoftKeyboardWatcher.Listener() {
            @Override
            public void onKeyboardHide(int height) {

            }

            @Override
            public void onKeyboardShow(int height) {
                if (keyboardHeight <= 0) {
                    keyboardHeight = height;
                }
                scheduleScroll();
            }
        });
        // In mode 2 the name field cannot take focus until it is touched, and blockNameFocus turns
        // focus back on at that touch. The id field gets focus with the cursor at the end, up to
        // position 16. The keyboard request is posted 50 ms later so the focus change has taken
        // effect first.
        if (profileType == 2) {
            nameEdit.setFocusableInTouchMode(false);
            nameEdit.setOnTouchListener((v, event) -> blockNameFocus(v, event));
            lannetroIdEdit.requestFocus();
            lannetroIdEdit.setSelection(Math.min(lannetroIdEdit.length(), 16));
            lannetroIdEdit.postDelayed(() -> showIdKeyboard(), 50);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Binds the widgets and routes their clicks to onClick. The touch listeners on name and
        // bio feed bioTouched. applyProfileTypeUi expects profileType to be read from the intent
        // already.
        backIcon = findViewById(R.id.iv_back);
        doneText = findViewById(R.id.tv_done);
        avatarView = findViewById(R.id.civ_user_head);
        vipIcon = findViewById(R.id.iv_vip);
        nameEdit = findViewById(R.id.et_name);
        genderText = findViewById(R.id.tv_gender);
        birthdayText = findViewById(R.id.tv_brith);
        bioEdit = findViewById(R.id.et_bio);
        bioLengthText = findViewById(R.id.tv_bio_length);
        scrollView = findViewById(R.id.scrollview);
        phoneBindText = findViewById(R.id.phone_bind_tv);
        bindPhoneArrow = findViewById(R.id.bind_phone_arrow);
        phoneText = findViewById(R.id.tv_phone);
        phoneLayout = findViewById(R.id.tv_phone_layout);
        lannetroIdLayout = findViewById(R.id.rl_lannetro_id);
        lannetroIdEdit = findViewById(R.id.et_id);
        lannetroTipsText = findViewById(R.id.tv_lannetro_tips);
        bindClickListener(backIcon);
        bindClickListener(doneText);
        bindClickListener(avatarView);
        bindClickListener(nameEdit);
        bindClickListener(genderText);
        bindClickListener(birthdayText);
        bindClickListener(bioEdit);
        bindClickListener(lannetroIdEdit);
        nameEdit.setOnTouchListener(this);
        bioEdit.setOnTouchListener(this);
        initDialogManager();
        applyProfileTypeUi();
        handleGotoBioEdit();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Creates the HTTP client used for the avatar upload and the profile save, reads the
        // launch mode, and observes permission state. Denied permission results come back through
        // that LiveData into handlePermissionState.
        setContentView(R.layout.me_activity_edit);
        setTranslucentStatus(true);
        httpClient = new UseOkHttp();
        readProfileType(getIntent());
        profileViewModel = new ViewModelProvider(this).get(PermissionViewModel.class);
        profileViewModel.getPermissionState().observe(this, it -> handlePermissionState(it));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the launches: 1 from takePhoto, 2 from openGallery, 10 from the
        // PhoneCheckActivity start in onClick.
        switch (requestCode) {
            case 1:
                //拍照
                if (resultCode == Activity.RESULT_OK) {
                    // The capture can land in a temp file or in a MediaStore entry, depending on
                    // which output takePhoto could set up. The file path is recorded in imagePath
                    // before upload, and each source that is set is uploaded.
                    if (cameraTempFile != null && !TextUtils.isEmpty(cameraTempFile.getPath())) {
                        imagePath = cameraTempFile.getPath();
                        File file = new File(imagePath);
                        try {
                            uploadAvatar(Uri.fromFile(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (cameraImageUri != null) {
                        try {
                            uploadAvatar(cameraImageUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Logger2.info("tag", "拍照图片路径>>>>" + cameraTempFile);
                }
                break;
            case 2:
                //从相册获取图片
                if (resultCode == Activity.RESULT_OK) {
                    //判断手机版本号
                    if (Build.VERSION.SDK_INT > 19) {
                        try {
                            handleKitKatPick(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger2.error("head image path is null");
                            break;
                        }
                    } else {
                        handlePreKitKatPick(data);
                    }

                    // Uploads only when one of the resolvers produced a local path; otherwise only
                    // an error is logged.
                    if (imagePath != null) {
                        File file = new File(imagePath);
                        try {
                            uploadAvatar(Uri.fromFile(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger2.error("head image path is null");
                    }
                }
                break;
            case 10:
                handleBindPhoneResult(data);
                break;
        }
    }

    /**
     * Used when start() launched the screen: the bio field is focused and, after 50 ms, tapped by
     * code so it reacts as if the user had touched it.
     */
    private void handleGotoBioEdit() {
        if (getIntent().hasExtra("gotoBioEdit")) {
            boolean gotoBioEdit = getIntent().getBooleanExtra("gotoBioEdit", false);
            if (gotoBioEdit) {
                bioEdit.requestFocus();
                bioEdit.postDelayed(this::tapBioEditor, 50);
            }
        }
    }

    /**
     * Sends a synthetic down and up at (0,0) to the bio field. Its touch listener runs as for a
     * real touch, so onTouch sets bioTouched, which later bio scrolls need.
     */
    private void tapBioEditor() {
        bioEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        bioEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Mode 1 swaps the background and title, hides the name and phone rows, and replaces the top
     * done text with a visible save button that also uses onClick.
     */
    private void applyProfileTypeUi() {
        if (profileType == 1) {
            scrollView.setBackgroundResource(R.drawable.bg_login);
            TextView titleText = findViewById(R.id.tv_title);
            titleText.setText(R.string.me_sign_up);
            View nameLayout = findViewById(R.id.name_layout);
            nameLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            View saveBtn = findViewById(R.id.save_btn);
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(this);
            doneText.setVisibility(View.GONE);
        }
    }

    /**
     * Posting to the scroll view delays the scroll until queued layout work, such as the resize
     * for the keyboard, has run, so the heights read in scrollToFocusedInput are current.
     */
    private void scheduleScroll() {
        scrollView.post(() -> scrollToFocusedInput());
    }

    /**
     * If dpToPx gives 210 and 27 px, a keyboard of 600 px, content 900 px and view 800 px give
     * total 927 > 800, so the scroll is 600 - 210 + 127 = 517. With content 700 px the total is
     * 727, so the scroll is 390. Other modes ask for the view height, which smoothScrollTo clamps
     * to the bottom.
     */
    private void scrollToFocusedInput() {
        if (bioTouched) {
            if (profileType == 1) {
                int keyboardTop = DensityUtils.dpToPx(ProfileEditorActivity.this, 210);
                int buttonHeight = DensityUtils.dpToPx(ProfileEditorActivity.this, 27);
                int scrollViewHeight = scrollView.getHeight();
                View mChildAt = scrollView.getChildAt(0);
                int childHeight = 0;
                if (mChildAt != null) {
                    childHeight = scrollView.getChildAt(0).getHeight();
                }
                int total = childHeight + buttonHeight;
                if (total > scrollViewHeight) {
                    int deviation = keyboardHeight - keyboardTop + (total - scrollViewHeight);
                    scrollView.smoothScrollTo(0, deviation);
                } else {
                    int deviation = keyboardHeight - keyboardTop;
                    scrollView.smoothScrollTo(0, deviation);
                }
            } else {
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        }
    }

    /**
     * The manager shows the gender, avatar-source and save-failure dialogs, calls back into this
     * activity through EditDialogListener, and is tied to this lifecycle.
     */
    private void initDialogManager() {
        editDialogManager = new EditDialogManager(this, this);
        getLifecycle().addObserver(editDialogManager);
    }

    /**
     * Only denials are handled. The rationale flag is read for the first permission, or for an
     * empty name when the list is empty. When it is false the dialog offers app settings; when
     * true it asks for the permission again.
     */
    private void handlePermissionState(PermissionState state) {
        if (state == null) {
            return;
        }
        if (!PermissionUtils.isGranted(state.grantResults)) {
            boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, state.permissions.length > 0 ? state.permissions[0] : "");
            if (!showRequestPermissionRationale) {
                showPermissionDeniedDialog(this, state.type, false);
            } else {
                showPermissionDeniedDialog(this, state.type, true);
            }
        }
    }

    /**
     * Type 1 builds the camera message and type 2 the gallery message, each with the quoted
     * settings label and app name filled in. Any other type shows an empty message.
     */
    private void showPermissionDeniedDialog(Activity activity, int permissionType, boolean showAlwaysAskPermission) {
        ConfirmDialog baseDialog = new ConfirmDialog(activity);
        String system_setting = "\"" + activity.getString(R.string.system_settings) + "\"";
        String vsnapvideo = "\"" + activity.getString(R.string.app_name) + "\"";
        String tips = "";
        if (permissionType == 1) {
            tips = activity.getString(R.string.permission_deny_take_photo, system_setting, vsnapvideo);
        } else if (permissionType == 2) {
            tips = activity.getString(R.string.permission_deny_select_photo, system_setting, vsnapvideo);
        }
        baseDialog.initWithMessage(activity, 0,
                tips, R.string.cancel,
                R.string.setting, DialogStyles.STYLE_NORMAL, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (!showAlwaysAskPermission) {
                            // With no rationale to show, a new in-app request would not help, so
                            // the user is sent to the app's system settings instead.
                            PermissionHelper.openAppSettings(activity, 14);
                        } else if (permissionType == 1) {
                            PermissionHelper.requestIfNeeded(activity, PermissionUtils.CAMERA_PERMISSIONS, permissionType);
                        } else if (permissionType == 2) {
                            PermissionHelper.requestIfNeeded(activity, PermissionUtils.STORAGE_PERMISSIONS, permissionType);
                        }
                        baseDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        baseDialog.dismiss();
                    }
                });
        baseDialog.applyWindowStyle();
        baseDialog.show();
    }

    /**
     * Mode 1 never asks to discard. In other modes, unsaved edits bring up a confirm dialog whose
     * yes button finishes without saving. With nothing to confirm, the three keyboards are hidden
     * and finishing is delayed 50 ms so they can close first.
     */
    @Override
    public void onBackPressedSupport() {
        readInputs();
        if (hasUnsavedChanges() && profileType != 1) {
            ConfirmDialog baseDialog = new ConfirmDialog(this);
            baseDialog.initWithMessageRes(this,
                    0, R.string.edit_unsaved_tips,
                    R.string.no, R.string.yes,
                    DialogStyles.STYLE_WARNING, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            baseDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            baseDialog.dismiss();
                            finish();
                        }
                    });
            baseDialog.show();
        } else {
            KeyboardUtils.hideSoftInput(nameEdit);
            KeyboardUtils.hideSoftInput(bioEdit);
            KeyboardUtils.hideSoftInput(lannetroIdEdit);
            new Handler().postDelayed(this::finishActivity, 50);
        }
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Values are trimmed, so added surrounding spaces do not count as edits. The localized gender
     * label is mapped back to "F" or "M"; any other label text, such as an empty one, is kept as
     * it is.
     */
    private void readInputs() {
        editedName = nameEdit.getText().toString().trim();
        editedGender = genderText.getText().toString().trim();
        editedBirthday = birthdayText.getText().toString().trim();
        editedBio = bioEdit.getText().toString().trim();
        editedLannetroId = lannetroIdEdit.getText().toString().trim();
        if (getResources().getString(R.string.female).equals(editedGender)) {
            editedGender = "F";
        } else if (getResources().getString(R.string.male).equals(editedGender)) {
            editedGender = "M";
        }
    }

    /**
     * Any differing field counts as a change. Only the id is compared with TextUtils.equals, which
     * also accepts null on either side.
     */
    private boolean hasUnsavedChanges() {
        return !originalName.equals(editedName)
                || !editedBio.equals(originalBio)
                || !editedBirthday.equals(originalBirthday)
                || !editedGender.equals(originalGender)
                || !originalAvatarUrl.equals(newAvatarUrl)
                || !TextUtils.equals(originalLannetroId, editedLannetroId);
    }

    /**
     * A grant continues the action that asked for it: code 1 takes a photo and code 2 opens the
     * gallery. A denial goes to the view model, which emits the state shown by
     * handlePermissionState. Exceptions are only printed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (PermissionUtils.isGranted(grantResults)) {
                if (requestCode == 1) {
                    takePhoto();
                } else if (requestCode == 2) {
                    openGallery();
                }
            } else {
                if (profileViewModel != null) {
                    profileViewModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readProfileType(Intent intent) {
        if (intent != null) {
            profileType = intent.getIntExtra("PROFILE_TYPE", 0);
        }
    }

    /**
     * Only the field is updated here. Code that checks profileType later sees the new value, but
     * the layout set by applyProfileTypeUi is not rebuilt.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readProfileType(intent);
    }

    /**
     * With FeatureSwitch enabled and no camera permission, this returns without asking. When
     * requestIfNeeded returns true the photo is taken at once. The code 1 matches the branch in
     * onRequestPermissionsResult that takes the photo after a grant.
     */
    private void tryTakePhoto() {
        if (FeatureSwitch.isEnabled() && !PermissionUtils.hasPermissions(getApplicationContext(), PermissionUtils.CAMERA_PERMISSIONS)) {
            return;
        }
        if (PermissionHelper.requestIfNeeded(this, PermissionUtils.CAMERA_PERMISSIONS, 1)) {
            takePhoto();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDiscard() {
        finish();
    }

    /**
     * Dialog type 10 is the gender picker; its option text goes straight into the label, and
     * readInputs maps it back to a code. Type 20 is the avatar source picker: position 0 opens the
     * gallery flow and 1 the camera flow.
     */
    @Override
    public void onOptionSelected(int dialogType, int position, String option) {
        switch (dialogType) {
            case 10:
                genderText.setText(option);
                break;
            case 20:
                switch (position) {
                    case 0:
                        requestGalleryPermission();
                        break;
                    case 1:
                        tryTakePhoto();
                        break;
                }
                break;
        }
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Clicks on the same view within 1800 ms are dropped. The save button and back icon play
     * ClickAnimator first and act when it ends. The save button goes straight to onDoneClicked and
     * skips the connectivity check that tv_done gets through onSaveClicked.
     */
    @Override
    public void onClick(final View v) {
        if (ScreenUtils.isFastClick(v, 1800)) {
            return;
        }
        switch (v.getId()) {
            case R.id.civ_user_head:
                showAvatarPicker();
                break;
            case R.id.tv_done:
                onSaveClicked();
                break;
            case R.id.save_btn:
                ClickAnimator.animate(v, getLifecycle(), (view, animation) -> saveAfterAnimation(view, animation));
                break;
            case R.id.iv_back:
                ClickAnimator.animate(backIcon, getLifecycle(), (view, animation) -> backAfterAnimation(view, animation));
                break;
            case R.id.tv_gender:
                showGenderPicker();
                break;
            case R.id.et_name:
                onNameClicked();
                break;
            case R.id.et_bio:
                onBioClicked();
                break;
            case R.id.tv_brith:
                showBirthdayPicker();
                break;
            case R.id.tv_phone_layout:
                // Binding starts only while no phone is stored. Result code 10 comes back to
                // onActivityResult; the 2 is passed on as it is.
                if (userInfo != null && TextUtils.isEmpty(userInfo.phone)) {
                    PhoneCheckActivity.start(this, 10, 2);
                }
                break;
        }
    }

    private void onNameClicked() {

    }

    private void onBioClicked() {

    }

    /**
     * Re-enables touch focus on the first touch and returns false, so the EditText still handles
     * that touch normally.
     */
    private boolean blockNameFocus(View v, MotionEvent event) {
        nameEdit.setFocusableInTouchMode(true);
        return false;
    }

    private void showIdKeyboard() {
        KeyboardUtils.showSoftInput(lannetroIdEdit);
    }

    /**
     * A null result means nothing was bound. Otherwise the account is read again to pick up the
     * new phone before it is displayed.
     */
    private void handleBindPhoneResult(Intent data) {
        if (data != null) {
            Toast.makeText(getApplicationContext(), R.string.bind_phone_success, Toast.LENGTH_SHORT).show();
            userInfo = AccountManager.getInstance().getUserInfo();
            phoneText.setText(getPhoneDisplay());
            bindPhoneArrow.setVisibility(View.GONE);
        }
    }

    private void backAfterAnimation(View backIcon, Animator animation) {
        onBackPressed();
    }

    private void saveAfterAnimation(View doneText, Animator animation) {
        onDoneClicked();
    }

    /**
     * Mode 1 ignores the done text because it saves through the save button. When offline, a
     * dialog offers network settings and the save is not attempted.
     */
    private void onSaveClicked() {
        if (profileType == 1) {
            return;
        }
        if (!NetworkUtils.isConnected(VshowApplication.getInstance())) {
            ConfirmDialog baseDialog = new ConfirmDialog(this);
            baseDialog.initWithMessageRes(this, 0, R.string.me_edit_save_networkerr_tips, R.string.cancel, R.string.check_internet, DialogStyles.STYLE_NORMAL, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    baseDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    CountryUtils.openNetworkSettings(getApplicationContext());
                    baseDialog.dismiss();
                }
            });
            baseDialog.applyWindowStyle();
            baseDialog.show();
            return;
        }
        onDoneClicked();
    }

    private void showGenderPicker() {
        KeyboardUtils.hideSoftInput(nameEdit);
        KeyboardUtils.hideSoftInput(bioEdit);
        KeyboardUtils.hideSoftInput(lannetroIdEdit);
        editDialogManager.setType(10);
    }

    private void showBirthdayPicker() {
        KeyboardUtils.hideSoftInput(nameEdit);
        KeyboardUtils.hideSoftInput(bioEdit);
        KeyboardUtils.hideSoftInput(lannetroIdEdit);
        timePicker.show();
    }

    private void showAvatarPicker() {
        KeyboardUtils.hideSoftInput(nameEdit);
        KeyboardUtils.hideSoftInput(bioEdit);
        KeyboardUtils.hideSoftInput(lannetroIdEdit);
        editDialogManager.setType(20);
    }

    /**
     * Writes the picked date as yyyy-MM-dd into the label, where readInputs later picks it up as
     * editedBirthday.
     */
    private void onDatePicked(Date date, View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = formate.format(calendar.getTime());
        birthdayText.setText(dateStr);
    }

    /**
     * The name must be non-empty except in mode 1. The id must be at least 2 characters of
     * letters, digits, underscore, dot or slash. "ab_1.x" passes; "a" and an empty id get the
     * vskitid toast, and "a b" gets the letters-and-numbers toast.
     */
    private void onDoneClicked() {
        KeyboardUtils.hideSoftInput(nameEdit);
        KeyboardUtils.hideSoftInput(bioEdit);
        KeyboardUtils.hideSoftInput(lannetroIdEdit);
        readInputs();
        if (profileType == 1 || !TextUtils.isEmpty(editedName)) {
            if (!TextUtils.isEmpty(editedLannetroId) && editedLannetroId.length() >= 2) {
                String regEx = "^[0-9a-zA-Z_/./]*$";
                if (!editedLannetroId.matches(regEx)) {
                    showToast(R.string.lannetro_id_letters_and_numbers);
                    return;
                }
            } else {
                showToast(R.string.me_edit_toast_vskitid);
                // Puts the trimmed id back into the field so the user sees the value that was
                // checked.
                lannetroIdEdit.setText(editedLannetroId);
                return;
            }
            showProgressDialog();
            // Login name and head are read before the request so the callback updates these stored
            // preferences only when the saved values differ from them.
            String loginName = AccountManager.getInstance().getString("login_name", "");
            String loginHead = AccountManager.getInstance().getString("login_head", "");
            httpClient.editProfile(newAvatarUrl, editedName, editedGender, editedBirthday, !TextUtils.isEmpty(editedBio) ? editedBio : "", editedLannetroId, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // Copies each changed field into userInfo and saves it. An id change also sets
                    // edit_status to 1, which initData reads as locked. Finally it posts the image
                    // path for cover listeners, finishes and dismisses the progress dialog.
                    if (!TextUtils.equals(loginHead, newAvatarUrl)) {
                        AccountManager.getInstance().putString("login_head", newAvatarUrl);
                        userInfo.setAvatarUrl(newAvatarUrl);
                        userInfo.setSmallAvatarUrl(newAvatarUrl);
                    }
                    if (!TextUtils.equals(loginName, editedName)) {
                        AccountManager.getInstance().putString("login_name", editedName);
                        userInfo.name = editedName;
                    }
                    if (!TextUtils.equals(originalBio, editedBio)) {
                        userInfo.setUser_bio(editedBio);
                    }
                    if (!TextUtils.equals(originalBirthday, editedBirthday)) {
                        userInfo.setBirthday(editedBirthday);
                    }
                    if (!TextUtils.equals(originalGender, editedGender)) {
                        userInfo.setGender(editedGender);
                    }
                    if (!TextUtils.equals(originalLannetroId, editedLannetroId)) {
                        userInfo.lannetro_id = editedLannetroId;
                        userInfo.setEdit_status(1);
                    }
                    AccountManager.getInstance().saveUserInfo(userInfo);
                    EventBus.getDefault().post(CoverUpdateEvent.create(imagePath));
                    finish();
                    dismissAllDialog();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                    // Code 210211 shows the id-taken toast and -99 the network toast; any other
                    // error goes to the manager's save-failed dialog with the server message.
                    if (errorCode == 210211) {
                        showToast(R.string.me_edit_id_has_been_taken);
                    } else if (errorCode == -99) {
                        showToast(R.string.base_network_unavailable);
                    } else {
                        editDialogManager.showSaveFailed(errorCode, errorMsg);
                    }
                    dismissAllDialog();
                }
            });
        } else {
            showToast(R.string.edit_toast_name_null);
            nameEdit.setText(originalName);
        }
    }

    /**
     * Concatenates pcc and phone and adds "+" only when it is missing, so "44" and "7000" display
     * as "+447000".
     */
    private String getPhoneDisplay() {
        String phone = userInfo.pcc + userInfo.phone;
        return !phone.startsWith("+") ? "+" + phone : phone;
    }

    /**
     * For content URIs the first row's DISPLAY_NAME is used. If that yields nothing, or the scheme
     * is not content, the last path segment is used instead, so "/a/b/pic.jpg" gives "pic.jpg".
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        String filePath = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        filePath = cursor.getString(index);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (filePath == null) {
            filePath = uri.getPath();
            int cut = filePath.lastIndexOf('/');
            if (cut != -1) {
                filePath = filePath.substring(cut + 1);
            }
        }
        return filePath;
    }

    /**
     * AvatarProcessor turns the URI into a file and bitmap for avatarView. The file is uploaded as
     * type 1, and the returned URL is kept in newAvatarUrl for the later editProfile call. The
     * processor is released after either upload outcome; a null file ends the flow silently.
     */
    private void uploadAvatar(Uri uri) {
        if (pageTracker != null) {
            pageTracker.onPageEnd(this);
            uploading = true;
            pageTracker.onPageStart(this);
        }
        AvatarProcessor.getInstance().process(uri, avatarView, getApplicationContext(), new AvatarProcessor.Callback() {
            @Override
            public void onResult(File file, Bitmap bitmap) {
                if (pageTracker != null) {
                    pageTracker.onPageEnd(ProfileEditorActivity.this);
                    uploading = false;
                    pageTracker.onPageStart(ProfileEditorActivity.this);
                }
                if (file != null) {
                    showProgressDialog();
                    httpClient.uploadImage(file, 1, new HttpUtils.HttpCallback() {

                        @Override
                        public void onSuccess(final String result) {
                            super.onSuccess(result);
                            // Expects a JSON object whose "data" string is the new avatar URL;
                            // once it differs from originalAvatarUrl, back navigation treats the
                            // profile as changed.
                            JSONObject jsonObject = JSON.parseObject(result);
                            newAvatarUrl = jsonObject.getString("data");
                            imagePath = file.getAbsolutePath();
                            ScreenUtils.loadImage(imagePath,
                                    ProfileEditorActivity.this, avatarView);
                            dismissAllDialog();
                            AvatarProcessor.getInstance().release();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                            showToast(R.string.upload_fail);
                            dismissAllDialog();
                            AvatarProcessor.getInstance().release();
                        }
                    });
                }
            }
        });
    }

    private void bindClickListener(View clickView) {
        clickView.setOnClickListener(this);
    }

    /**
     * Every launch through this helper asks handleGotoBioEdit to focus and tap the bio field.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProfileEditorActivity.class);
        intent.putExtra("gotoBioEdit", true);
        context.startActivity(intent);
    }

    /**
     * Records whether the latest touch-down hit the bio field, which decides whether posted
     * scrolls move the view. Returning false leaves the event to the EditText.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.et_bio) {
                bioTouched = true;
            } else {
                bioTouched = false;
            }
        }
        return false;
    }

    /**
     * Recycles the bitmap and deletes the temp file tree if they were set, so neither outlives the
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
        if (tempFile != null) {
            deleteRecursively(tempFile);
        }
    }

    /**
     * Walks depth-first, deleting files before their directory, so directories are empty by the
     * time they are deleted.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursively(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Only joins the temp image directory and the name; copyUriToFile checks where the result
     * really points.
     */
    public static File getCacheFile(Context context, String fileName) {
        File cacheDir = AppStorageUtils.Companion.getTempImageDir(context);
        return new File(cacheDir, fileName);
    }

    /**
     * The camera writes to a new temp .jpg named "temp" plus current millis. Below API 24 a file
     * URI is passed; from 24 a FileProvider URI under package + ".fileprovider" is used. If that
     * fails above API 28, a MediaStore entry becomes the output and cameraTempFile is cleared.
     * Without mounted storage no output extra is set.
     */
    public void takePhoto() {
        final int currentapiVersion = Build.VERSION.SDK_INT;
        // 激活相机
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 判断存储卡是否可以用，可用进行存储
        FileUtils.ensureCacheDir();
        if (isExternalStorageMounted()) {
            if (cameraTempFile != null) {
                deleteRecursively(cameraTempFile);
            }
            String fileName = "temp" + System.currentTimeMillis();
            cameraTempFile = new File(AppStorageUtils.Companion.getTempImageDir(this), fileName + ".jpg");
            if (currentapiVersion < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraTempFile));
            } else {
                Uri imageUri = null;
                try {
                    imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                            cameraTempFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (imageUri == null && currentapiVersion > 28) {
                    //FileProvider 不可用时，使用公共目录存储图片
                    try {
                        cameraTempFile = null;
                        //根据时间生成图片名称
                        String mImageStorageName = fileName;
                        //创建图片绘制参数
                        ContentValues mImageContentValues = new ContentValues();
                        mImageContentValues.put(MediaStore.Images.Media.DISPLAY_NAME, mImageStorageName);
                        mImageContentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        //图片储存路径
                        Uri insert = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImageContentValues);
                        imageUri = insert;
                        cameraImageUri = insert;
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    } catch (Exception e) {
                        Log.e("yy", "outputUri：" + cameraImageUri);
                    }
                }
                // Grants read access and sets the output, reapplying the MediaStore URI when the
                // fallback ran; it is null if both attempts failed.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Mirrors tryTakePhoto for storage with code 2: it quietly stops under FeatureSwitch without
     * permission, opens the gallery at once when requestIfNeeded returns true, and otherwise waits
     * for the permission result.
     */
    public void requestGalleryPermission() {
        if (FeatureSwitch.isEnabled() && !PermissionUtils.hasPermissions(getApplicationContext(), PermissionUtils.STORAGE_PERMISSIONS)) {
            return;
        }
        if (PermissionHelper.requestIfNeeded(this, PermissionUtils.STORAGE_PERMISSIONS, 2)) {
            openGallery();
        }
    }

    /**
     * Opens a picker for any image type with code 2. Failure to launch is only printed, leaving
     * the screen unchanged.
     */
    private void openGallery() {
        try {
            FileUtils.ensureCacheDir();
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Document URIs are resolved by authority. A media document id such as "image:42" becomes the
     * selection _id=42 on external images, and a downloads id is parsed as a long under
     * public_downloads. The two authority prefixes that have no local file are copied into the
     * temp dir. Plain content URIs try the data column first. The result, possibly null, goes to
     * imagePath.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleKitKatPick(Intent data) throws Exception {
        String path = null;
        Uri uri = data.getData();
        Logger2.debug("uri=intent.getData :", uri + "");
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            Logger2.debug("getDocumentId(uri) :", docId + "");
            Logger2.debug("uri.getAuthority() :", uri.getAuthority() + "");
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                path = getDataColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                path = getDataColumn(contentUri, null);
            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                path = CountryUtils.getPathFromUri(this, uri);
                if (TextUtils.isEmpty(path)) {
                    Logger2.error("unknown intent " + data.toString());
                }
            } else if (uri.getAuthority().startsWith("com.google.android.apps.docs.storage")) {
                File file = copyUriToFile(VshowApplication.getInstance(), uri);
                path = file.getAbsolutePath();
            } else if (uri.getAuthority().startsWith("com.google.android.apps.photos")) {
                File dest = copyUriToFile(VshowApplication.getInstance(), uri);
                path = dest.getAbsolutePath();
            } else {
                Logger2.error("unknown intent " + data.toString());
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(uri, null);
            if (TextUtils.isEmpty(path)) {
                if (uri.getAuthority().startsWith("com.google.android.apps.docs.storage")) {
                    File dest = copyUriToFile(VshowApplication.getInstance(), uri);
                    path = dest.getAbsolutePath();
                } else if (uri.getAuthority().startsWith("com.google.android.apps.photos")) {
                    File dest = copyUriToFile(VshowApplication.getInstance(), uri);
                    path = dest.getAbsolutePath();
                }
            }
        }
        imagePath = path;
    }

    /**
     * getName strips directory parts from the display name, and the canonical parent must then
     * equal the temp image dir. A name of ".." resolves above it and throws
     * IllegalArgumentException. The buffer is sized to available(), or 8192 bytes when that is 0.
     * The nested finally closes the input even if closing the output throws.
     */
    public static File copyUriToFile(Context mContext, Uri uri) throws Exception {
        String filename = new File(getFileNameFromUri(mContext, uri)).getName();
        File dest = getCacheFile(mContext, filename);
        File destParent = dest.getCanonicalFile().getParentFile();
        if (destParent == null || !destParent.equals(AppStorageUtils.Companion.getTempImageDir(mContext).getCanonicalFile())) {
            throw new IllegalArgumentException("Invalid file name: " + filename);
        }
        InputStream is = mContext.getContentResolver().openInputStream(uri);
        BufferedOutputStream bos = null;
        try {
            int len = is.available();
            BufferedInputStream bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(new FileOutputStream(dest, false));
            byte[] buf = new byte[len > 0 ? len : 8192];
            int read;
            while ((read = bis.read(buf)) != -1) {
                bos.write(buf, 0, read);
            }
            bos.flush();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
        return dest;
    }

    /**
     * Queries only with storage permission and reads the DATA column of the first row. An
     * IllegalStateException from that read is logged and leaves the path null.
     */
    private String getDataColumn(Uri uri, String selection) {
        String path = null;
        if (PermissionHelper.hasStoragePermission(this)) {
            Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    try {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        path = cursor.getString(columnIndex);
                    } catch (IllegalStateException e) {
                        Logger2.logException(e);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Older versions take the path straight from the DATA column of the returned URI.
     */
    private void handlePreKitKatPick(Intent data) {
        imagePath = getDataColumn(data.getData(), null);
    }

    /**
     * takePhoto sets a camera output only when this returns true.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
