/*
 * Shows one service entry: the ServiceBean passed as extra "sb" supplies the id, processLogic
 * requests the details, and onFinish parses the JSON into cBean and fills the text views. The
 * comment list, share and comment actions do nothing until cBean is loaded, and collecting needs
 * sb. Commenting and collecting need the "isLogion" flag; without it a dialog offers
 * LoginActivity. The comment count and its view are static so setComment can refresh them from
 * outside, adding Constant.comment, which onDestroy resets to 0.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.CommonListDetailsBean;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.AddServiceCollect;
import com.zaldavo.templte.R;

/**
 * 服务详情
 * 
 */
public class ServiceDetailsActivity extends BaseActivity{
	private TextView title_tv,date_tv,view_count_tv,city_tv,name_tv,
	price_tv,tel_tv,address_tv,beizhu_tv;
	private TextView title_name_tv;
	/**
	 * Static so setComment can reach them without an instance; they hold the values of the most
	 * recently loaded screen.
	 */
	private static String commentCount;
	private static TextView comment_count_tv;
	/**
	 * Stays an empty string when the intent carries no extras, and is sent unchanged in the detail
	 * request.
	 */
	private String id = "";
	private ServiceBean sb;
	private CommonListDetailsBean cBean;
	private String modelid = "54";
	private MCResource res;
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_service_details"));
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			sb = (ServiceBean) bundle.getSerializable("sb");
			id = sb.getId();
		}
		Constant.from = "service";
	}
	protected void initView() {
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("服务详情");
		ImageView iv=(ImageView) findViewById(R.id.iv);
        isshow(iv);
		
		title_tv = (TextView) findViewById(res.getViewId("title_tv"));
		date_tv = (TextView) findViewById(res.getViewId("date_tv"));
		view_count_tv = (TextView) findViewById(res.getViewId("view_count_tv"));
		comment_count_tv = (TextView) findViewById(res.getViewId("comment_count_tv"));
		city_tv = (TextView) findViewById(res.getViewId("city_tv"));
		name_tv = (TextView) findViewById(res.getViewId("name_tv"));
		price_tv = (TextView) findViewById(res.getViewId("price_tv"));
		tel_tv = (TextView) findViewById(res.getViewId("tel_tv"));
		address_tv = (TextView) findViewById(res.getViewId("address_tv"));
		beizhu_tv = (TextView) findViewById(res.getViewId("beizhu_tv"));
	}
	protected void setOnClickListener() {

	}
	protected void processLogic() {
		// The "details" tag is never checked; onFinish parses any successful response.
		request = HttpFactory.getInformationDetails(this, this,
				"article_show", modelid,id, "details");
		request.setDebug(true);
	}
	public void goBack(View v) {
		finish();
	}
	
	public void goCommentList(View v) {
		if (null != cBean) {
			Intent intent = new Intent(this, CommentListAcytivity.class);
			// Passes the comment id as goodsid, along with the entry id and category.
			intent.putExtra("goodsid", cBean.getCommentid());
			intent.putExtra("id", cBean.getId());
			intent.putExtra("catid", cBean.getCatid());
			startActivity(intent);
		}
	}
	
	public void share(View v) {
		if (null != cBean) {
			share(true, null);
		}
	}
	
	public void collect(View v) {
		if (null != sb) {
			// Login state is the "isLogion" boolean in IApplication; without it the dialog leads
			// to LoginActivity.
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				AddServiceCollect atc = AddServiceCollect.getInstance();
				// add reports -1 when sb is already stored, 0 on failure and 1 on success; any
				// other value shows nothing.
				int i = atc.add(this, sb);
				switch (i) {
				case -1:
					alertToast("已收藏过");
					break;
				case 0:
					alertToast("收藏失败,请重试");
					break;
				case 1:
					alertToast("收藏成功");
					break;
				default:
					break;
				}
			} else {
				showDialog("登录之后才能收藏哦!"); 
			}
		}
	}
	
	public void goComment(View v) {
		if (null != cBean) {
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				Intent i = new Intent(this, CommentAcytivity.class);
				// Sends the same comment id and category as goCommentList, plus a from extra.
				i.putExtra("goodsid", cBean.getCommentid());
				i.putExtra("catid", cBean.getCatid());
				i.putExtra("from", "service");
				startActivity(i);
			} else {
				showDialog("登录之后才能评论哦!"); 
			}
		}
	}
	/**
	 * 社会化分享
	 * 
	 * @param silent
	 * @param platform
	 */
	private void share(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		if (null != cBean) {
			oks.setNotification(res.getDrawableId("ic_launcher"),
					Constant.appName);
			// Joins title, ": ", description, then the URLs with no separator, then the app name;
			// for example, title A, description B and url C give "A: BC -- 来自: " plus the app
			// name.
			oks.setText(cBean.getTitle() + ": " + cBean.getDescription()
					+ cBean.getUrls() + " -- 来自: " + Constant.appName);
			oks.setImageUrl(cBean.getThumb());
			oks.show(this);
		}
	}
	
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		// Any successful response longer than six characters is parsed as a CommonListDetailsBean,
		// whatever its thread tag.
		if (success && respond.length() > 6) {
			cBean = JSON.parseObject(respond, CommonListDetailsBean.class);
			setData(cBean);
		}
	}
	
	private void setData(CommonListDetailsBean bean) {
		// Keeps the raw count string so setComment can add later comments to it.
		commentCount = bean.getCommentcount();
		title_tv.setText(bean.getTitle());
		date_tv.setText(bean.getInputtime());
		view_count_tv.setText("浏览"+bean.getViewcount()+"次");
		comment_count_tv.setText("共计"+commentCount+"条评论");
		city_tv.setText(bean.getThecity());
		name_tv.setText(bean.getShopname());
		price_tv.setText(bean.getMoney());
		tel_tv.setText(bean.getTel());
		address_tv.setText(bean.getAddress());
		beizhu_tv.setText(bean.getBeizhu());
	}
	
	public static void setComment() {
		// setData must already have stored a numeric count, or parseInt throws; for example, "5"
		// with Constant.comment 2 shows 共计7条评论.
		int i = Integer.parseInt(commentCount) + Constant.comment;
		comment_count_tv.setText("共计"+i+"条评论");
	}
	
	
	/**
	 * 显示提示框
	 * 
	 * @param str
	 */
	private void showDialog(String str) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, so the custom layout set next
		// is what appears.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(res.getLayoutId("dialog_main_exit"));
		TextView content = (TextView) window.findViewById(res.getViewId("dialog_txt"));
		content.setText(str);
		// 确认按钮跳转到登录界面
		TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
		ok.setText("去登录");
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens login and closes the dialog; the user has to tap collect or comment again
				// after logging in.
				startActivity(new Intent(ServiceDetailsActivity.this,
						LoginActivity.class));
				dlg.cancel();
			}
		});
		// 关闭alert对话框架
		LinearLayout cancel = (LinearLayout) window
				.findViewById(res.getViewId("cancel_lin"));
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Resetting the shared counter keeps comments counted here from being added to the next
		// screen's count.
		Constant.comment = 0;
		super.onDestroy();
	}
}
