/*
 * Lets the user search nearby places and keeps the last three search terms. Every entry point goes
 * through setHistory: the typed text, a history slot or a fixed category button. setHistory files
 * the term as most recent when it is new and opens NearbyDetailActivity with the term as the
 * "name" extra. The three terms live in the application store under history1, history2 and
 * history3, and are read back into fields before each use, so the store holds the real record.
 * processLogic starts a request tagged "neary", and onFinish fills the list only when that tag
 * answers with success.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.NearyAdapter;
import com.evrorex.tp005.bean.NearyBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.MyListView;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

public class NearbyActivity extends BaseActivity {
	private TextView title_name_tv;
	private EditText editText;
	private TextView history1_tv,history2_tv,history3_tv;
	private String history1,history2,history3;
	private NearyAdapter nadapter;
	private List<NearyBean> nearylt;
	private MyListView lv;
	private MCResource res;
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_nearyby"));
	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		findViewById(res.getViewId("title_lef_lin")).setVisibility(View.GONE);
		editText = (EditText) findViewById(res.getViewId("nearedittext"));
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("附近");
		history1_tv = (TextView) findViewById(res.getViewId("history1"));
		history2_tv = (TextView) findViewById(res.getViewId("history2"));
		history3_tv = (TextView) findViewById(res.getViewId("history3"));
		lv = (MyListView) findViewById(res.getViewId("neary_lv"));
		// History is loaded before setHistoryTV so the three labels show the stored terms on first
		// display.
		getHistory();
		setHistoryTV();
	}

	/**
	 * Shifts the slots down only for a term not already stored. With stored terms A, B, C, a new D
	 * gives D, A, B and C is dropped, while B leaves the order as it is. The detail screen opens
	 * in both cases.
	 */
	public void setHistory(String history) {
		// Re-reading the store first means the comparison and the shift work on the saved terms,
		// not on fields that may be stale.
		getHistory();
		if (!history.equals(history1) & !history.equals(history2)
				& !history.equals(history3)) {
			history3 = history2;
			history2 = history1;
			history1 = history;
			setHistoryTV();
			IApplication.getInstance().saveValue("history1", history1);
			IApplication.getInstance().saveValue("history2", history2);
			IApplication.getInstance().saveValue("history3", history3);
		}
		Intent intent = new Intent(this, NearbyDetailActivity.class);
		intent.putExtra("name", history);
		startActivity(intent);
	}

	private void setHistoryTV() {
		history1_tv.setText(history1);
		history2_tv.setText(history2);
		history3_tv.setText(history3);
	}

	private void getHistory() {
		history1 = IApplication.getInstance().getStrValue("history1");
		history2 = IApplication.getInstance().getStrValue("history2");
		history3 = IApplication.getInstance().getStrValue("history3");
	}

	@Override
	protected void setOnClickListener() {
		// Only the first history label gets a listener here. The other slots and the categories
		// reach setHistory through the public display methods, which take the clicked View and
		// ignore it.
		history1_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setHistory(history1);

			}
		});

	}

	@Override
	protected void processLogic() {
		request = HttpFactory.getNeary(this, this, "nearby_class",
				"neary");
		request.setDebug(true);

	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {

		super.onFinish(success, respond, threadName);
		String response = respond;
		if (success && "neary".equals(threadName)) {
			// Responses of six characters or fewer count as no rows, and the list keeps whatever
			// adapter it already had.
			if (response.length() > 6) {
				nearylt = new ArrayList<NearyBean>();
				nearylt = JSON.parseArray(response, NearyBean.class);
				nadapter = new NearyAdapter(nearylt, this);
				lv.setAdapter(nadapter);
			}
		}
	}

	public void displayNearEditText(View v) {
		String editStr = editText.getText().toString().trim();
		if (editStr.equals("")) {
			alertToast("请输入搜索内容");
		} else {
			setHistory(editStr);
		}
	}

	@Override
	public void goBack(View v) {
		finish();
	}

	public void displayHistory1(View v) {
		setHistory(history1);
	}

	public void displayHistory2(View v) {
		setHistory(history2);
	}

	public void displayHistory3(View v) {
		setHistory(history3);
	}

    public void displayNicefood(View v) {
        setHistory("餐饮");
    }

	public void displayEntertainment(View v) {
		setHistory("娱乐");
	}

	public void displayHotel(View v) {
		setHistory("酒店");
	}

	public void displayHousekeeping(View v) {
		setHistory("家政");
	}

	public void displayHomeDecoration(View v) {
		setHistory("家装");
	}

	public void displayLoveCar(View v) {
		setHistory("爱车");
	}

	public void displayTakeOut(View v) {
		setHistory("外卖");
	}

	public void displayGroup(View v) {
		setHistory("团购");
	}
}
