/*
 * Exercises the Me page and the screens it opens under Robolectric, against one StubServer started
 * for the whole class. Before each test the FileProvider root cache is emptied, a new server
 * account named Mia is given a token, and the same user is set as logged in through
 * AccountManager, so the app's requests act as that account. Tests open the Me page through its
 * ARouter route, drive screens with ScreenDriver, and check both the server's profile and follow
 * records and what the screens show. Camera, crop and picker results are answered directly with
 * callOnActivityResult.
 */
package com.talriza.chat.me.person;

import static com.talriza.chat.me.ScreenDriver.await;
import static com.talriza.chat.me.ScreenDriver.click;
import static com.talriza.chat.me.ScreenDriver.idle;
import static com.talriza.chat.me.ScreenDriver.started;
import static com.talriza.chat.me.ScreenDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.widget.TextView;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import app.common.storage.util.AppStorageUtils;

import com.talriza.chat.me.association.contacts.ContactsFriendActivity;
import com.talriza.chat.me.login.verification.phonecheck.PhoneCheckActivity;
import com.talriza.chat.me.edit.cover.CoverEditorActivity;
import com.talriza.chat.ui.activity.image.CoverImageCropActivity;
import com.talriza.chat.widget.afrecyclerview.AfRecyclerView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.config.video.quality.ConfigManager;
import com.talriza.chat.me.ScreenDriver;
import com.talriza.chat.me.association.relation.UserRelationActivity;
import com.talriza.chat.me.edit.ProfileEditorActivity;
import com.talriza.chat.me.setting.settings.quality.QualitySettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me page and the screens it leads to, from the home screen's route, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {
    /**
     * Shared by all tests; each test makes its own accounts with createAccount, so what earlier
     * tests left on the server does not meet them.
     */
    private static StubServer server;
    /**
     * The server's record of the logged-in user; tests read its profile to see what the app saved.
     */
    private StubState.Account me;
    private Activity host;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void login() throws Exception {
        // FileProvider keeps the folders it shares for the life of the process; each test has new ones.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is reached through getDeclaredField and setAccessible, and read with get(null)
        // because it is static.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The token is "token-" plus the new id, and the same token goes on the AfUserInfo so the
        // app's requests match this account.
        me = server.state.createAccount();
        me.token = "token-" + me.id;
        me.profile.put("name", "Mia");
        me.profile.put("user_bio", "Hi there");
        AfUserInfo user = new AfUserInfo();
        // Both userid and id are set to the server's id.
        user.setUserid(me.id);
        user.setId(me.id);
        user.setName("Mia");
        user.token = me.token;
        AccountManager.getInstance().setLoginUser(user);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the Me page the way the home screen's "me" button does. */
    private MeActivity openMe() {
        // Navigates the "/main/me" route with request code 100 from host; idle lets the start be
        // posted before it is read.
        ARouter.getInstance().build("/main/me").navigation(host, 100);
        idle();
        return ScreenDriver.startedForResult(host, MeActivity.class).activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The Me page shows the signed-in user and the counts from the server.
    @Test
    public void showsSignedInUser() {
        StubState.Account fan = server.state.createAccount();
        // Follows are stored as "follower->followed" strings; here the fan follows Mia, so her
        // follower count becomes 1.
        server.state.follows.add(fan.id + "->" + me.id);
        MeActivity page = openMe();
        // The count arrives from the server asynchronously; once it shows "1" the other fields are
        // checked.
        await(() -> "1".equals(text(page, R.id.tv_follower_count)));
        assertEquals("Mia", text(page, R.id.tv_name));
        assertEquals("Hi there", text(page, R.id.tv_bio));
        assertEquals("0", text(page, R.id.tv_following_count));
    }

    // An edited name and bio are saved on the server and shown back on the Me page.
    @Test
    public void editProfile() {
        MeActivity page = openMe();
        click(page, R.id.tv_edit_profile);
        ProfileEditorActivity editor = started(page, ProfileEditorActivity.class);
        type(editor, R.id.et_name, "Mia Rose");
        type(editor, R.id.et_bio, "Making videos");
        type(editor, R.id.et_id, "mia_rose");
        click(editor, R.id.tv_done);
        await(editor::isFinishing);
        assertEquals("Mia Rose", me.profile.get("name"));
        assertEquals("Making videos", me.profile.get("user_bio"));
        // The text in et_id is saved on the server as user_vstatus_id.
        assertEquals("mia_rose", me.profile.get("user_vstatus_id"));
        // AccountManager's user is updated too, and after idle the Me page shows the new name.
        assertEquals("Mia Rose", AccountManager.getInstance().getUserInfo().getName());
        idle();
        assertEquals("Mia Rose", text(page, R.id.tv_name));
    }

    // A new avatar from the camera, which is asked for first, is uploaded and saved with the profile.
    @Test
    public void changeAvatar() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MeActivity page = openMe();
        click(page, R.id.tv_edit_profile);
        ProfileEditorActivity editor = started(page, ProfileEditorActivity.class);
        type(editor, R.id.et_id, "mia_cam");
        click(editor, R.id.civ_user_head);
        // tv_second in the picture-source dialog leads to the camera, whose capture intent is
        // checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
        // Answers the permission request with code 1, after which the camera intent is started.
        ScreenDriver.allow(editor, 1);
        ShadowActivity.IntentForResult camera = ScreenDriver.next(editor);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs here, so the shot is written to the temp image folder under the file name
        // the intent's EXTRA_OUTPUT names, and the result is sent with no data.
        photo(new File(AppStorageUtils.Companion.getTempImageDir(editor), output.getLastPathSegment()));
        shadowOf(editor).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The latest dialog is taken as the upload's; the test waits until it closes before
        // saving.
        android.app.Dialog uploading = ShadowDialog.getLatestDialog();
        await(() -> !uploading.isShowing());
        click(editor, R.id.tv_done);
        await(editor::isFinishing);
        String url = (String) me.profile.get("avatar_url");
        // The URL must begin with the server's base URL plus "files/", showing the picture went to
        // this server; url is the assert's failure message.
        assertTrue(url, url.startsWith(server.baseUrl() + "files/"));
    }

    /** A camera's shot, written where the camera was told to put it. */
    private static void photo(File shot) throws Exception {
        // A 64 by 32 image saved as JPEG at quality 90, enough for a decodable file.
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    // Binding a phone that already has an account says so and goes no further.
    @Test
    public void bindTakenPhone() {
        // Creating the account makes "1 5550100" a taken phone.
        server.state.accountFor("1 5550100");
        MeActivity page = openMe();
        click(page, R.id.tv_edit_profile);
        ProfileEditorActivity editor = started(page, ProfileEditorActivity.class);
        click(editor, R.id.tv_phone_layout);
        PhoneCheckActivity check = ScreenDriver.startedForResult(editor, PhoneCheckActivity.class).activity;
        // the phone-number hint picker is closed
        shadowOf(check).callOnActivityResult(ScreenDriver.next(check).requestCode, Activity.RESULT_CANCELED, null);
        type(check, R.id.input_edit, "5550100");
        click(check, R.id.btn_submit);
        // The refusal is shown as the me_bind_phone_exist toast, and no code screen is started.
        await(() -> check.getString(R.string.me_bind_phone_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(check).peekNextStartedActivityForResult());
    }

    // The follower list loads from the server; following back and unfollowing change its state.
    @Test
    public void followAndUnfollow() {
        StubState.Account fan = server.state.createAccount();
        fan.profile.put("name", "Fan");
        server.state.follows.add(fan.id + "->" + me.id);
        MeActivity page = openMe();
        click(page, R.id.ll_follower);
        UserRelationActivity followers = started(page, UserRelationActivity.class);
        RecyclerView list = followers.findViewById(R.id.rv_relation);
        // Waits for the adapter to hold exactly the one follower, then lays out the list so row 0
        // exists.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        ScreenDriver.layout(list);
        assertEquals("Fan", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // On the follower list, tv_follow follows back, adding "me->fan".
        list.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        await(() -> server.state.follows.contains(me.id + "->" + fan.id));

        click(page, R.id.ll_following);
        UserRelationActivity following = started(page, UserRelationActivity.class);
        RecyclerView list2 = following.findViewById(R.id.rv_relation);
        await(() -> list2.getAdapter() != null && list2.getAdapter().getItemCount() == 1);
        ScreenDriver.layout(list2);
        // On the following list the same button unfollows; the fan's own follow of Mia must stay.
        list2.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        await(() -> !server.state.follows.contains(me.id + "->" + fan.id));
        assertTrue(server.state.follows.contains(fan.id + "->" + me.id));
    }

    // A quality picked on the quality screen is the one that video requests then carry.
    @Test
    public void videoQuality() {
        MeActivity page = openMe();
        click(page, R.id.tv_quality);
        QualitySettingActivity quality = started(page, QualitySettingActivity.class);
        RecyclerView list = quality.findViewById(R.id.rv_quality);
        idle();
        ScreenDriver.layout(list);
        // The row at position 2 sets definition type 1 in ConfigManager, and the screen stays open
        // after the pick.
        list.getChildAt(2).performClick();
        idle();
        assertEquals(1, ConfigManager.getInstance().getVideoConfig().getDefinitionType());
        assertFalse(quality.isFinishing());
    }

    // A new cover from the camera, cropped, is uploaded, saved on the server and taken by the Me page.
    @Test
    public void changeCover() throws Exception {
        // A phone's shared storage is mounted; Robolectric starts with it removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MeActivity page = openMe();
        click(page, R.id.iv_cover);
        CoverEditorActivity editor = started(page, CoverEditorActivity.class);
        click(editor, R.id.cover_edit_change_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
        // Answers the permission request with code 1005.
        ScreenDriver.allow(editor, 1005);
        // The camera starts on a worker thread, after the permission request's own start.
        await(() -> MediaStore.ACTION_IMAGE_CAPTURE.equals(
                shadowOf(editor).peekNextStartedActivityForResult().intent.getAction()));
        ShadowActivity.IntentForResult camera = ScreenDriver.next(editor);
        // Uses a file already in the temp image folder if there is one, else "shot.jpg" in that
        // folder, and writes the shot there.
        File[] shots = AppStorageUtils.Companion.getTempImageDir(editor).listFiles();
        File shot = shots.length > 0 ? shots[0] : new File(AppStorageUtils.Companion.getTempImageDir(editor), "shot.jpg");
        photo(shot);
        shadowOf(editor).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        idle();
        // After the shot the editor starts CoverImageCropActivity; its result is answered with the
        // shot's file Uri.
        ShadowActivity.IntentForResult crop = ScreenDriver.next(editor);
        assertEquals(CoverImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        shadowOf(editor).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        // Waits for the server to store mePageBackground, then for AccountManager's user to carry
        // the same URL.
        await(() -> me.profile.get("mePageBackground") != null);
        String url = (String) me.profile.get("mePageBackground");
        assertTrue(url.startsWith(server.baseUrl() + "files/"));
        await(() -> url.equals(AccountManager.getInstance().getUserInfo().getMePageBackground()));
    }

    // A picture picked from Downloads, whose document id on newer phones is not a number, leaves the
    // cover screen open.
    @Test
    public void pickCoverFromDownloads() {
        // The provider and its DocumentsContract.PROVIDER_INTERFACE filter are registered so
        // DocumentsContract treats the Downloads Uri as a document Uri.
        ProviderInfo downloads = new ProviderInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "com.android.providers.downloads.DownloadStorageProvider";
        downloads.authority = "com.android.providers.downloads.documents";
        shadowOf(host.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(host.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        MeActivity page = openMe();
        click(page, R.id.iv_cover);
        CoverEditorActivity editor = started(page, CoverEditorActivity.class);
        // The document id "msf:42" is not a number, the case this test covers.
        Uri picked = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:42");
        // Request code 2 is answered with the picked Uri; the editor must stay open afterwards.
        shadowOf(editor).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
        assertFalse(editor.isFinishing());
    }

    /** The phone's address book as the contacts provider serves it: one contact. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"Ben", "+2348030000001"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given, and insert, delete and update change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // The contacts screen opens from the Me page, asks for the contacts, and then lists them.
    @Test
    public void contactsFriends() {
        // Registered under ContactsContract.AUTHORITY so the contacts screen's queries reach this
        // provider.
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        MeActivity page = openMe();
        click(page, R.id.tv_contacts);
        ContactsFriendActivity contacts = started(page, ContactsFriendActivity.class);
        RecyclerView list = contacts.findViewById(R.id.rv_contact_list);
        // The list wraps the contacts in its header and load-more rows.
        assertTrue(((AfRecyclerView.WrapperAdapter) list.getAdapter()).isAdapterEmpty());
        assertEquals(contacts.getString(R.string.contacts), text(contacts, R.id.toolbar_title));
        // Grants request 1, then lays out the list; header and load-more rows have no tv_name, so
        // the null check leaves only contact names.
        ScreenDriver.allow(contacts, 1);
        ScreenDriver.layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        assertEquals(Collections.singletonList("Ben"), names);
    }

    // Another user's page (as notices and rankings open it) shows that user and can follow them.
    @Test
    public void otherUserPage() {
        StubState.Account star = server.state.createAccount();
        star.profile.put("name", "Star");
        AfUserInfo user = new AfUserInfo();
        user.setUserid(star.id);
        // Only the user id is set; the page loads the name from the server.
        PersonActivity.start3(host, user);
        PersonActivity person = started(host, PersonActivity.class);
        await(() -> "Star".equals(text(person, R.id.tv_name)));
        click(person, R.id.tv_follow);
        // the button changes when the server's answer is back
        await(() -> person.getString(R.string.following).equals(text(person, R.id.tv_follow)));
        // The follow is recorded on the server as "me->star".
        assertTrue(server.state.follows.contains(me.id + "->" + star.id));
    }
}
