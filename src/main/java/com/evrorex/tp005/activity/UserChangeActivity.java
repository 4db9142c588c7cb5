/*
 * Profile screen that shows the user's name, email and avatar, changes the avatar, opens password
 * and email changes, and logs out. Views, image options, the upload URL and the upload paths are
 * kept in static fields so the static showUserInfo and uploadFile can reach them, which means
 * initView must run first. An avatar change moves through request codes: 1 (camera) or 3 (gallery)
 * each lead to the crop request 2. Code 2 saves the cropped file path under "logo1", refreshes
 * both screens at once and uploads the file on a background thread. A failed upload puts the
 * previous "logo1" back.
 */
package com.evrorex.tp005.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.util.FileUtil;
import com.evrorex.tp005.util.ImageUtil;
import com.evrorex.tp005.util.ToolUtils;
import com.evrorex.tp005.view.HeadSelectPop;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserChangeActivity extends BaseActivity {

	/**
	 * Static fields hold the views and settings of the most recently created instance of this
	 * screen.
	 */
	private static MCResource res;
	private TextView title_name_tv;
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	private HeadSelectPop pop;
	private static TextView right_fs;
	private static TextView username_tv;
	private static TextView useremail_tv;
	private static DisplayImageOptions options;
	private static ImageLoader imageLoar;
	private static ImageView mPhoto;

	private File photo;
	private static String postUrl ;
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("userchange"));
		// Used for the remote avatar image: the "load" drawable stands in while loading, on error
		// or for an empty URI, and corners are rounded with radius 10.
		options = new DisplayImageOptions.Builder()
				.showStubImage(res.getDrawableId("load")) // 设置图片下载期间显示的图片
				.showImageOnFail(res.getDrawableId("load")) // 设置图片加载或解码过程中发生错误显示的图片
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(res.getDrawableId("load")) //设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(10)) //设置圆角
				.build();
	}

	@Override
	public void initView() {
		IApplication.setCn(this);
		// 初始化ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();

		// The right title item becomes the logout control ("注销"), handled by goRight.
		findViewById(res.getViewId("title_right_tv_lin")).setVisibility(
				View.VISIBLE);
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("个人信息");
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		right_fs = (TextView) findViewById(res.getViewId("title_right_tv"));
		right_fs.setText("注销");

		// Built from the site, siteid and userid settings, and read later by the static
		// uploadFile.
		postUrl = res.getString("site")+"api/app.php?act=change_logo"+"&siteid="+res.getString("siteid")+"&userid="+IApplication.getInstance().getStrValue("userid");
		System.out.println(postUrl);

		mPhoto = (ImageView) findViewById(res.getViewId("user_img"));
		username_tv = (TextView) findViewById(res.getViewId("user_name_text"));
		useremail_tv = (TextView) findViewById(res.getViewId("user_email_text"));

		// The loader is set up with a default configuration before its first displayImage call.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		// Shows the remote "logo" first; roundImg in onResume then replaces it when a local
		// "logo1" file can be decoded.
		imageLoader.displayImage(IApplication.getInstance().getStrValue("logo"), mPhoto, options);
		showUserInfo();
	}

	/**
	 * Uses the static views from initView, so calling it before then throws a
	 * NullPointerException.
	 */
	public static void showUserInfo(){
		username_tv.setText(IApplication.getInstance().getStrValue("username"));
		useremail_tv.setText(IApplication.getInstance().getStrValue("email"));
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		String rootPath = FileUtil.getRootPath();

		// Directory for camera shots and crop output, created if it is missing.
		photo = new File(rootPath + "/image-photo/");
		if (!photo.exists()) {
			photo.mkdirs();
		}
	}

	public void login(View v) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void goBack(View v) {
		finish();
	}

	public void changeLogo(View v) {

		pop = new HeadSelectPop(this);
		pop.show(v);
		pop.setHeadActionListener(new HeadSelectPop.HeadPicListener() {

			@Override
			public void userAlbum() {
				pickFromFile();
			}

			@Override
			public void takePic() {
				pickFromCamera();
			}
		});

	}

	private void pickFromFile() {
		pop.dismiss();
		// Gallery pick goes out with request code 3, and onActivityResult then crops the chosen
		// picture.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(intent, 3);
	}

	private void pickFromCamera() {
		pop.dismiss();
		// tempFile must be set before the camera starts, because the camera writes the full-size
		// image there and code 1 crops that same file.
		tempFile = new File(photo.getAbsoluteFile(), getPhotoFileName());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, 1);
	}

	/**
	 * Names look like "IMG_" plus date and time down to the second, then ".jpg", so two shots in
	 * the same second get the same file.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Asks for a square 1:1 crop scaled to 300×300 and written to tempFile, coming back as request
	 * code 2; callers set tempFile first.
	 */
	private void cropPicture(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, 2);
	}

	private File tempFile;
	private static String path1 = "";
	private String url1 = "";

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the avatar stays as it was.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			case 1:
				cropPicture(Uri.fromFile(tempFile));
				break;
			case 2:

				path1 = tempFile.getAbsolutePath();
				// The earlier local avatar path is kept so the failure branch below can put it
				// back.
				final String logo1 = IApplication.getInstance().getStrValue("logo1");
				IApplication.getInstance().saveValue("logo1",path1);
				// Both this screen and the user center show the new avatar before the upload has
				// finished.
				roundImg();
				UserCenterActivity.roundImg1();
				System.out.println("logo2:" + path1);
				// getFileName drops the folder and extension, then ".jpg" is added again, e.g.
				// "/d/IMG_x.jpg" gives "IMG_x.jpg".
				fileName = getFileName(path1) + ".jpg";
				System.out.println("logo2====:" + fileName);
				// The HTTP upload blocks, so it runs on a worker thread, and the failure handling
				// is posted back to the UI thread.
				Thread th = new Thread(new Runnable() {

					@Override
					public void run() {
						if (!uploadFile())
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The server keeps the avatar it had, and so does the app.
									IApplication.getInstance().saveValue("logo1", logo1);
									imageLoader.displayImage(IApplication.getInstance().getStrValue("logo"), mPhoto, options);
									roundImg();
									alertToast("头像上传失败");
								}
							});
					}
				});
				th.start();
				break;

			case 3:
				if (data != null) {
					Uri mImageCaptureUri = data.getData();
					// The crop is written to a file of the app's own, not over the picked picture.
					tempFile = new File(photo.getAbsoluteFile(), getPhotoFileName());
					// The picked content URI is turned into a file path, and that file is the crop
					// source.
					cropPicture(Uri.fromFile(new File(FileUtil.getRealPath(this, mImageCaptureUri))));
					path1 = tempFile.getAbsolutePath();
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the avatar and text every time the screen comes back, e.g. after an email
		// change.
		roundImg();
		showUserInfo();
	}
	/**
	 * Decodes the local file at "logo1", scales it to 100×100 and rounds the corners with radius
	 * 10. If there is no path or the file cannot be decoded, it sets the "icon" drawable as the
	 * background.
	 */
	public void roundImg() {
		if(!TextUtils.isEmpty(IApplication.getInstance().getStrValue("logo1"))){
			Bitmap bitmap = getLocalBitmap(IApplication.getInstance().getStrValue("logo1"));
			if (bitmap!= null) {
				Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(ImageUtil.zoomBitmap(bitmap,100,100), 10);

				mPhoto.setImageBitmap(roundBitmap);
			}else{
				mPhoto.setBackgroundDrawable(res.getDrawable("icon"));
			}
		} else {
			mPhoto.setBackgroundDrawable(res.getDrawable("icon"));
		}
	}
	/**
	 * Returns null when the file is missing or BitmapFactory cannot decode it, and roundImg checks
	 * for that.
	 */
	public static Bitmap getLocalBitmap(String url) {
		 Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			 bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	public void changePswd(View v){
		showDialog(ChangePasswordActivity.class);
	}

	public void changeEmail(View v){
		showDialog(ChangeEmailActivity.class);
	}
	/**
	 * Logs out through UserCenterActivity and closes this screen.
	 */
	public void goRight(View v) {
		UserCenterActivity.isLogin(false);
		finish();
	}
	private void showDialog(final Class cla){
		// Only a stored "isLogion" flag of true opens the target screen; otherwise a dialog offers
		// to open the login screen.
		if(IApplication.getInstance().getBooleanValue("isLogion")){
			Intent intent = new Intent();
			intent.setClass(this, cla);
			startActivity(intent);
		} else {
			ToolUtils.showInfoDialog(this, "尚未登录,请先登录", "提示", "是",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(UserChangeActivity.this, LoginActivity.class));
						}
					}, "否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	public static final String IMAGE_UNSPECIFIED = "image/*";
	private static String fileName;

	/**
	 * Writes one multipart part named "file": boundary line, disposition header with fileName,
	 * blank line, the raw bytes of path1, then the closing boundary. Any exception, including a
	 * missing file, returns false; the response body is read but not checked.
	 */
	private static boolean uploadFile() {
		String end = "\r\n";
		String twoHyphens = "--";

		try {
			String boundary = "*****";
			URL url = new URL(postUrl);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);

			con.setRequestMethod("POST");

			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file\";filename=\"" + fileName + "\"" + end);
			ds.writeBytes(end);

			FileInputStream fStream = new FileInputStream(path1);

			// Copies the file in 8192-byte chunks so it is never loaded into memory all at once.
			int bufferSize = 8192;
			byte[] buffer = new byte[bufferSize];
			int length = -1;

			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			fStream.close();
			ds.close();

			// HttpURLConnection throws here for HTTP error statuses, so those also end in the
			// catch and return false.
			InputStream is = con.getInputStream();

			int ch;

			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			System.out.println("111111111111111111111111111111111111:"
					+ b.toString().trim());
			return true;
		} catch (Exception e) {
			System.out.println("2222222222222222222222222222222:" + "Fail:" + e);
			return false;
		}

	}

	/**
	 * Returns the text between the last "/" and the last ".", e.g. "/a/b.jpg" gives "b", or null
	 * when either character is missing.
	 */
	public String getFileName(String pathandname) {

		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}

	}
}
