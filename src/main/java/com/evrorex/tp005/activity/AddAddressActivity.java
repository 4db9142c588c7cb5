/*
 * Lets the user enter a new delivery address or edit an existing one, and pick its province, city
 * and district from three chained spinners in a bottom popup. processLogic chooses the mode from
 * the "type" extra; in edit mode setData fills the text fields and starts region loading. Every
 * network reply comes back to onFinish, routed by its thread name: "area", "area2" and "area3"
 * each fill one spinner. Selecting an entry stores its region id and requests the next level, and
 * the district selection writes the combined place name into address_city. goRight validates the
 * form and sends the save request tagged "add"; deleteAddress sends one tagged "delete"; both
 * replies close the screen on a nonzero status.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.AddressBean;
import com.evrorex.tp005.bean.AreaBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddAddressActivity extends BaseActivity {
	private MCResource res;
	private TextView title_name_tv;
	private TextView title_right_tv;
	private EditText address_name;
	private EditText address_phone;
	private EditText address_yzbm;
	private TextView comment_tv;
	private EditText address_detail;
	private TextView address_city;
	private String httpType;
	/**
	 * Taken from the bean in edit mode; in add mode it stays null and is passed to addAddress as
	 * null.
	 */
	private String addressid;
	private ResultBean resultBean;
	/**
	 * province_id, city_id and district_id are written only by the three spinner listeners, and
	 * goRight needs all three before it will save.
	 */
	private String province_id;
	private String city_id;
	private String district_id;
	private Spinner spinner_1;
	private Spinner spinner_2;
	private Spinner spinner_3;
	private ArrayAdapter<String> arrayAdapter;
	private String addressname;
	private Button getPhone;
	private PopupWindow window;
	/**
	 * Screen size read in initView; the popup spans the full width and height / 5.3, e.g. a 1920
	 * px screen gives (int) 362.26 = 362 px.
	 */
	private int height;
	private int width;
	/**
	 * mList1 to mList3 hold the parsed regions per level and list1 to list3 their names in the
	 * same order, so one spinner position indexes both lists.
	 */
	private List<AreaBean> mList1;
	private List<AreaBean> mList2;
	private List<AreaBean> mList3;
	private List<String> list1 = new ArrayList<>();
	private List<String> list2 = new ArrayList<>();
	private List<String> list3 = new ArrayList<>();
	private LinearLayout bottom_ll;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 回调
	 */
	private HttpCallback callback;
	/**
	 * True only after an "update" intent; it makes each region reply preselect the stored
	 * province, city or district name.
	 */
	private boolean isUpdate = false;
	private AddressBean addressBean;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_add_address"));
		// mContext and callback let the anonymous spinner listeners pass this activity to
		// HttpFactory, so their replies also reach onFinish.
		mContext = this;
		callback = this;
	}

	@Override
	protected void initView() {
		WindowManager wm = this.getWindowManager();
		height = wm.getDefaultDisplay().getHeight();
		width = wm.getDefaultDisplay().getWidth();
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		findViewById(res.getViewId("title_right_tv_lin"))
				.setVisibility(View.VISIBLE);
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_right_tv = (TextView) findViewById(res
				.getViewId("title_right_text"));
		address_name = (EditText) findViewById(res.getViewId("address_name"));
		address_phone = (EditText) findViewById(res.getViewId("address_phone"));
		address_yzbm = (EditText) findViewById(res.getViewId("address_yzbm"));
		address_detail = (EditText) findViewById(res
				.getViewId("address_detail"));
		comment_tv = (TextView) findViewById(res.getViewId("comment_tv"));
		address_city = (TextView) findViewById(res.getViewId("address_city"));
		bottom_ll = (LinearLayout)findViewById(res.getViewId("bottom_ll"));
	}

	/**
	 * Shows the picker and requests the top level tagged "area"; its reply fills the spinner_1
	 * that showPopupw has just created.
	 */
	public void click(View v){
		showPopupw();
	    request = HttpFactory.getAddressList(AddAddressActivity.this,
				AddAddressActivity.this, "region_list", "1", "1", "area");
		request.setDebug(true);
	}
	
	
	
	
	/**
	 * The window object is reused, but each call inflates new content and rebinds all three
	 * spinner fields, so later replies fill the spinners of the popup shown last.
	 */
	private void showPopupw(){
		 if (window == null) {
			 window = new PopupWindow(AddAddressActivity.this);
		 }
	
		    window.setWidth(width);
		    window.setHeight((int) (height / 5.3));
	    
	    //设置PopupWindow的背景
		    window.setFocusable(true);
		    window.setAnimationStyle(R.style.AnimBottom2);
		    window.setTouchable(true);
		    ColorDrawable dw = new ColorDrawable(android.graphics.Color.WHITE);
		    window.setBackgroundDrawable(dw);
		
		    //设置PopupWindow的View
		    View menuList = View.inflate(AddAddressActivity.this, R.layout.popupwindow, null);
		    window.setContentView(menuList);

		    spinner_1 = (Spinner)menuList.findViewById(res.getViewId("spinner_1"));
		    spinner_2 = (Spinner)menuList.findViewById(res.getViewId("spinner_2"));
		    spinner_3 = (Spinner)menuList.findViewById(res.getViewId("spinner_3"));
		    
		    // position indexes mList1, so the "area" reply must already be parsed; the second
		    // request argument steps "1", "2", "3" as the levels go down.
		    spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    	
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						province_id = mList1.get(position).getRegion_id();
						request = HttpFactory.getAddressList(mContext, callback, "region_list", "2", province_id, "area2");
						request.setDebug(true);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
		    spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					city_id = mList2.get(position).getRegion_id();
					request = HttpFactory.getAddressList(mContext, callback, "region_list", "3", city_id, "area3");
					request.setDebug(true);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		    spinner_3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// If the city name already contains the province name, only city and district
					// are joined; e.g. province "Foo" and city "Foo City" give "Foo City" plus the
					// district, otherwise all three names are joined with no separator.
					district_id = mList3.get(position).getRegion_id();
					
					if(spinner_2.getSelectedItem().toString().contains(spinner_1.getSelectedItem().toString())){
						String addressname = spinner_2.getSelectedItem().toString() + spinner_3.getSelectedItem().toString();
						address_city.setText(addressname);
		    			alertToast("当前选择:"+addressname);
					}else{
						addressname = spinner_1.getSelectedItem().toString()+spinner_2.getSelectedItem().toString()+spinner_3.getSelectedItem().toString();
						address_city.setText(addressname);
		    			alertToast("当前选择:"+addressname);
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		    //显示PopupWindow
		    window.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0); 	
		    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		
	}
	
	@Override
	protected void setOnClickListener() {
		address_detail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void processLogic() {
		// "add" saves with insert_address and hides bottom_ll; "update" saves with UpAddress,
		// reads the Serializable "bean" extra and shows bottom_ll.
		String type = getIntent().getStringExtra("type");
		if (TextUtils.equals(type, "add")) {
			httpType = "insert_address";
			title_name_tv.setText("新增收货地址");
			title_right_tv.setText("保存");
			bottom_ll.setVisibility(View.GONE);
		} else if (TextUtils.equals(type, "update")) {
			httpType = "UpAddress";
			title_name_tv.setText("修改收货地址");
			title_right_tv.setText("修改");
			addressBean = (AddressBean)getIntent().getSerializableExtra("bean");
			
			isUpdate = true;
			// Needs the "bean" extra: addressBean is dereferenced here, before setData checks it
			// for null.
			addressid = addressBean.getAddress_id();
			bottom_ll.setVisibility(View.VISIBLE);
			setData();
		}
	}
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			// setData's region reply in edit mode comes before the picker was ever opened.
			if (threadName.startsWith("area") && spinner_1 == null)
				showPopupw();
			if ("area".equals(threadName)) {
				mList1 = JSON.parseArray(respond, AreaBean.class);
				
				// position starts at 0, so if the stored name is missing from the reply the first
				// entry is selected; if several entries match, the last one wins.
				int position=0;
				if(list1.size()>0) list1.clear();
				for(int i=0;i<mList1.size();i++){
					AreaBean areaBean = mList1.get(i);
					if(isUpdate){
						if(TextUtils.equals(addressBean.getProvince(), areaBean.getRegion_name()))
							position=i;
					}
					list1.add(areaBean.getRegion_name());
				}
				arrayAdapter = new ArrayAdapter<String>(AddAddressActivity.this,
						R.layout.row, list1);
				spinner_1.setAdapter(arrayAdapter);
				// Only edit mode moves the selection, and a changed selection runs the spinner_1
				// listener, which requests the city level.
				if(isUpdate)
					spinner_1.setSelection(position);
			}else if ("area2".equals(threadName)) {
				mList2 = JSON.parseArray(respond, AreaBean.class);
				int position=0;
				if(list2.size()>0) list2.clear();
				for(int i=0;i<mList2.size();i++){
					AreaBean areaBean = mList2.get(i);
					if(isUpdate){
						if(TextUtils.equals(addressBean.getCity(), areaBean.getRegion_name()))
							position=i;
					}
					list2.add(areaBean.getRegion_name());
				}
				arrayAdapter = new ArrayAdapter<String>(AddAddressActivity.this,
						R.layout.row, list2);
				spinner_2.setAdapter(arrayAdapter);
				
				if(isUpdate)
					spinner_2.setSelection(position);
			}else if ("area3".equals(threadName)) {
				mList3 = JSON.parseArray(respond, AreaBean.class);
				int position=0;
				if(list3.size()>0) list3.clear();
				for(int i=0;i<mList3.size();i++){
					AreaBean areaBean = mList3.get(i);
					if(isUpdate){
						if(TextUtils.equals(addressBean.getDistrict(), areaBean.getRegion_name()))
							position=i;
					}
					list3.add(areaBean.getRegion_name());
				}
				arrayAdapter = new ArrayAdapter<String>(AddAddressActivity.this,R.layout.row, list3);
				spinner_3.setAdapter(arrayAdapter);
				if(isUpdate)
					spinner_3.setSelection(position);
			} else if ("add".equals(threadName)) {
				// Status 0 shows a failure toast and keeps the form open; any other status shows
				// the server message and closes the screen.
				resultBean = JSON.parseObject(respond, ResultBean.class);
				switch (resultBean.getStatus()) {
				case 0:
					alertToast("添加失败");
					break;
				default:
					alertToast(resultBean.getMessage());
					finish();
				}
			} else if ("delete".equals(threadName)) {
				// Both branches show the server message; only a nonzero status closes the screen.
				resultBean = JSON.parseObject(respond, ResultBean.class );
				switch (resultBean.getStatus()) {
				case 0:
					alertToast(resultBean.getMessage());
					break;
				default:
					alertToast(resultBean.getMessage());
					finish();
				}
			}
		}
	}
	
	private void setData(){
		 
		 if(addressBean!=null){
				address_name.setText(String.valueOf(addressBean.getConsignee()));
			    address_phone.setText(String.valueOf(addressBean.getMobile()));
				address_yzbm.setText(String.valueOf(addressBean.getZipcode()));
				address_detail.setText(String.valueOf(addressBean.getAddress()));
		 }
		 // Only the top level is requested: the "area" handler preselects the stored province,
		 // and each selection requests the next level by its region id, down to the district.
		 request = HttpFactory.getAddressList(AddAddressActivity.this,
					AddAddressActivity.this, "region_list", "1", "1", "area");
			request.setDebug(true);
		 
	}

	@Override
	public void goBack(View v) {
		finish();
	}

	public void goRight(View v) {

		// Each field is trimmed and then stripped of every space, e.g. " 138 0013 8000 " becomes
		// "13800138000", 11 characters, which passes the phone check.
		String name = address_name.getText().toString().trim().replaceAll(" ",
				"");
		String phone = address_phone.getText().toString().trim()
				.replaceAll(" ", "");
		String yzbm = address_yzbm.getText().toString().trim().replaceAll(" ",
				"");
		String detail = address_detail.getText().toString().trim().replaceAll(" ",
				"");

			// The checks run in order and only the first failing one shows its toast; the phone
			// number is checked for length only, not for digits.
			if (phone.length()!=11) {
				alertToast("手机号码格式不正确");
			} else if (TextUtils.isEmpty(name)) {
				alertToast("请输入收货人名称");
			} else if (TextUtils.isEmpty(yzbm)) {
				alertToast("请输入邮政编码");
			} else if (TextUtils.isEmpty(detail)) {
				alertToast("请输入详细地址");
			} else {
				String addressname =address_city.getText().toString().trim();
				
				// province_id to district_id are set only by spinner selections, so a region must have been
				// chosen (or preselected) during this screen's lifetime.
				if(TextUtils.isEmpty(province_id)||TextUtils.isEmpty(city_id)||TextUtils.isEmpty(district_id)){
					alertToast("请重新选择所在地");
				}else{
			    // Both modes send the reply tag "add", so insert and update share one reply
			    // handler; phone is passed in two argument positions.
			    request = HttpFactory.addAddress(this, callback, httpType,
							addressid, "1", name,
							IApplication.getInstance().getStrValue("userid"),
							"1", yzbm, phone, phone, detail, addressname,"1",
							province_id,city_id,district_id,"add");
					request.setDebug(true);
				}
			}
	}
 
	/**
	 * Reads addressBean, which only edit mode sets; the reply is handled under "delete" in
	 * onFinish.
	 */
	public void deleteAddress(View v) {
		 request = HttpFactory.deleteAddress(this, this, "DropConsignee", IApplication
				 .getInstance().getStrValue("userid"), addressBean.getAddress_id(), "delete");
		 request.setDebug(true);
	}
	
	/** 
	 * 验证邮箱 
	 */ 
	public  boolean getemail(String email){ 
	        boolean isMatched=false; 
	        String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$" ; 
	        Pattern regex = Pattern.compile(check); 
	        Matcher matcher = regex.matcher(email); 
	         isMatched = matcher.matches();  
	        return isMatched; 
	  }
}
