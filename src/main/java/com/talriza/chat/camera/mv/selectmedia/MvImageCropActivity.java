/*
 * Shows a selected image under a sized clip frame, crops the framed region on confirm, and returns
 * the cropped file through the activity result. Callers launch it with start(), which packs an
 * MvMediaConfig and an ImageInfo into the intent. initParams reads them back, initView sizes the
 * frame, and a posted loadMediaPreview fills the preview either directly through Glide or, when mt
 * is 1, through MvImageCropViewModel after native libraries load. Confirm hands the clipped bitmap
 * to the view model, whose URI update closes the screen via finishWithResult.
 */
package com.talriza.chat.camera.mv.selectmedia;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lannetro.dynamicso.service.IDynamicSoService;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.camera.mv.bean.MvMediaConfig;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.ui.activity.image.bean.ImageInfo;
import com.talriza.chat.ui.customview.ClipImageView;
import com.talriza.chat.ui.customview.ClipView;
import com.talriza.chat.helper.ClickAnimator;
import com.talriza.chat.helper.TitleBarUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MvImageCropActivity extends BaseActivity {
   private ClipImageView cropImageView;
   private ClipView clipView;
   private ImageView imageView;
   /**
    * Changes only when the intent carries intent_from_cover_edit; its value picks which of the two
    * page ids getPageId returns.
    */
   private boolean fromCoverEdit = false;
   /**
    * Read from the intent in initParams and dereferenced by initView and loadMediaPreview. On
    * success it goes back to the caller with the crop result attached.
    */
   private MvMediaConfig mediaConfig;
   private MvImageCropViewModel viewModel;
   private Button confirmButton;
   /**
    * Starts as the ImageInfo from the intent and is replaced by each non-null ImageInfo the view
    * model publishes. Its latest value is attached to the result config.
    */
   private ImageInfo selectInfo;
   /**
    * Set by the first confirm and cleared only if the crop fails to start, so a crop runs at most
    * once per screen.
    */
   private final AtomicBoolean cropRequested = new AtomicBoolean();
   /**
    * Built on the activity's thread with a callback that handles no messages, so it serves only
    * for delayed posts. onDestroy removes those posts.
    */
   private Handler handler = new Handler((message) -> {
      return false;
   });

   private void onCancelAnimationEnd(View view, Animator animator) {
      this.finishWithResult((Uri) null);
   }

   private void onConfirmAnimationEnd(View view, Animator animator) {
      this.cropAndFinish();
   }

   private void submitBitmap(Bitmap bitmap) {
      this.viewModel.processBitmap(bitmap);
   }

   /**
    * For mt 1, this observer is the only place that re-enables the confirm button that
    * loadMediaPreview disabled.
    */
   private void onSelectInfoChanged(ImageInfo info) {
      if (info != null) {
         this.selectInfo = info;
         this.confirmButton.setEnabled(true);
      }
   }

   /**
    * Shows the view model's bitmap scaled to fit inside the crop view without cutting it; null
    * updates are ignored.
    */
   private void showPreview(Bitmap bitmap) {
      if (bitmap != null) {
         ((RequestBuilder) Glide.with(this.cropImageView).load(bitmap).centerInside()).into(this.cropImageView);
      }
   }

   /**
    * Null URIs are ignored, so only a produced crop file closes the screen along this path.
    */
   private void onCropUriReady(Uri uri) {
      if (uri != null) {
         this.finishWithResult(uri);
      }
   }

   private void loadMediaPreview() {
      // For mt 1, confirm stays disabled until onSelectInfoChanged gets info. If the service
      // lookup or library load throws, the exception is dropped and confirm stays disabled.
      if (this.mediaConfig.getMt() == 1) {
         this.confirmButton.setEnabled(false);
         try {
            IDynamicSoService mService = (IDynamicSoService) ARouter.getInstance().build("/dynamicso/dynamic_so_service").navigation();
            if (!mService.isInstalled(VshowApplication.getInstance().getApplicationContext())) {
               mService.loadSo(VshowApplication.getInstance().getApplicationContext(), "libc++_shared.so");
               mService.loadSo(VshowApplication.getInstance().getApplicationContext(), "libProcessSDK.so");
               // When the libraries had to be loaded just now, the config is submitted 300 ms
               // later rather than at once.
               handler.postDelayed(() -> {
                  this.submitConfig();
               }, 300L);
            } else {
               this.submitConfig();
            }
         } catch (Exception ignore) {
         }
      } else {
         // For other media types, the selected file path loads straight into the crop view and
         // confirm keeps its current state.
         Glide.with(this).load(this.selectInfo.getMediaInfo().filePath).into(this.cropImageView);
      }
      // Overlay views are added in both branches, after initView has already set the clip size.
      this.addMediaViews();
   }

   private void submitConfig() {
      this.viewModel.loadImage(this.mediaConfig, this.selectInfo);
   }

   /**
    * Both objects travel as Serializable extras under the keys that initParams reads back, and the
    * request code comes back with the result.
    */
   public static void start(Activity activity, ImageInfo info, int requestCode, MvMediaConfig config) {
      Intent intent = new Intent(activity, MvImageCropActivity.class);
      intent.putExtra("intent_key_crop_image_config", config);
      intent.putExtra("intent_key_image_select_info", info);
      activity.startActivityForResult(intent, requestCode);
   }

   private void addMediaViews() {
      // Overlays are the clip frame less 2dp on each axis, centred by gravity 17 (Gravity.CENTER).
      // For example, at 3x density 2dp is 6px, so a 540x960 frame gives 534x954.
      int margin = ScreenUtils.dp2px(this, 2);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.clipView.getClipWidth() - margin, this.clipView.getClipHeight() - margin);
      FrameLayout layout = (FrameLayout)this.findViewById(R.id.fl_img);
      params.gravity = 17;
      if (!TextUtils.isEmpty(this.mediaConfig.getFgId())) {
         this.imageView = new ImageView(this);
         String fgSourcePath = this.mediaConfig.getFgSourcePath();
         // A FrameLayout draws its children in index order. The background inserted at index 0
         // draws beneath all existing children, and the foreground at index 1 draws above the
         // first one. The imageView field ends up holding whichever view was added last.
         layout.addView(this.imageView, 1, params);
         GlideUtil.load(this.imageView, fgSourcePath);
      }

      if (!TextUtils.isEmpty(this.mediaConfig.getBgId())) {
         this.imageView = new ImageView(this);
         String bgSourcePath = this.mediaConfig.getBgSourcePath();
         layout.addView(this.imageView, 0, params);
         GlideUtil.load(this.imageView, bgSourcePath);
      }

   }

   /**
    * Back and confirm both run the click animation before acting; back then finishes with a null
    * uri, which sets RESULT_CANCELED.
    */
   private void onCancelClick(View v) {
      ClickAnimator.playClickAnimation(v, (view, animator) -> {
         this.onCancelAnimationEnd(view, animator);
      });
   }

   /**
    * compareAndSet lets only the first confirm start a crop, even if the animation callback fires
    * again.
    */
   private void cropAndFinish() {
      if (this.cropRequested.compareAndSet(false, true)) {
         this.cropImage();
      }

   }

   private void onConfirmClick(View v) {
      ClickAnimator.playClickAnimation(v, (view, animator) -> {
         this.onConfirmAnimationEnd(view, animator);
      });
   }

   /**
    * A null clip view passes a null rect to the crop view. A null bitmap returns without
    * submitting and without clearing cropRequested.
    */
   private void cropImage() {
      Rect rect = null;
      if (this.clipView != null) {
         rect = this.clipView.getClipRect();
      }

      Bitmap bitmap = null;
      if (this.cropImageView != null) {
         bitmap = this.cropImageView.getClippedBitmapRect(rect);
      }

      if (bitmap != null) {
         try {
            // Load the native processing libraries before handing the bitmap over
            IDynamicSoService service = (IDynamicSoService)ARouter.getInstance().build("/dynamicso/dynamic_so_service").navigation();
            if (!service.isInstalled(VshowApplication.getInstance().getApplicationContext())) {
               service.loadSo(VshowApplication.getInstance().getApplicationContext(), "libc++_shared.so");
               service.loadSo(VshowApplication.getInstance().getApplicationContext(), "libProcessSDK.so");
               // The bitmap local is assigned twice, so it is copied into a final local for the
               // lambda; it is submitted 200 ms later only when the libraries had to be loaded
               // first.
               Bitmap clippedBitmap = bitmap;
               handler.postDelayed(() -> {
                  this.submitBitmap(clippedBitmap);
               }, 200L);
            } else {
               this.submitBitmap(bitmap);
            }
         } catch (Exception ignore) {
            // Clearing the flag lets a later confirm try again after the service lookup or library
            // load throws.
            this.cropRequested.set(false);
         }

      }
   }

   /**
    * A null uri gives RESULT_CANCELED (0). Otherwise the result is RESULT_OK (-1) with the uri as
    * data, plus either the updated config under its original key or, when there is no config, the
    * clip size.
    */
   private void finishWithResult(Uri uri) {
      if (uri == null) {
         setResult(0);
      } else {
         if (this.mediaConfig != null) {
            this.mediaConfig.setImageInfo(this.selectInfo);
            // The result config carries the latest selectInfo and a new MediaInfo holding the crop
            // file's path.
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.filePath = uri.getPath();
            this.mediaConfig.setMediaInfo(mediaInfo);
            Intent intent = new Intent();
            intent.setData(uri);
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_key_crop_image_config", this.mediaConfig);
            intent.putExtras(bundle);
            this.setResult(-1, intent);
            this.finish();
         } else {
            Intent intent = new Intent();
            intent.setData(uri);
            // The 544x960 fallback applies only when the clip view is null.
            intent.putExtra("cropWidth", this.clipView != null ? this.clipView.getClipWidth() : 544);
            intent.putExtra("cropHeight", this.clipView != null ? this.clipView.getClipHeight() : 960);
            this.setResult(-1, intent);
         }

      }
      this.finish();
   }

   private void initTitleBar() {
      TitleBarUtils.setBackListener(this, (view) -> {
         this.onCancelClick(view);
      });
      TitleBarUtils.setTitle(this, R.string.move_and_scale);
      this.confirmButton = this.findViewById(R.id.common_title_right);
      this.confirmButton.setText(this.getString(R.string._ok));
      TitleBarUtils.setRightListener(this, 0, (view) -> {
         this.onConfirmClick(view);
      });
      TitleBarUtils.setup(this);
   }

   /**
    * Adds generate_path_id to the superclass's map, modifying it in place. A new map is built only
    * when the superclass returns null.
    */
   @Override
   public HashMap<String, String> eventObjectId() {
      HashMap<String, String> map = super.eventObjectId();
      HashMap<String, String> result = map;
      if (map == null) {
         result = new HashMap<>();
      }

      result.put("generate_path_id", this.getPathID());
      return result;
   }

   @Override
   public int getPageId() {
      return this.fromCoverEdit ? 42 : 32;
   }

   @Override
   protected void initData(Bundle bundle) {
      // The LiveData observers deliver updates on the main thread and only while this activity is
      // at least started.
      this.viewModel = (MvImageCropViewModel) (new ViewModelProvider(this)).get(MvImageCropViewModel.class);
      this.viewModel.getImageInfoData().observe(this, this::onSelectInfoChanged);
      this.viewModel.getBitmapData().observe(this, this::showPreview);
      this.viewModel.getUriData().observe(this, this::onCropUriReady);
   }

   @Override
   @SuppressLint({"ClickableViewAccessibility"})
   protected void initView(Bundle bundle) {
      this.initTitleBar();
      this.cropImageView = this.findViewById(R.id.src_pic);
      this.clipView = this.findViewById(R.id.clipview);
      // The config's w and h are the fallback; a two-element result from getClipSize overrides
      // both. Either way, the clip view and the crop view get the same size.
      int width = this.mediaConfig.getW();
      int height = this.mediaConfig.getH();
      int[] clipSize = this.getClipSize();
      if (clipSize != null && clipSize.length == 2) {
         width = clipSize[0];
         height = clipSize[1];
      }

      this.clipView.setClipSize(width, height);
      this.cropImageView.setClipSize(width, height);
      this.cropImageView.setCanDragOut(true);
      // Posting queues loadMediaPreview on the view's message queue, so it runs after initView
      // returns, with the clip size set above already in place.
      this.clipView.post(this::loadMediaPreview);
   }

   @Override
   protected void initParams(Bundle bundle) {
      ScreenUtils.setFullScreen(this, true);
      this.mediaConfig = (MvMediaConfig)this.getIntent().getSerializableExtra("intent_key_crop_image_config");
      this.selectInfo = (ImageInfo)this.getIntent().getSerializableExtra("intent_key_image_select_info");
      if (this.getIntent().hasExtra("intent_from_cover_edit")) {
         this.fromCoverEdit = this.getIntent().getBooleanExtra("intent_from_cover_edit", false);
      }

      this.setContentView(R.layout.activity_mv_crop_image);
   }

   @Override
   protected boolean isTitleBarEnabled() {
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Drops pending delayed submits so no config or bitmap reaches the view model after destroy.
      this.handler.removeCallbacksAndMessages(null);
   }

   /**
    * Passes the 540x960 reference size and the screen area below the status bar less 52dp. For
    * example, a 1080x2340 screen with an 80px status bar at 3x density gives 1080 by 2340-80-156 =
    * 1080x2104 to getFitSize.
    */
   public int[] getClipSize() {
      return ScreenUtils.getFitSize(540, 960, ScreenUtils.getScreenWidth(this),
              ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusBarHeight(this) - ScreenUtils.dp2px(this, 52));
   }
}
