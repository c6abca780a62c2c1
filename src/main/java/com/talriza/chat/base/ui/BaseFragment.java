package com.talriza.chat.base.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lannetro.statistics.open.LogInfoExtra;
import com.talriza.chat.common.event.RefreshEvent;
import com.talriza.chat.common.util.ToastUtils;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.core.model.ComeFromType;
import com.talriza.chat.core.model.LogInfoModel;
import com.talriza.chat.data.stats.StatsReporter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base of the app's tab and page fragments: calls {@link #onFragmentFirstVisible()} on the first
 * resume and {@link #pvLog()} on each, hands new intents and refresh requests on, carries the
 * entry information under "LOG_INFO_MODEL" in its arguments, and reports connectivity changes
 * once {@link #registerNetworkStatus()} has run.
 */
public class BaseFragment extends Fragment {

    public static final String ARG_LOG_INFO_MODEL = "LOG_INFO_MODEL";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean firstVisibleDone;
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    public void onResume() {
        super.onResume();
        if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFragmentFirstVisible();
        }
        if (needPvLog() && logPvEnable()) {
            pvLog();
        }
    }

    @Override
    public void onDestroy() {
        unregisterNetworkStatus();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Called on the first resume. */
    protected void onFragmentFirstVisible() {
    }

    /** Reports this page as shown. */
    protected void pvLog() {
        StatsReporter.reportPageShow(getPageId(), getClsName(), null, null, null, null);
    }

    /** Whether the fragment shows: added, visible and resumed. */
    public boolean isShowing() {
        return isAdded() && !isHidden() && isResumed() && getUserVisibleHint();
    }

    protected boolean needPvLog() {
        return getPageId() > 0;
    }

    /** The host screen got a new intent. */
    public void newIntent(Bundle bundle) {
    }

    /** The fragment's data of one request type should be refreshed. */
    public void onRefreshData(RefreshEvent event) {
    }

    public void showToast(int resId) {
        if (getContext() != null) {
            ToastUtils.getInstance().show(getLifecycle(), getContext(), resId);
        }
    }

    public void showToast(String message) {
        if (getContext() != null) {
            ToastUtils.getInstance().show(getLifecycle(), getContext(), message);
        }
    }

    /** The entry information in the arguments, or an UNKNOWN one. */
    public LogInfoModel getLogInfoModel() {
        Bundle args = getArguments();
        Serializable model = args == null ? null : args.getSerializable(ARG_LOG_INFO_MODEL);
        return model instanceof LogInfoModel ? (LogInfoModel) model : new LogInfoModel(ComeFromType.UNKNOWN);
    }

    // ---- page log values ----

    public int getPageId() {
        return 0;
    }

    public String getClsName() {
        return getClass().getSimpleName();
    }

    public int logPageType() {
        return 0;
    }

    public boolean logPvEnable() {
        return true;
    }

    public String createPathId() {
        return String.valueOf(getPageId());
    }

    public String logGetClsName() {
        return getClsName();
    }

    public String logGetPageId() {
        return String.valueOf(getPageId());
    }

    public String logGetPanelId() {
        return null;
    }

    public String logGetPanelName() {
        return null;
    }

    public String logGetPopupId() {
        return null;
    }

    public String logGetPopupName() {
        return null;
    }

    public String logGetTabId() {
        return null;
    }

    public String logGetTabName() {
        return null;
    }

    /** Extra values for the page log; none by default. */
    public LogInfoExtra logGetLogInfoExtra() {
        return null;
    }

    public HashMap<String, String> eventObjectId() {
        return null;
    }

    public HashMap<String, String> eventResultSet() {
        return null;
    }

    public HashMap<String, String> eventAnchors() {
        return null;
    }

    public void logSaveInstanceState(Bundle outState) {
    }

    public void logRestoreInstanceState(Bundle savedInstanceState) {
    }

    // ---- connectivity ----

    /** Starts the connectivity callbacks (stopped on destroy) without firing the current state. */
    protected void registerNetworkStatus() {
        registerNetworkStatus(false);
    }

    /**
     * Starts the connectivity callbacks (stopped on destroy); {@code fireNow} also reports the
     * current state at once, else only later changes.
     */
    protected void registerNetworkStatus(boolean fireNow) {
        Context context = getContext();
        if (networkCallback != null || context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        boolean connected = NetworkUtils.isNetworkAvailable(context);
        // With a network the system reports it at once through onAvailable; that first report is
        // skipped unless fireNow. Without one, fireNow reports the lost state here.
        final boolean[] initial = {connected && !fireNow};
        if (fireNow && !connected) {
            mainHandler.post(this::onConnectivityUnAvailable);
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                if (initial[0]) {
                    initial[0] = false;
                    return;
                }
                mainHandler.post(BaseFragment.this::onConnectivityAvailable);
            }

            @Override
            public void onLost(Network network) {
                mainHandler.post(BaseFragment.this::onConnectivityUnAvailable);
            }
        };
        cm.registerDefaultNetworkCallback(networkCallback);
    }

    private void unregisterNetworkStatus() {
        Context context = getContext();
        if (networkCallback == null || context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.unregisterNetworkCallback(networkCallback);
        }
        networkCallback = null;
    }

    protected void onConnectivityAvailable() {
    }

    protected void onConnectivityUnAvailable() {
    }
}
