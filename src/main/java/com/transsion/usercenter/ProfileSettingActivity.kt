/*
 * Builds a settings screen with rows for check update, clear cache, feedback, about us and log
 * out, plus a login button. onCreate calls initViews, which gives each row its title and click
 * handler and registers the login result launcher. Each click goes to a private handler that shows
 * a toast, starts another activity, runs an update check or opens a confirm dialog. The login
 * service is looked up lazily through ARouter and may be null, in which case the login button does
 * nothing.
 */
package com.transsion.usercenter

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import databinding.ActivityProfileSettingBinding

import com.alibaba.android.arouter.launcher.ARouter
import com.cloud.tupdate.TUpdate
import com.tn.lib.widget.toast.core.ToastUtil
import com.transsion.baseui.activity.BaseActivity
import com.galviza.loginapi.ILoginApi

import dialog.ConfirmDialog
import dialog.OnDialogClickListener
import update.UpdateCallback
import viewext.ViewExt

class ProfileSettingActivity : BaseActivity<ActivityProfileSettingBinding>() {

    /**
     * Resolved through ARouter on first access and nullable, so every use must handle a missing
     * provider, as launchLogin does with ?.let.
     */
    val loginApi: ILoginApi? by lazy {
        ARouter.getInstance().navigation(ILoginApi::class.java)
    }

    override fun getViewBinding(): ActivityProfileSettingBinding {
        return ActivityProfileSettingBinding.inflate(layoutInflater)
    }

    /**
     * Reads mViewBinding throughout, so it must run after super.onCreate in onCreate.
     */
    fun initViews() {
        mViewBinding.root.let {
            ViewExt.setupRootView(it)
        }

        mViewBinding.toolBar.goneRightViewLayout()

        mViewBinding.checkUpdateItem.apply {
            setTitleTxt(getString(R.string.profile_setting_check_update))
            // The method reference fits the click listener because each handler takes the clicked
            // View; the other rows follow the same pattern.
            setOnClickListener(this@ProfileSettingActivity::checkUpdate)
        }

        initClearCacheItem()

        mViewBinding.feedbackItem.apply {
            setTitleTxt(getString(R.string.profile_setting_feedback))
            setOnClickListener(this@ProfileSettingActivity::openFeedback)
        }

        mViewBinding.aboutUsItem.apply {
            setTitleTxt(getString(R.string.profile_setting_about_us))
            setOnClickListener(this@ProfileSettingActivity::openAboutUs)
        }

        initLogOutItem()

        initLoginLauncher()
    }

    fun initClearCacheItem() {
        mViewBinding.clearCacheItem.apply {
            setTitleTxt(getString(R.string.profile_setting_clear_cache))
            setSubtitleTxt("200 MB")
            setOnClickListener(this@ProfileSettingActivity::showClearCacheTip)
        }
    }

    fun initLogOutItem() {
        mViewBinding.logOutItem.apply {
            setTitleTxt(getString(R.string.profile_setting_log_out))
            setOnClickListener(this@ProfileSettingActivity::showLogOutDialog)
        }
    }

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, which is why
     * this runs from onCreate rather than inside the click handler, where registering would throw.
     */
    fun initLoginLauncher() {
        val loginLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onLoginResult(it)
            }

        mViewBinding.loginButton.apply {
            setOnClickListener {
                launchLogin(loginLauncher, it)
            }
        }
    }

    fun onLoginResult(result: ActivityResult) {
    }

    override fun isTranslucent(): Boolean {
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
    }

    private fun showClearCacheTip(view: View) {
        ToastUtil.show(getString(R.string.profile_setting_clear_cache_tip) + " -->  这个后面和张三沟通工具类")
    }

    private fun checkUpdate(view: View) {
        // TUpdate.with(this) ties the check to this activity, and its outcome arrives in the
        // anonymous UpdateCallback below.
        TUpdate.with(this).checkUpdate(object: UpdateCallback {

            override fun onFailure(code: Int, msg: String) {
            }

            override fun onResult(hasNewUpdate: Boolean, isUpdateSuccess: Boolean, updateVersion: String) {
                // A toast appears only when no update exists; when an update is found, this
                // callback shows nothing.
                if (!hasNewUpdate) {
                    ToastUtil.showShort(getString(R.string.profile_setting_check_update_tip))
                }
            }
        })
    }

    private fun openFeedback(view: View) {
        startActivity(Intent(this, ProfileSettingFeedbackActivity::class.java))
    }

    private fun openAboutUs(view: View) {
        startActivity(Intent(this, ProfileSettingAboutUsActivity::class.java))
    }

    private fun showLogOutDialog(view: View) {
        ConfirmDialog.newInstance().apply {
            setTitleText(this@ProfileSettingActivity.getString(R.string.profile_setting_log_out_title))
            setLeftButtonText(this@ProfileSettingActivity.getString(R.string.profile_setting_log_out_btn_left))
            setRightButtonText(this@ProfileSettingActivity.getString(R.string.profile_setting_log_out_btn_right))
            setDialogListener(object : OnDialogClickListener {
                // Confirming only finishes this activity; the negative choice leaves the screen
                // open.
                override fun onPositiveClick() {
                    this@ProfileSettingActivity.finish()
                }

                override fun onNegativeClick() {
                }
            })
            showDialog(this@ProfileSettingActivity, this@ProfileSettingActivity.localClassName)
        }
    }

    /**
     * Starts the login flow only when a provider exists and reports the user as not logged in, so
     * with no provider or an existing login the click is ignored. The intent is built from the
     * application context, and its result returns through onLoginResult.
     */
    private fun launchLogin(loginLauncher: ActivityResultLauncher<Intent>, view: View) {
        loginApi?.let {
            if (!it.isLogin()) {
                loginLauncher.launch(it.getLoginIntent(applicationContext))
            }
        }
    }
}
