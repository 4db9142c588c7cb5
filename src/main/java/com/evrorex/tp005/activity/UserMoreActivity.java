/*
 * Runs the user "more" screen. It shows whether the user is logged in, how big the app cache is
 * and which app version is installed, and it handles the screen's click actions. Login state is
 * read from the IApplication value "isLogion" when the views are built and again on each resume.
 * The version check and the support-phone lookup are sent through HttpFactory, and their replies
 * come back to onFinish, which tells them apart by the thread names "version" and "tel". Actions
 * that need an account go through showDialog, which opens the target screen only when the user is
 * logged in.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.FileUtil;
import com.evrorex.tp005.util.ToolUtils;
import com.zaldavo.templte.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 * 
 */
public class UserMoreActivity extends BaseActivity {

	private static String path1 = "";
	/**
	 * Root path of external storage, read once when the class loads.
	 */
	private static String path = Environment.getExternalStorageDirectory()
			.getPath();
	private Button btn_login;

	private boolean isLogin;// 判断是否登录
	/**
	 * Static, so every instance shares it, and each call to setContentView replaces it with a
	 * fresh lookup for this activity.
	 */
	private static MCResource res;
	private TextView title_name_tv;
	private TextView cacheSize_tv;
	private TextView appversion_tv;

	private String versionNum;
	private String versionUrl;
	private Intent mIntent;

	public static final String IMAGE_UNSPECIFIED = "image/*";// 相册图片类型标记

	private Context mContext;

	private ImageView userlogo_imgv;
	private TextView username_tv;
	private static String fileName;

	@Override
	protected void setContentView() {
		// Must be set before initView runs, because every view looked up by name, and every dialog
		// layout, is found through res.
		res = MCResource.getInstance(UserMoreActivity.this);
		setContentView(R.layout.usermore);

		mContext = UserMoreActivity.this;
	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		btn_login = (Button) findViewById(R.id.btn_login);
		isshow(iv);
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("更多");
		cacheSize_tv = (TextView) findViewById(res.getViewId("cacheSize_tv"));
		appversion_tv = (TextView) findViewById(res
				.getViewId("appversion_tv"));
		username_tv = (TextView) findViewById(res.getViewId("user_name_text"));

		userlogo_imgv = (ImageView) findViewById(res.getViewId("user_img"));

		// The key is spelled "isLogion" in every read and write here, so any new code must use
		// that same spelling or it will see a logged-out user.
		isLogin = IApplication.getInstance().getBooleanValue("isLogion");
		isLogin(isLogin);

	}

	/**
	 * When true, only the button label changes. When false, the stored userid, username and logo
	 * are also cleared, so a logged-out state never keeps an old identity.
	 */
	public void isLogin(Boolean b) {
		if (b) {
			btn_login.setText("退出登录");
		} else {
			IApplication.getInstance().saveValue("isLogion", false);
			IApplication.getInstance().saveValue("userid", "");
			IApplication.getInstance().saveValue("username", "");
			IApplication.getInstance().saveValue("logo", null);
			btn_login.setText("登录");
		}
	}

	/** A login made from this screen shows when it comes back. */
	@Override
	protected void onResume() {
		super.onResume();
		isLogin(IApplication.getInstance().getBooleanValue("isLogion"));
	}

	@Override
	protected void processLogic() {
		// Sums the app's files, cache and external cache directories through getCacheSize and
		// shows the total.
		cacheSize_tv.setText(getCacheSize());
		appversion_tv.setText("当前版本:" + ToolUtils.getAppVersion(mContext));
	}

	public void login(View v) {
		startActivity(new Intent(UserMoreActivity.this, LoginActivity.class));
	}

	@Override
	protected void setOnClickListener() {

	}

	@Override
	public void goBack(View v) {
		this.finish();
	}

	public void register(View v) {
		startActivity(new Intent(UserMoreActivity.this,
				RegisterEmailActivity.class));

	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("version".equals(threadName)) {
				if (respond.length() > 6) {
					try {
						JSONObject jo = new JSONObject(respond);
						versionNum = jo.optString("versionan");
						versionUrl = jo.optString("apkurl");
						if (ToolUtils.getAppVersion(mContext).equals(
								versionNum)) {
							alertToast("当前版本已经是最新版本");
						} else {
							showVersionDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if ("tel".equals(threadName)) {
				try {
					JSONObject jo = new JSONObject(respond);
					// Stored in the static Constant.tel, so the next lxkf call shows the dialog
					// straight away and sends no request.
					Constant.tel = jo.optString("tel");

					if (!TextUtils.isEmpty(Constant.tel)) {
						showPhoneDialog();
					} else {
						alertToast("暂无联系方式");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 新版提示框
	 */
	private void showVersionDialog() {

		// show() is called before getWindow().setContentView, so the custom layout takes the place
		// of the content the dialog builds when it is shown.
		final AlertDialog dlg = new AlertDialog.Builder(UserMoreActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();

		window.setContentView(res.getLayoutId("dialog_main_exit"));

		// 内容
		TextView content = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		content.setText("新版本:v" + versionNum + "是否更新?");
		// 确定按钮
		TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
		ok.setText("更新");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// versionUrl comes from the "apkurl" field of the version reply, so the system
				// opens whatever handler that URI resolves to.
				Uri content_url = Uri.parse(versionUrl);
				intent.setData(content_url);
				startActivity(intent);
				dlg.cancel();
			}
		});

		// The back key cannot dismiss this dialog, and the key listener also consumes the search
		// key, so only the update button or cancel_lin closes it.
		dlg.setCancelable(false);
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}

		});
		dlg.show();

		LinearLayout cancel = (LinearLayout) window.findViewById(res
				.getViewId("cancel_lin"));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 拨打电话提示框
	 */
	private void showPhoneDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(UserMoreActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_exit"));
		// 内容
		TextView content = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		content.setText("联系电话:" + Constant.tel);
		// 确定按钮
		TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
		ok.setText("拨打");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + Constant.tel)));
				dlg.cancel();
			}
		});
		LinearLayout cancel = (LinearLayout) window.findViewById(res
				.getViewId("cancel_lin"));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	/***** 修改密码 *****/
	public void changePswd(View v) {
		showDialog(ChangePasswordActivity.class);

	}

	/** 修改邮箱 **/
	public void changeEmail(View v) {
		showDialog(ChangeEmailActivity.class);
	}

	/** 修改昵称 **/
	public void changeUserName(View v) {
		showDialog(ChangeUserNameActivity.class);

	}

	/** 订单历史 **/
	public void history(View v) {
		showDialog(HistoryActivity.class);
	}

	/***** 忘记密码 *****/
	public void forgetPassword(View v) {
		showDialog(ForgetpasswordActivity.class);
	}

	/** 帮助中心 **/
	public void helpCenter(View v) {
		Intent mIntent = new Intent(v.getContext(), HelpCenterListActivity.class);
		startActivity(mIntent);

	}

	/***** 清理缓存 *****/
	public void clearCache(View v) {
		// The size is captured once, when the dialog opens, so the prompt shows the value from
		// that moment.
		final String size = getCacheSize();
		final AlertDialog dlg = new AlertDialog.Builder(UserMoreActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_select"));
		// 内容
		TextView content = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		content.setText("是否清除缓存大小:" + size + " ?");
		// 左侧按钮:不清除
		TextView ok = (TextView) window.findViewById(res
				.getViewId("dialog_btn_left"));
		ok.setText("什么也不做");
		// 右侧按钮:清除
		TextView cancel = (TextView) window.findViewById(res
				.getViewId("dialog_btn_right"));
		cancel.setText("清除");
		// 关闭对话框
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		// 清除缓存并刷新显示的大小
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IApplication.getInstance().clearAppCache();
				alertToast("缓存已清空");
				// Recomputed after clearing so the label shows what is left, which is "0KB" when
				// nothing remains.
				cacheSize_tv.setText(getCacheSize());
				dlg.cancel();
			}
		});
	}

	/***** 意见反馈 *****/
	public void feedbackAdvise(View v) {
		showDialog(AdviceFedback.class);
	}

	/***** 用户切换 *****/
	public void userchange(View v) {
		mIntent = new Intent(UserMoreActivity.this, UserChangeActivity.class);
		startActivity(mIntent);
	}

	/***** 关于我们 *****/
	public void goAbout(View v) {
		mIntent = new Intent(UserMoreActivity.this, AboutUs.class);
		// The About page URL is built from HttpType.URL plus a fixed act and siteid query.
		String url = HttpType.URL + "ShopJApi.php?act=About&siteid=27531";
		mIntent.putExtra("url", url);
		mIntent.putExtra("title", "关于我们");
		startActivity(mIntent);
	}

	/***** 联系客服 *****/
	public void lxkf(View v) {
		// The first tap sends a request whose reply reaches onFinish under "tel". Later taps reuse
		// the cached number.
		if (TextUtils.isEmpty(Constant.tel)) {
			// request is shared with BaseActivity. The last two arguments are both "tel", and
			// onFinish matches its threadName against that string.
			request = HttpFactory.getTel(this, this, "tel", "tel");
			request.setDebug(true);
		} else {
			showPhoneDialog();
		}
	}

	/***** 版本 *****/
	public void update(View v) {
		// The reply arrives in onFinish under the thread name "version".
		request = HttpFactory.getNewVersion(this, this, "version");
		request.setDebug(true);
	}

	/***** 退出登录 *****/
	public void logout(View v) {
		// When logged in, this clears the stored identity, opens MainActivity with the extra
		// "shopcar" set to "5", and resets the button. When logged out, it opens the login screen
		// instead. Both paths finish this activity.
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			IApplication.getInstance().saveValue("isLogion", false);
			IApplication.getInstance().saveValue("userid", "");
			IApplication.getInstance().saveValue("logo", "");
			IApplication.getInstance().saveValue("userbean", null);
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("shopcar", "5");
			startActivity(intent);
			isLogin(false);
		} else {
			Intent it = new Intent(this,LoginActivity.class);
			startActivity(it);
		}
		finish();
	}

	/**
	 * Acts as a login gate. With "isLogion" true it starts the given activity, and otherwise it
	 * shows a prompt whose button leads to LoginActivity.
	 */
	private void showDialog(Class cla) {
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			Intent intent = new Intent();
			intent.setClass(this, cla);
			startActivity(intent);
		} else {
			final AlertDialog dlg = new AlertDialog.Builder(UserMoreActivity.this)
					.create();
			dlg.show();
			Window window = dlg.getWindow();

			window.setContentView(res.getLayoutId("dialog_main_exit"));
			// 内容
			TextView content = (TextView) window.findViewById(res
					.getViewId("dialog_txt"));
			content.setText("登录之后才能查看哦!");
			// 确定按钮
			TextView ok = (TextView) window.findViewById(res
					.getViewId("dialog_btn"));
			ok.setText("去登录");

			// 确定按钮的响应事件
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(UserMoreActivity.this,
							LoginActivity.class));
					dlg.cancel();
				}
			});

			LinearLayout cancel = (LinearLayout) window.findViewById(res
					.getViewId("cancel_lin"));
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
	}

	/**
	 * 获取缓存大小
	 */
	private String getCacheSize() {
		// The result is "0KB" unless the total is above zero. For example, 2048 bytes of files and
		// 0 bytes of cache give a total of 2048, which is passed to FileUtil.formatFileSize.
		String cacheSize = "0KB";
		long fileSize = 0;
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();

		fileSize += FileUtil.getDirSize(filesDir);
		fileSize += FileUtil.getDirSize(cacheDir);
		// 2.2版本才有将应用缓存转移到sd卡的功能
		if (ToolUtils.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = mContext.getExternalCacheDir();
			fileSize += FileUtil.getDirSize(externalCacheDir);
		}
		if (fileSize > 0) {
			cacheSize = FileUtil.formatFileSize(fileSize);
		}
		return cacheSize;
	}

}
