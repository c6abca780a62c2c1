/*
 * Exercises the status saver against files written into the emulated WhatsApp status folder. One
 * test opens the saver tab through the router, lays out its list, taps save on the first row, and
 * reads the resulting history row back by the id built from the source path. Another test starts
 * the status page activity with source type 3 from the intent the router issued and expects that
 * page to list the image and skip the video. The last test binds the folder-watching service by
 * hand and counts the emissions of the data service's unread-count stream as a file is added.
 */
package com.lannetro.downloadstatus.simple;

import static com.lannetro.downloadstatus.simple.StatusTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.status.service.IStatusDataService;
import com.lannetro.downloadstatus.R;
import com.lannetro.downloadstatus.simple.dao.IStatusHistoryDao;
import com.lannetro.downloadstatus.simple.dao.StatusHistory;
import com.lannetro.downloadstatus.simple.service.FileObserverService;
import com.lannetro.downloadstatus.simple.service.StatusDataServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    // The home screen's status tab lists the statuses in WhatsApp's folder; saving one copies it
    // to the save folder and its history row reads back from the database.
    @Test
    public void statusTabListsAndSavesAStatus() throws Exception {
        // The file is written before the tab opens, so the tab's first scan finds it.
        File status = StatusTestSupport.writeStatus("first.jpg");
        Fragment tab = (Fragment) ARouter.getInstance().build("/status/saver").withInt("second_type", 1).navigation();
        StatusTestSupport.host(tab);

        RecyclerView list = tab.getView().findViewById(R.id.status_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no rows until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status_save).performClick();

        IStatusHistoryDao dao = StatusDataServiceImpl.getDatabase(RuntimeEnvironment.getApplication()).getHistoryDao();
        // The history row's id is derived from the source file's absolute path, so the same path
        // finds the row again.
        long id = StatusHistory.Companion.buildId(status.getAbsolutePath());
        await(() -> StatusTestSupport.offMain(() -> dao.query(id)) != null);
        StatusHistory saved = StatusTestSupport.offMain(() -> dao.query(id));
        assertEquals(4, saved.getDownloadStatus());
        assertEquals(status.getAbsolutePath(), saved.getSourcePath());
        // The copy in the save folder must have the same byte count as the source status.
        assertEquals(status.length(), new File(saved.getLocalPath()).length());
    }

    // The status page opened with sourceType 3 shows the photo statuses only.
    @Test
    public void statusPageShowsPhotoStatuses() throws Exception {
        StatusTestSupport.writeStatus("photo.jpg");
        File video = new File(StatusTestSupport.statusDir(), "clip.mp4");
        // A small .mp4 sits next to the photo, so a count of 1 shows that videos are filtered out.
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        android.app.Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/status/path_status_webview").withInt("sourceType", 3).navigation();
        // The router starts an activity instead of returning a fragment, so the started intent is
        // taken and the activity is built from its component class name.
        android.content.Intent open = shadowOf(app).getNextStartedActivity();
        androidx.fragment.app.FragmentActivity page = (androidx.fragment.app.FragmentActivity) Robolectric
                .buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(android.app.Activity.class), open).setup().get();

        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(shown instanceof com.lannetro.downloadstatus.simple.fragment.ImageStatusFragment);
        RecyclerView list = shown.getView().findViewById(R.id.status_list);
        // Only photo.jpg should be listed.
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    // A status WhatsApp drops into a watched folder reaches the tab bar's unread count.
    @Test
    public void newStatusFileReachesTheCount() throws Exception {
        // Creates the status folder before the service starts watching it.
        StatusTestSupport.statusDir();
        FileObserverService service = Robolectric.buildService(FileObserverService.class).create().get();
        // Registers the service's binder so that a bindService for this component is answered with
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FileObserverService.class), service.onBind(null));
        FileObserverService.Companion.start(RuntimeEnvironment.getApplication());
        // Running the main looper delivers the start and the binding.
        shadowOf(Looper.getMainLooper()).idle();

        IStatusDataService data = (IStatusDataService) ARouter.getInstance().build("/status/data_service").navigation();
        // -1 marks "nothing emitted yet", so the first wait can tell a real count of 0 apart from
        // no emission.
        AtomicInteger unread = new AtomicInteger(-1);
        Disposable subscription = data.observeStatusCount().subscribe(unread::set);
        // Refreshing sets the baseline of 0; after that, the single new file must raise the count
        // to 1.
        data.refreshStatuses();
        await(() -> unread.get() == 0);
        StatusTestSupport.writeStatus("new.jpg");
        await(() -> unread.get() == 1);
        // Disposing and destroying stop the subscription and the watcher, so neither outlives the
        // test.
        subscription.dispose();
        service.onDestroy();
    }
}
