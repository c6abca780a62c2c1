/*
 * Holds lottery entry state and reports completed tasks to the server with retries. init loads the
 * entry info from the "lottery_info" preferences, and saveDataToDisk writes it back. finishTask
 * reports a task only while the lottery is active, sending it to a single looper thread that is
 * created on first use and then reused. That thread makes at most three report attempts per task,
 * with waits of 1, 4 and 9 seconds.
 */
package com.talriza.chat.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.data.bean.LotteryEntryInfo;
import com.talriza.chat.net.UseOkHttp;

import base.storage.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class LotteryManager {
    private static final String TAG = "LotteryManager";
    private static final long DAY_MILLS = (24 * 3600 * 1000);
    private static final String KEY_TYPE = "type";
    private static final String KEY_ID = "id";
    private static final String KEY_COUNT = "count";
    private static final String LOTTERY_META = "lottery_meta";

    // for 拍摄
    public static final int TASK_TAKE_VIDEO = 1;
    // for 分享
    public static final int TASK_SHARE_VIDEO = 2;
    // for 推广
    public static final int TASK_SHARE_ACTIVITY = 3;
    // 分享得奖理券
    public static final int TASK_SHARE_REWARD = 4;
    public static final int TASK_SHARE_MUSIC = 5;

    private static volatile LotteryManager instance;
    private volatile boolean mInitialized = false;
    private LotteryEntryInfo mEntryInfo = new LotteryEntryInfo();

    private static LotteryReportThread looperThread;

    /**
     * Background thread with its own Looper. The synchronized scheduleRetry and the synchronized
     * block in run use the same lock, so a message is either queued in pendingMessages or sent to
     * the handler, never both.
     */
    static class LotteryReportThread extends Thread {
        private UseOkHttp httpClient = new UseOkHttp();
        private Handler handler;
        private List<Message> pendingMessages;

        private void onReportResult(String id, int type, int count,
            int httpCode, int resCode,
            String msg, Object data, Object tag) {
            Logger2.info(TAG, "report lottery opportunity " + id + " type=" + type + " at " + count + " srv return " + resCode);
            // A non-zero result code or null data counts as a failure and schedules the next
            // attempt with the current count.
            if (resCode != 0 || data == null) {
                scheduleRetry(type, id, count);
            }
        }

        private boolean handleReportMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null) {
                return true;
            }
            int type = (int) data.getInt(KEY_TYPE);
            // The stored count is attempts made so far, so the first report gets count 1.
            int count = (int) data.getInt(KEY_COUNT) + 1; //初始为0，本地第一次调用为1
            String id = (String) data.getString(KEY_ID);

            httpClient.addLotteryOpportunity(type, id, (httpCode, resCode, msg1, data1, tag) -> {
                onReportResult(id, type, count, httpCode, resCode, msg1, data1, tag);
            });
            return true;
        }

        /**
         * Stops once count reaches 3. Example: finishTask posts count 0 with a 1-second delay;
         * failures then post count 1 after 4 seconds and count 2 after 9 seconds, and the third
         * failure stops here. If the handler does not exist yet, the message is queued.
         */
        synchronized void scheduleRetry(int type, String id, int count) {
            if (count >= 3) {
                Logger2.warn(TAG, "retry exceed threshold. " + count);
                return;
            }

            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt(KEY_TYPE, type);
            data.putInt(KEY_COUNT, count);
            data.putString(KEY_ID, id);
            msg.setData(data);
            if (handler == null) {
                Logger2.warn(TAG, "handler is null");
                if (pendingMessages == null) {
                    pendingMessages = new ArrayList<>();
                }
                pendingMessages.add(msg);
            } else {
                handler.sendMessageDelayed(msg, (count + 1) * (count + 1) * 1000);
            }
        }

        @Override
        public void run() {
            Looper.prepare();
            synchronized (this) {
                handler = new Handler(msg -> {
                    return handleReportMessage(msg);
                });
                if (pendingMessages != null) {
                    int count = 1;
                    for (Message msg : pendingMessages) {
                        // Queued messages are posted by their position in the list (1, 4, 9
                        // seconds...), not by their stored count.
                        handler.sendMessageDelayed(msg, count * count * 1000);
                        count ++;
                    }
                    pendingMessages = null;
                }
            }
            Looper.loop();
        }
    }

    public static LotteryManager getInstance() {
        if (instance == null) {
            synchronized (LotteryManager.class) {
                if (instance == null) {
                    instance = new LotteryManager();
                }
            }
        }

        return instance;
    }

    private LotteryManager() {
    }

    /**
     * Only the first call loads data; an empty or unparsable stored value keeps the default empty
     * entry info.
     */
    public void init(final Context context) {
        if (mInitialized) {
            Logger2.warn(TAG, "mSynchronizePending is not set!");
            return;
        }

        final SharedPreferences preferences = PreferenceStore.getPreferences("lottery_info");

        LotteryEntryInfo entryInfo = null;
        String entryStr = preferences.getString(LOTTERY_META, "");
        if (!TextUtils.isEmpty(entryStr)) {
            entryInfo = JsonUtils.fromJson(entryStr, LotteryEntryInfo.class);
        }

        if (entryInfo != null) {
            mEntryInfo = entryInfo;
        }
        mInitialized = true;
    }

    /**
     * Writes only after init has run, so a default entry cannot replace stored data before it was
     * loaded; apply() saves in the background.
     */
    public void saveDataToDisk(final Context context) {
        if (!mInitialized) {
            Logger2.warn(TAG, "pls initialize first!");
            return;
        }

        final SharedPreferences preferences = PreferenceStore.getPreferences("lottery_info");
        final SharedPreferences.Editor edit = preferences.edit();
        edit.putString(LOTTERY_META, JsonUtils.toJson(mEntryInfo));
        edit.apply();
    }

    public LotteryEntryInfo getLotteryEntryInfo() {
        return mEntryInfo;
    }

    public void setLotteryEntryInfo(LotteryEntryInfo lotteryEntryInfo) {
        mEntryInfo = lotteryEntryInfo;
    }

    public boolean isHasLottery() {
        // The entry info can be set to null through setLotteryEntryInfo, which then counts as no
        // lottery.
        if (mEntryInfo != null) {
            return mEntryInfo.isLotteryActive();
        }
        return false;
    }

    public void finishTask(int type, String id) {
        if (!isHasLottery()) {
            return;
        }

        // The thread is created only when the first task is reported while a lottery is active,
        // and it is reused for later tasks.
        if (looperThread == null) {
            looperThread = new LotteryReportThread();
            looperThread.setName("Lottery");
            looperThread.start();
        }

        looperThread.scheduleRetry(type, id, 0);
    }
}
