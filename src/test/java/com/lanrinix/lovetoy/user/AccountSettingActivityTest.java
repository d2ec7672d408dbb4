/*
 * Robolectric tests that drive the account settings screen with user-like taps and check both what
 * it shows and the user object stored under "user_info". open logs in and builds the screen
 * through a controller, so comeBack can later run its lifecycle on the same instance, as happens
 * when a child screen closes. The avatar tests chain helpers in order: picture writes a
 * solid-colour PNG, pictureScreen opens the picture screen and grants its permissions, and
 * cropAndUpload passes each child's result back to settings and waits for the upload. Gallery,
 * registered under the "media" authority, answers the picked image's query with the file path set
 * in its static field.
 */
package com.lanrinix.lovetoy.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountSettingActivityTest extends AuthTest {

    /**
     * Kept across a test so comeBack can pause and resume the same instance that open created.
     */
    private ActivityController<AccountSettingActivity> controller;
    private AccountSettingActivity screen;

    /** Logs the user in and opens account settings. */
    private void open(String phone) {
        login(phone, "123456");
        controller = Robolectric.buildActivity(AccountSettingActivity.class, intentOf(AccountSettingActivity.class)).setup();
        screen = controller.get();
    }

    /** The user comes back to account settings from a screen it opened. */
    private void comeBack() {
        // This is the sequence an activity goes through when a screen it started finishes, so
        // anything settings does on returning runs here.
        controller.pause().stop().restart().resume();
    }

    private String shown(int id) {
        // The cast throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The result a finished screen gives back, delivered to the screen that started it. */
    private static void answer(Activity parent, Activity child) {
        // Relays the child's starting intent, result code and result intent to the parent's
        // onActivityResult, because Robolectric does not deliver results on its own.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** D5: the stored user is shown; a new nickname and a new sex are shown and stored from the replies. */
    @Test
    public void showsUserAndChangesNicknameAndSex() {
        open("13800000001");
        assertEquals("小明", shown(R.id.account_nick_name_text));
        assertEquals("13800000001", shown(R.id.account_phone_text));
        assertEquals("男", shown(R.id.account_sex_text));
        assertFalse(((Switch) screen.findViewById(R.id.is_bind_wx)).isChecked());
        tap(screen, R.id.nick_name_layout);
        ChangeNickNameActivity nick = next(screen, ChangeNickNameActivity.class);
        type(nick, R.id.nick_name_edit, "大明");
        tap(nick, R.id.change_nickname_btn);
        // The nickname screen finishing is the sign that its save reply arrived; only then is it
        // useful to come back.
        waitFor(nick::isFinishing);
        comeBack();
        assertEquals("大明", shown(R.id.account_nick_name_text));
        tap(screen, R.id.sex_layout);
        // Sex is picked in a dialog, not a separate screen, so no result relay or comeBack is
        // needed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.sex_woman));
        // The dialog closes once the change is handled, so waiting for that avoids asserting
        // before the reply.
        waitFor(() -> !dialog.isShowing());
        assertEquals("女", shown(R.id.account_sex_text));
        assertEquals("女", storedUser().getData().getGender());
    }

    /** D5 screens' checks: an empty nickname, a wrong code for the new phone, an empty or short new password. */
    @Test
    public void mistakesAreRefused() {
        // Launched before any login, so the empty-nickname check is shown to run without a stored
        // user.
        ChangeNickNameActivity nick = launch(ChangeNickNameActivity.class,
                intentOf(ChangeNickNameActivity.class).putExtra("uid", "3"));
        tap(nick, R.id.change_nickname_btn);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        // Logging in as user 3 lets the stored username check show that the refused update for uid
        // "99" left the stored user unchanged.
        login("13800000003", "123456");
        ChangeNickNameActivity unknown = launch(ChangeNickNameActivity.class,
                intentOf(ChangeNickNameActivity.class).putExtra("uid", "99"));
        type(unknown, R.id.nick_name_edit, "新名字");
        tap(unknown, R.id.change_nickname_btn);
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
        assertEquals("小刚", storedUser().getData().getUsername());
        ChangePhoneNumActivity change = launch(ChangePhoneNumActivity.class,
                intentOf(ChangePhoneNumActivity.class).putExtra("uid", "3"));
        type(change, R.id.change_phone_input, "13900000011");
        // wrong() returns a four-digit code that differs from the real one, e.g. "4321" when
        // "1234" was sent.
        type(change, R.id.change_vertify_code_input, wrong(smsCode(change, R.id.get_vertify_code_btn, "13900000011")));
        tapRefused(change, R.id.next_btn);
        assertNull(shadowOf(change).getNextStartedActivity());
        NewPasswordSettingActivity password = launch(NewPasswordSettingActivity.class,
                intentOf(NewPasswordSettingActivity.class).putExtra("uid", "3"));
        tap(password, R.id.finished);
        assertEquals("密码输入为空", ShadowToast.getTextOfLatestToast());
        type(password, R.id.password, "abc12");
        type(password, R.id.sure_password, "abc12");
        // Five characters is one short of the six needed, so the finish button stays unclickable
        // even though both fields match.
        assertFalse(password.findViewById(R.id.finished).isClickable());
    }

    /** D5: a new password is set on the server and logs in. */
    @Test
    public void newPassword() {
        open("13800000002");
        tap(screen, R.id.user_change_password);
        NewPasswordSettingActivity password = next(screen, NewPasswordSettingActivity.class);
        type(password, R.id.password, "pass789");
        type(password, R.id.sure_password, "pass789");
        tap(password, R.id.finished);
        waitFor(password::isFinishing);
        assertEquals("pass789", storedUser().getData().getPassword());
        // Logging in with the new password is the check that the server, not only the stored copy,
        // has it.
        login("13800000002", "pass789");
    }

    /** D5: a new phone (code, then the password screen) is bound and shown. */
    @Test
    public void newPhone() {
        open("13800000003");
        tap(screen, R.id.phone_layout);
        ChangePhoneNumActivity change = next(screen, ChangePhoneNumActivity.class);
        type(change, R.id.change_phone_input, "13900000008");
        type(change, R.id.change_vertify_code_input, smsCode(change, R.id.get_vertify_code_btn, "13900000008"));
        tapChecked(change, R.id.next_btn);
        PasswordSettingActivity password = next(change, PasswordSettingActivity.class);
        type(password, R.id.password, "phone88");
        type(password, R.id.sure_password, "phone88");
        tap(password, R.id.finished);
        waitFor(password::isFinishing);
        // Finishing the password step also finishes the phone screen that opened it.
        assertTrue(change.isFinishing());
        comeBack();
        assertEquals("13900000008", shown(R.id.account_phone_text));
        // The new phone logs into the same account, uid "3", not a new one.
        assertEquals("3", login("13900000008", "phone88").getData().getUid());
    }

    /** D5: the switch binds the WeChat profile to the account, then unbinds it. */
    @Test
    public void bindAndUnbindWeChat() throws Exception {
        // Written before open so the profile is in place when the switch asks for it; AuthTest
        // clears the property after each test.
        weChatProfile("wx-union-1", "小明的微信");
        open("13800000001");
        Switch weChat = screen.findViewById(R.id.is_bind_wx);
        tap(weChat);
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(weChat.isChecked());
        assertEquals("wechat", storedUser().getData().getPlatform());
        tap(weChat);
        waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(weChat.isChecked());
        // Unbinding leaves the stored platform as an empty string, not null.
        assertEquals("", storedUser().getData().getPlatform());
    }

    /** D5: logging out after the confirm dialog clears "user_info"; settings then send the user to log in. */
    @Test
    public void logOutClearsUser() {
        open("13800000001");
        tap(screen, R.id.exist_login);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_sure));
        assertTrue(screen.isFinishing());
        assertNull(storedUser());
        AccountSettingActivity again = launch(AccountSettingActivity.class, intentOf(AccountSettingActivity.class));
        // With "user_info" cleared, a fresh settings screen starts the login screen instead of
        // showing an account.
        next(again, UserLoginActivity.class);
    }

    /**
     * The name may include subfolders, which must already exist because FileOutputStream does not
     * create them; the quality value is ignored for lossless PNG.
     */
    private static File picture(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The picture screen from the avatar row, its permission request granted as the system does. */
    private UploadImageActivity pictureScreen(int buttonId) {
        tap(screen, R.id.head_img_layout);
        UploadImageActivity upload = next(screen, UploadImageActivity.class);
        tap(upload, buttonId);
        // Robolectric shows no permission dialog, so the asked permissions are read back, granted
        // and reported to the activity by hand.
        String[] asked = shadowOf(upload).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // An int array starts at zero, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        upload.onRequestPermissionsResult(54513, asked, new int[asked.length]);
        return upload;
    }

    /** The square crop of the picture, uploaded: the avatar then shows the server's new picture. */
    private void cropAndUpload(UploadImageActivity upload, int color) {
        waitFor(upload::isFinishing);
        // The picture screen's result goes to settings, which then starts the crop screen; each
        // step's result has to be relayed in turn.
        answer(screen, upload);
        CropImageActivity crop = next(screen, CropImageActivity.class);
        answer(screen, crop);
        advance(1000);
        // The stored avatar address changes to one containing "/upload/" only after the server
        // accepts the file.
        waitFor(() -> storedUser().getData().getPimg().contains("/upload/"));
        ImageView head = screen.findViewById(R.id.account_head_img);
        waitFor(() -> {
            Drawable d = head.getDrawable();
            // The pixel at (1, 1) is sampled; a drawable that is not a bitmap counts as black, so
            // the wait keeps going.
            int shown = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(1, 1) : 0;
            // The sum of channel differences must stay under 24 to allow for JPEG loss; a shown
            // red of (250, 3, 2) against pure red gives 5 + 3 + 2 = 10, which passes.
            return Math.abs(Color.red(shown) - Color.red(color)) + Math.abs(Color.green(shown) - Color.green(color))
                    + Math.abs(Color.blue(shown) - Color.blue(color)) < 24;
        });
        BitmapFactory.Options sent = new BitmapFactory.Options();
        // Reads only the size of the cached crop file without decoding its pixels.
        sent.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(screen.getCacheDir(), "cropImage.jpeg").getPath(), sent);
        // Both source pictures have 200 as their shorter side: 300 by 200 for the gallery, 200 by
        // 300 for the camera.
        assertEquals(200, sent.outWidth);
        assertEquals(200, sent.outHeight);
    }

    /** D6, gallery: the picked picture is cropped square, uploaded and shown as the avatar. */
    @Test
    public void avatarFromGallery() throws Exception {
        File red = picture("red.png", Color.RED, 300, 200);
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.path = red.getAbsolutePath();
        open("13800000001");
        UploadImageActivity upload = pictureScreen(R.id.select_upload_img);
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The media id 7 in the URI is not checked; Gallery returns the same path for any URI.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        cropAndUpload(upload, Color.RED);
    }

    /** D6, camera: the photo the camera writes is cropped square, uploaded and shown as the avatar. */
    @Test
    public void avatarFromCamera() throws Exception {
        open("13800000001");
        UploadImageActivity upload = pictureScreen(R.id.take_photo_upload_img);
        Intent shoot = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The camera intent carries a FileProvider URI; its last segment names the file the app
        // expects the photo in.
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lanrinix.lovetoy.fileprovider", output.getAuthority());
        // Writes the photo where the camera would, under loveToy/headImg in external storage,
        // since no camera runs here.
        picture("loveToy/headImg/" + output.getLastPathSegment(), Color.BLUE, 200, 300);
        // The result intent is null because a camera given EXTRA_OUTPUT writes to that URI and
        // returns no data.
        shadowOf(upload).receiveResult(shoot, Activity.RESULT_OK, null);
        cropAndUpload(upload, Color.BLUE);
    }

    /** Stands in for the system's media store: the picked picture's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before the provider instance answers; it is not reset
         * between tests.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One DATA column and one row holding path, whatever the URI, projection, selection or
            // sort.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null and delete and update change no rows.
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
}
