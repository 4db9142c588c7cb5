/*
 * Shows a two-level product category screen: processLogic requests the category tree under the tag
 * "list", and onFinish parses the reply into mList, lists the first level in fylist and the first
 * entry's second level in sortListView. Tapping a first-level row rebuilds the second level for
 * that row. Each time, names become SortModel entries through filledData and are sorted by
 * PinyinComparator, and sortList is refilled with the beans in that same order so a row position
 * maps to its bean. Tapping a second-level row opens GoodsActivity with that bean's name and id,
 * and the SideBar scrolls sortListView to a letter.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.ClassifyGridViewAdapter;
import com.evrorex.tp005.adapter.ClassifyPopLVAdapter;
import com.evrorex.tp005.adapter.SortAdapter;
import com.evrorex.tp005.bean.ProductClassfyBean;
import com.evrorex.tp005.bean.ProductClassfyTwoBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.PullToRefreshLayout;
import com.zaldavo.templte.R;
import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.PinyinComparator;
import com.example.sortlistview.SideBar;
import com.example.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 商品分类页面
 */
public class ClassifyListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

	private ListView fylist;
	/**
	 * Recreated with the selected index each time a first-level row is tapped or a list reply
	 * arrives, rather than updated in place.
	 */
	private ClassifyGridViewAdapter mListViewAdapter;
	private List<ProductClassfyBean> mList = new ArrayList<ProductClassfyBean>();// 产品数据集
	private Context mContext;
	private MCResource res;
	private TextView et_keyword;
	private CharacterParser characterParser;
	/**
	 * SortModel rows for the second level on screen, sorted by pinyin; they back the adapter field
	 * and the SideBar letter lookup.
	 */
	private List<SortModel> SourceDateList;
	private SortAdapter adapter;
	/**
	 * Index of the selected first-level row, passed to ClassifyGridViewAdapter; it starts at 0,
	 * matching the first entry shown after a list reply.
	 */
	private int clickItem = 0;
	private String catid = "";
	private PullToRefreshLayout refreshLayout;
	private LikeNeteasePull2RefreshListView refresh_lv;
	private ListView sortListView;
	private ImageView translation_img;
	private int wmwidth;
	private PopupWindow popupWindow;
	private View popView;
	private ListView twoList_lv;
	private ClassifyPopLVAdapter popLVAdapter;
	/**
	 * Second-level beans of the selected first-level entry, set from entry 0 on a list reply and
	 * from the tapped entry on each first-level tap.
	 */
	private ArrayList<ProductClassfyTwoBean> pctb;
	private String type = "";
	private String sort = "";
	private SideBar sideBar;
	private TextView dialog;
	private PinyinComparator pinyinComparator;
	
	/**
	 * Second-level beans in the same order as SourceDateList; sortListView clicks index into it,
	 * so it is refilled whenever that adapter is replaced.
	 */
	private List<ProductClassfyTwoBean> sortList=new ArrayList<ProductClassfyTwoBean>();
	
	
	@Override
	protected void setContentView() {
		// res and mContext are set here because goRelease looks up its dialog layout and views by
		// name through res, and the listeners build intents from mContext.
		res = MCResource.getInstance(this);
		setContentView(R.layout.activity_mainfylist);
		mContext = this;
	}
	
	private LinearLayout title_right_Image;
	private ImageView saoyisao;
	private LinearLayout xiaoxi;
	private TextView title_tv;
	private RelativeLayout inc_main_title;
	private String title;
	private boolean booleanExtra;
	private View view;
	private int width;
	private int height;
	private PopupWindow window;

	@Override
	protected void initView() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		fylist = (ListView) findViewById(R.id.listview_l);
		et_keyword = (TextView) findViewById(R.id.et_keyword);
		// TYPE_NULL keeps the soft keyboard from opening; a tap on the field opens the search
		// instead.
		et_keyword.setInputType(InputType.TYPE_NULL);
		characterParser = CharacterParser.getInstance();
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		xiaoxi = (LinearLayout) findViewById(R.id.xiaoxi);
		xiaoxi.setVisibility(View.INVISIBLE);
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
	}

	@Override
	protected void setOnClickListener() {
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is a row in the sorted adapter, which sortList mirrors, so the bean
				// read here is the one whose name was tapped.
				Intent mIntent=new Intent(mContext,GoodsActivity.class);
				mIntent.putExtra("title", sortList.get(position).getName());
				mIntent.putExtra("cid", sortList.get(position).getId());
				startActivity(mIntent);
			}
		});
	
		et_keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearch();
			}
		});
		

		fylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Both branches below do the same rebuild: collect the clicked entry's
						// second-level names, sort them by pinyin and refill sortList; they differ
						// only in step order and in reading pctb or list, which come from the same
						// getter on the same entry.
						clickItem = position;
						pctb = mList.get(position).getCat_id();
						// A new adapter carrying clickItem is what moves the highlight; it is
						// attached to fylist at the end of either branch.
						mListViewAdapter = new ClassifyGridViewAdapter(mList, clickItem, ClassifyListActivity.this);
						if (mList.get(position).isIscheck()) {
							List<String> names=new ArrayList<String>();
							ArrayList<ProductClassfyTwoBean> list = mList.get(position).getCat_id();
							for (ProductClassfyTwoBean productClassfyTwoBean : list) {
								names.add(productClassfyTwoBean.getName());
							}
							SourceDateList = filledData(names);
							
						// 根据a-z进行排序源数据
							Collections.sort(SourceDateList, pinyinComparator);
							
							adapter=new SortAdapter(ClassifyListActivity.this, SourceDateList);
							sortListView.setAdapter(adapter);
							fylist.setAdapter(mListViewAdapter);
							sortList.clear();
							
							// For each sorted name, every bean with that exact name is appended,
							// so sortList follows the sorted order; for example, beans arriving as
							// "Shu", "Bao" sort to "Bao", "Shu" and sortList gets the Bao bean
							// first.
							for (int i = 0; i < SourceDateList.size(); i++) {
								String firstName = SourceDateList.get(i).getName();
								for (int j = 0; j < pctb.size(); j++) {
									if (firstName.equals(pctb.get(j).getName())) {
										sortList.add(pctb.get(j));
									}
								}
							}
						} else {
							
							List<String> names=new ArrayList<String>();
							ArrayList<ProductClassfyTwoBean> list = mList.get(position).getCat_id();
							for (ProductClassfyTwoBean productClassfyTwoBean : list) {
								names.add(productClassfyTwoBean.getName());
							}
							SourceDateList = filledData(names);
							sortList.clear();
							Collections.sort(SourceDateList, pinyinComparator);
							for (int i = 0; i < SourceDateList.size(); i++) {
								String firstName = SourceDateList.get(i).getName();
								for (int j = 0; j < list.size(); j++) {
									if (firstName.equals(list.get(j).getName())) {
										sortList.add(list.get(j));
									}
								}
							}
							
							adapter=new SortAdapter(ClassifyListActivity.this, SourceDateList);
							sortListView.setAdapter(adapter);
							fylist.setAdapter(mListViewAdapter);
						}
					}
				});

	}

	@Override
	public void search(View v) {
		showSearch();
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param names
	 */
	private List<SortModel> filledData(List<String> names) {
		// Builds one SortModel per name, in input order, keyed by the upper-cased first character
		// of its pinyin spelling: a spelling starting with "b" gives "B", and one starting with
		// anything outside A-Z gives "#". Each spelling must be non-empty, since substring(0, 1)
		// throws otherwise.
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < names.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(names.get(i));
			// 汉字转换成拼音
			String pinyin = characterParser.getSpelling(names.get(i));
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	public void goBack(View v) {
		finish();
	}

	@Override
	public void scans(View v) {
		// When booleanExtra is set the scan button just closes the screen; otherwise it opens the
		// scanner activity.
		if (booleanExtra) {
			finish();
		} else {
			Intent mIntent = new Intent(this, MipcaActivityCapture.class);
			startActivity(mIntent);
		}
	}
	public void goRelease(View v) {
		// Opens the cart only when the application's "isLogion" flag is true; otherwise it shows a
		// prompt whose button leads to LoginActivity.
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			Intent intent = new Intent(this, ShoppingCarActivity.class);
			startActivity(intent);
			
		} else {
			
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			// show() comes before setContentView on the window so the custom layout replaces the
			// dialog's default content, and the views below are then found in that layout by
			// resource name.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(res.getLayoutId("dialog_main_exit"));
			TextView mTextView=(TextView) window.findViewById(res.getViewId("dialog_txt"));
			mTextView.setText("登录之后才能查看购物车哦!");
			TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
			ok.setText("去登录");
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, LoginActivity.class));
					dlg.cancel();
				}
			});
			LinearLayout cancel = (LinearLayout) window.findViewById(res.getViewId("cancel_lin"));
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
	}

	@Override
	protected void processLogic() {
		// The tag "list" comes back as the thread name in onFinish, which routes the reply to the
		// full-reload branch.
		request = HttpFactory.getProductClassitems(this, this, "getcattree", "list");
		request.setDebug(true);

	}

	private void refreshList() {
	}

	private void loadMoreList() {
		request = HttpFactory.getProductClassitems(this, this, "getcattree", "more");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				// 0 ends the pull-to-refresh after a successful list reply; a failed list reply
				// ends it with 1 instead.
				refreshLayout.refreshFinish(0);
				// mList is reset before parsing, so a reply of six characters or fewer leaves an
				// empty first-level list rather than the old one.
				mList = new ArrayList<ProductClassfyBean>();
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, ProductClassfyBean.class);
					// pctb is set here because the sortList loop below matches names against it.
					pctb = mList.get(0).getCat_id();// 二级目录
				} else {
					alertToast("没有数据");
				}
				mListViewAdapter = new ClassifyGridViewAdapter(mList, 0, this);
				fylist.setAdapter(mListViewAdapter);
				// Set on every "list" reply and reads the adapter field at touch time, so it
				// always jumps within the current second-level list; -1 means no entry starts with
				// that letter, or no second-level list has come.
				sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							sortListView.setSelection(position);
						}
					}
				});
				// Shows the first entry's second level, matching the index 0 passed to the adapter
				// above.
				if (!mList.isEmpty()) {
					List<String> names=new ArrayList<String>();
					ArrayList<ProductClassfyTwoBean> list = mList.get(0).getCat_id();
					for (ProductClassfyTwoBean productClassfyTwoBean : list) {
						names.add(productClassfyTwoBean.getName());
					}
					SourceDateList = filledData(names);
					
				// 根据a-z进行排序源数据
					Collections.sort(SourceDateList, pinyinComparator);
					sortList.clear();
					for (int i = 0; i < SourceDateList.size(); i++) {
						String firstName = SourceDateList.get(i).getName();
						for (int j = 0; j < pctb.size(); j++) {
							if (firstName.equals(pctb.get(j).getName())) {
								sortList.add(pctb.get(j));
							}
						}
					}
					
					adapter=new SortAdapter(this, SourceDateList);
					sortListView.setAdapter(adapter);
				}
			} else if ("more".equals(threadName)) {
				// A "more" reply appends the parsed entries to mList and refreshes the existing
				// adapter, while a short reply turns off further loading; parse errors are caught
				// and only printed.
				if (respond.length() > 6) {
					List<ProductClassfyBean> parseArray;
					try {
						parseArray = JSON.parseArray(respond, ProductClassfyBean.class);
						for (ProductClassfyBean productClassfyBean : parseArray) {
							mList.add(productClassfyBean);
						}
						refresh_lv.onLoadMoreComplete();
						mListViewAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
					refresh_lv.setCanLoadMore(false);
					refresh_lv.onLoadMoreComplete();
				}
				refresh_lv.onLoadMoreComplete();
			}
			is_alert_request_dialog = true;
		} else if ("list".equals(threadName)) {
			refreshLayout.refreshFinish(1);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-to-refresh reissues the full "list" request, which replaces mList in onFinish.
		processLogic();
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// Load-more only ends the layout's gesture with code 0; no request is sent.
		refreshLayout.refreshFinish(0);
	}
}
