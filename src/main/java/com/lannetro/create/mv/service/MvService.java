/*
 * Implements IMvService over the app's private files/mv/ folder, the "mv_templates"
 * SharedPreferences and a Room database. A folder counts as a template only while it holds
 * info.json. getMvList reads those files on whatever scheduler subscribes, puts the selected
 * folder first and the rest newest first by modification time, and applies any saved display
 * names. updateMv touches a folder so it moves to the top, deleteMv removes a folder with its
 * preference keys, and applyMvTemplate writes a history row through one shared database. init must
 * run before any method that uses files, preferences or the database, because context is set only
 * there.
 */
package com.lannetro.create.mv.service;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.common.create.mv.bean.MvPostHistory;
import com.lannetro.common.create.mv.service.IMvService;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.lannetro.create.room.CreateDatabase;
import com.lannetro.net.IRetrofitService;
import com.talriza.chat.net.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Retrofit;

/**
 * "/create/mv/service": the MV templates on this device. Each one is a folder under getMvDir()
 * named by its mv id (merge.mp4, bg.mp3, data.json, sourceInfo.json, images/, and info.json, the
 * template's details), listed newest first with the selected one ahead; plus the history of MVs
 * made from them (CreateDatabase).
 */
@Route(path = "/create/mv/service")
public class MvService implements IMvService, IRetrofitService {
    static final String INFO_JSON = "info.json";
    private static final String PREFS = "mv_templates";
    private static final String KEY_SELECTED = "selected";

    /**
     * Static, so every instance shares one Room database; database() builds it on first use.
     */
    private static CreateDatabase database;
    private Context context;
    private Retrofit retrofit;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The create module's calls go to the app's API host. */
    @Override
    public synchronized Retrofit getRetrofit() {
        // Built once, on the first call, from the shared HTTP client and host; the method is
        // synchronized so two concurrent callers can't build two instances.
        if (retrofit == null) {
            retrofit = createRetrofitBuilder(HttpUtils.getInstance().getOkHttpClient(), HttpUtils.getInstance().getHost()).build();
        }
        return retrofit;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Package-private and static so other classes in this package reach the same instance; it uses
     * the application context, so no activity is held.
     */
    static synchronized CreateDatabase database(Context context) {
        if (database == null) {
            database = Room.databaseBuilder(context.getApplicationContext(), CreateDatabase.class, "create.db").build();
        }
        return database;
    }

    @Override
    public Observable<List<MvDetailInfo>> getMvList() {
        // The files are read when the Observable is subscribed, on the subscriber's scheduler;
        // openMvMaker, for example, subscribes on io.
        return Observable.fromCallable(() -> {
            List<File> folders = templates();
            String selected = prefs().getString(KEY_SELECTED, null);
            // Example: with "b" selected and folders a (time 5), b (1) and c (9), the order is b,
            // c, a. With no selection saved, selected is null, equals never matches, and the order
            // is by time alone.
            folders.sort((a, b) -> {
                boolean aSelected = a.getName().equals(selected);
                boolean bSelected = b.getName().equals(selected);
                if (aSelected != bSelected) {
                    return aSelected ? -1 : 1;
                }
                return Long.compare(b.lastModified(), a.lastModified());
            });
            List<MvDetailInfo> list = new ArrayList<>();
            for (File folder : folders) {
                // An unreadable info.json throws out of the callable and ends the stream with that
                // error rather than skipping the folder.
                MvDetailInfo info = MvDetailInfo.parseFromJson(new String(
                        java.nio.file.Files.readAllBytes(new File(folder, INFO_JSON).toPath()), "UTF-8"));
                if (info != null) {
                    // resPath ends with a separator so file names can be appended to it directly.
                    info.setResPath(folder.getAbsolutePath() + File.separator);
                    // A name saved through saveMvName overrides the title read from info.json.
                    String name = getMvName(folder.getName());
                    if (name != null) {
                        info.setTitle(name);
                    }
                    list.add(info);
                }
            }
            return list;
        });
    }

    private List<File> templates() {
        List<File> list = new ArrayList<>();
        // listFiles returns null for an unreadable directory, which gives an empty list; plain
        // files fail the isFile check below and are left out.
        File[] folders = new File(getMvDir()).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                if (new File(folder, INFO_JSON).isFile()) {
                    list.add(folder);
                }
            }
        }
        return list;
    }

    @Override
    public String getMvPath(String id) {
        // The folder's existence is not checked; id is appended to the mv directory as it is.
        return getMvDir() + id + File.separator;
    }

    @Override
    public String getMvDir() {
        File dir = new File(context.getFilesDir(), "mv");
        // The directory is created on every call so callers can write into it at once; an existing
        // directory is left unchanged.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    @Override
    public int getMvCount() {
        return templates().size();
    }

    @Override
    public void selectMv(String mvName) {
        prefs().edit().putString(KEY_SELECTED, mvName).apply();
    }

    /** The folder now holds a (new) copy of the template: it goes to the top of the list. */
    @Override
    public void updateMv(String mvFolder, String mvName) {
        // Bumping the modification time is what puts this folder first among the unselected ones
        // in getMvList.
        new File(getMvDir(), mvFolder).setLastModified(System.currentTimeMillis());
        saveMvName(mvFolder, mvName);
    }

    @Override
    public void saveMvName(String mvFolder, String name) {
        prefs().edit().putString("name_" + mvFolder, name).apply();
    }

    @Override
    public String getMvName(String mvFolder) {
        return prefs().getString("name_" + mvFolder, null);
    }

    @Override
    public void deleteMv(String mvFolder) {
        delete(new File(getMvDir(), mvFolder));
        // Both keys are removed in one editor, so they are written together.
        SharedPreferences.Editor editor = prefs().edit().remove("name_" + mvFolder);
        // The selection is cleared only when it named this folder.
        if (mvFolder.equals(prefs().getString(KEY_SELECTED, null))) {
            editor.remove(KEY_SELECTED);
        }
        editor.apply();
    }

    private static void delete(File file) {
        // Deletion is depth first: children go before their folder, since File.delete fails on a
        // non-empty directory. listFiles returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            Arrays.stream(children).forEach(MvService::delete);
        }
        file.delete();
    }

    /** Records an MV made from a template; the row id. */
    @Override
    public Single<Long> applyMvTemplate(MvPostHistory template) {
        // The insert runs at subscription on the subscriber's scheduler; a database built without
        // allowMainThreadQueries makes Room reject it on the main thread.
        return Single.fromCallable(() -> database(context).getMvPostHistoryDao().insert(template));
    }
}
