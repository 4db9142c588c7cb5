/*
 * Checks the profile screen's avatar flow and its login-gated rows against the stub server, with
 * user 1 signed in and no avatar path saved before each test. choose opens the avatar popup and
 * returns the picker intent, which the test answers with receiveResult. crop then answers the crop
 * intent the profile starts next, writing a picture where that intent says. The tests check the
 * saved avatar path, the upload on the server, toasts and the screens started, and they poll where
 * the upload finishes off the test thread.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.Shop;
import com.zaldavo.templte.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** 个人信息: the avatar from the album or the camera, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserChangeActivityTest {

	private ShopServer server;
	/**
	 * The shared application object, which holds the login state and the saved avatar path.
	 */
	private final IApplication app = IApplication.getInstance();
	private UserChangeActivity profile;

	@Before
	public void setUp() {
		server = Shop.start();
		Shop.signIn("1");
		// logo1 is cleared before the screen is built, so any path the assertions find was written
		// during this test.
		app.saveValue("logo1", null);
		profile = Robolectric.buildActivity(UserChangeActivity.class).setup().get();
	}

	/** Taps the avatar, then the popup's choice; the picker it starts is answered by the test. */
	private IntentForResult choose(int button) {
		((View) profile.findViewById(R.id.user_img).getParent()).performClick();
		// The avatar's parent takes the tap; the popup is found through the application's shadow,
		// its button is tapped, and the popup must close before the picker intent is taken.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(button).performClick();
		assertFalse(pop.isShowing());
		return shadowOf(profile).getNextStartedActivityForResult();
	}

	/** A picture of size x size pixels written to file. */
	private static void picture(File file, int size) throws Exception {
		// A blank bitmap compressed as JPEG at quality 90, so the file holds a picture that can be
		// decoded.
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** The crop screen the profile started writes its 300x300 picture where it is told, and returns it. */
	private File crop() throws Exception {
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop intent names its output file in EXTRA_OUTPUT, and the profile is expected to
		// read the cropped picture from there.
		File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(cropped, 300);
		// An empty result intent is enough, because the picture is already at the output path.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		return cropped;
	}

	/** The album's picture is cropped into a file of the app's own, which is uploaded; the picture stays as it was. */
	@Test
	public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
		File photo = new File(app.getCacheDir(), "album.jpg");
		picture(photo, 40);
		// The album bytes are kept so the test can show that the crop wrote to another file and
		// left the picked photo untouched.
		byte[] picked = Files.readAllBytes(photo.toPath());
		IntentForResult album = choose(R.id.btn_album);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		File cropped = crop();
		assertEquals(cropped.getAbsolutePath(), app.getStrValue("logo1"));
		assertArrayEquals(picked, Files.readAllBytes(photo.toPath()));
		JSONObject stored = null;
		// The upload is polled up to 500 times at 10 ms, about five seconds, until user 1's logos
		// row appears.
		for (int i = 0; i < 500 && stored == null; i++) {
			Thread.sleep(10);
			stored = server.find("logos", "userid", "1");
		}
		// The server keeps the upload Base64-encoded; decoded, it must match the cropped file byte
		// for byte, and the user's logo then points at data/avatar/1.jpg.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), Base64.getDecoder().decode(stored.getString("data")));
		assertEquals("data/avatar/1.jpg", server.find("users", "userid", "1").getString("logo"));
	}

	/** An upload the shop fails keeps the avatar the user had, and says so. */
	@Test
	public void failedUploadKeepsTheAvatar() throws Exception {
		server.fail("change_logo", true);
		IntentForResult camera = choose(R.id.btn_photo);
		// The camera answers with no data intent, and the crop still follows.
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop();
		// The failure toast only comes once the upload has ended, so the loop settles and waits
		// about five seconds at most for a toast.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			Shop.settle();
		}
		assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());
		// No new path is saved, so logo1 keeps the value setUp left.
		assertEquals("", app.getStrValue("logo1"));
	}

	/** A cancelled camera leaves the avatar alone: no crop, no upload. */
	@Test
	public void cancelledCameraChangesNothing() {
		IntentForResult camera = choose(R.id.btn_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// A cancelled camera must not start the crop screen.
		assertNull(shadowOf(profile).getNextStartedActivityForResult());
		assertEquals("", app.getStrValue("logo1"));
	}

	/** Logged out, 修改密码 and 修改邮箱 ask for a login first. */
	@Test
	public void formsNeedALogin() {
		// Only the isLogion flag is cleared here, and each row must then ask for a login in an
		// alert dialog.
		app.saveValue("isLogion", false);
		for (String row : new String[] { "修改密码", "修改邮箱" }) {
			Tap.tap(profile, row);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("尚未登录,请先登录", shadowOf(ask).getMessage().toString());
			// The positive button leads to LoginActivity once the screen has settled.
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Shop.settle();
			Tap.next(profile, LoginActivity.class);
		}
	}

	/** 注销 logs out through the user centre, which need not have been opened. */
	@Test
	public void logoutFromTheProfile() {
		// 注销 must clear the login flag, the user id and the user name, and close the profile.
		Tap.tap(profile, "注销");
		assertFalse(app.getBooleanValue("isLogion"));
		assertEquals("", app.getStrValue("userid"));
		assertEquals("", app.getStrValue("username"));
		assertTrue(profile.isFinishing());
	}
}
