/*
 * Runs the search screen: hot keywords fetched from the server fill a grid, and keywords saved by
 * HistoryDao fill a list below it. Tapping a grid cell or a history row, or pressing the search
 * button, always ends in sousuo, which saves the key and opens GoodsActivity with it. Clearing
 * history only plays a layout animation, and the end listener on animation2 then wipes the
 * database, the in-memory list and the header. historyDao is created in setContentView, and
 * setOnClickListener needs the animation2 that initView loads. onResume reloads the history every
 * time the screen returns.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.db.HistoryDao;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.AbScrollView;
import com.evrorex.tp005.view.MyGridView;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索界面
 */
public class SerchFylist extends BaseActivity {
	private EditText et_keyword;
	private MyGridView mGv;
	/**
	 * Hot keywords from the last parsed response; null until onFinish parses one, and the grid
	 * gets no adapter before then.
	 */
	private List<String> str;
	private MyListAdapter myListAdapter;
	private Animation animation2;
	private LinearLayout history;
	private HistoryDao historyDao;
	private TextView clear;
	private Animation animationListIn;
	/**
	 * lac2 plays animation2 over the history rows when clearing; lacIn is the list animation that
	 * onResume starts.
	 */
	private LayoutAnimationController lac2;
	private LayoutAnimationController lacIn;
	private String lastString;
	private TranslateAnimation translateAnimation;
	private SharedPreferences sp;
	private Animation animationAlpha;
	private AbScrollView absview;
	private ListView mlist;
	/**
	 * Replaced, not changed in place, by each query in setContentView and onResume; MyListAdapter
	 * and the list click listener read this field directly, so they see the latest list.
	 */
	private List<String> historyKeys = new ArrayList<String>();
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_search);

		// The null check keeps one DAO for the activity; history is queried here so initView can
		// set the header's visibility.
		if (null == historyDao) {
			historyDao = new HistoryDao(SerchFylist.this);
		}
		historyKeys = historyDao.queryHistory();
	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		//搜索历史清理
		clear = (TextView) findViewById(R.id.clear);
		absview = (AbScrollView) findViewById(R.id.absview);
		//往昔
		history = (LinearLayout) findViewById(R.id.history);
		// INVISIBLE keeps the header's space in the layout; a null or empty result hides it.
		if (null != historyKeys && historyKeys.size() > 0) {
			history.setVisibility(View.VISIBLE);
		} else {
			history.setVisibility(View.INVISIBLE);
		}
		
		mGv = (MyGridView) findViewById(R.id.gvsvw);
		mlist = (ListView) findViewById(R.id.mlist);
		et_keyword = (EditText) findViewById(R.id.et_keyword);

		animationAlpha = AnimationUtils.loadAnimation(SerchFylist.this,
				R.anim.list_anim1to0);
		animationListIn = AnimationUtils.loadAnimation(
				SerchFylist.this, R.anim.list_animforlistin);
		final Animation animation = AnimationUtils.loadAnimation(
				SerchFylist.this, R.anim.list_anim);
		animation2 = AnimationUtils.loadAnimation(SerchFylist.this,
				R.anim.list_animforlist);

		// fillAfter holds the rows at the animation's end state until the end listener removes the
		// history.
		animation2.setFillAfter(true);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		lacIn = new LayoutAnimationController(animationListIn);
		lac2 = new LayoutAnimationController(animation2);
		// A delay of 0.1f starts each child a tenth of the animation's duration after the previous one.
		lac.setOrder(LayoutAnimationController.ORDER_RANDOM);
		lacIn.setOrder(LayoutAnimationController.ORDER_REVERSE);
		lac2.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lac.setDelay(0.1f);
		lac2.setDelay(0.1f);
		lacIn.setDelay(0.1f);
		mlist.setLayoutAnimation(lacIn);
		// The grid plays its random-order animation at once; the list's lacIn is started by
		// onResume, and clearhostory swaps in lac2.
		mGv.setLayoutAnimation(lac);
		
	}

	@Override
	protected void setOnClickListener() {
		// 清空动画结束后再删除历史记录
		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Deletes from the database first, then empties the list the adapter reads, so
				// getCount returns 0 on the next layout.
				historyDao.ClearSearchHistory();
				historyKeys.clear();
				history.setVisibility(View.GONE);
				// The rows still sliding out end here too, and the list slides rows in again next
				// time, so no later return wipes the history.
				for (int i = 0; i < mlist.getChildCount(); i++)
					mlist.getChildAt(i).clearAnimation();
				mlist.setLayoutAnimation(lacIn);
			}
		});
		mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves the cursor to the end of the filled-in keyword; the key goes to sousuo
				// without trimming.
				et_keyword.setText(str.get(position));
				et_keyword.setSelection(et_keyword.length());
				String key = str.get(position);
				sousuo(key);
			}
		});
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes historyKeys directly because MyListAdapter shows that list in
				// the same order.
				et_keyword.setText(historyKeys.get(position));
				et_keyword.setSelection(et_keyword.length());
				String key = historyKeys.get(position);
				sousuo(key);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-reading here picks up keywords that sousuo stored before opening GoodsActivity, so
		// they show on return.
		historyKeys = historyDao.queryHistory();
		if (null != historyKeys && historyKeys.size() > 0) {
			mlist.setVisibility(View.VISIBLE);
			history.setVisibility(View.VISIBLE);
		} else {
			history.setVisibility(View.INVISIBLE);
			mlist.setVisibility(View.GONE);
		}
		// One adapter is kept; setAdapter runs on every resume so the list rebinds to the newly
		// queried historyKeys.
		if (null == myListAdapter) {
			myListAdapter = new MyListAdapter();
		}
		mlist.setAdapter(myListAdapter);
		mlist.startLayoutAnimation();
		GoodsActivity.setListViewHeightBasedOnChildren(mlist);
		
	}

	@Override
	protected void processLogic() {
		// The "hotserch" tag is what onFinish matches to recognise this response.
		request = HttpFactory.getSlide(SerchFylist.this, SerchFylist.this,
				"HotSearch", "hotserch");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		// Responses of six characters or fewer are treated as holding no keyword list.
		if (success && threadName.equals("hotserch")) {
			if (respond.length() > 6) {

				JSONArray jsonArray;
				try {
					// Each array element must be an object with a keyword string; otherwise a
					// JSONException skips setting the grid adapter.
					str = new ArrayList<String>();
					jsonArray = new JSONArray(respond);
					for (int i = 0; i < jsonArray.length(); i++) {
						String string = jsonArray.getJSONObject(i).getString(
								"keyword");
						str.add(string);
					}

					MyGridAdapter myGridAdapter = new MyGridAdapter();
					mGv.setAdapter(myGridAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 清空历史记录
	 * @param v
	 */
	public void clearhostory(View v) {
		// Only starts the animation; history is deleted by the end listener set on animation2 in
		// setOnClickListener, so rows vanish after the animation.
		mlist.setLayoutAnimation(lac2);
		mlist.startLayoutAnimation();
	}

	/**
	 * 搜索按钮
	 * @param v
	 */
	public void gosearch(View v) {
		// Trimming sends input made only of spaces to sousuo as empty, which shows the prompt
		// instead of searching.
		String key = et_keyword.getText().toString().trim();
		sousuo(key);
	}
	/**
	 * 搜索
	 */
	public void sousuo(String key) {
		// A null or empty key only shows the toast; any other key is saved to history before
		// GoodsActivity starts, so onResume lists it on return.
		if (!TextUtils.isEmpty(key)) {
			historyDao.addHistory(key);
			Intent intent = new Intent(SerchFylist.this, GoodsActivity.class);
			intent.putExtra("cid", "search");
			intent.putExtra("key", key);
			intent.putExtra("title", key);
			startActivity(intent);
		} else {
			alertToast("请输入关键字");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the gesture detector consumes the event, the || skips normal dispatch and the child
		// views never get it.
		return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	/**
	 * 热门搜索关键字
	 * 
	 */
	class MyGridAdapter extends BaseAdapter {

		private TextView name;

		@Override
		public int getCount() {
			// Runs only after onFinish has filled str, so str is not null here.
			return str.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.fylist_gv_item, null);
				// The tag holds the TextView itself, so recycled cells skip findViewById; name is
				// just a scratch reference.
				convertView.setTag(convertView.findViewById(R.id.tv_name));
			}
			name = (TextView) convertView.getTag();
			name.setText(str.get(position));

			return convertView;
		}

	}

	class MyListAdapter extends BaseAdapter {

		private TextView name;

		@Override
		public int getCount() {
			// Returns 0 for a null or empty history, so the list shows no rows after a clear.
			return (null != historyKeys && historyKeys.size() > 0) ? historyKeys
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.fylist_lv_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the shared historyKeys, so the list shows onResume's new query without a new
			// adapter.
			holder.name.setText(historyKeys.get(position));

			return convertView;
		}

	}

	class ViewHolder {
		public TextView name;
	}

}
