package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.zaldavo.templte.R;

import java.util.List;

/**
 * 首页 with the bottom bar. The extra "shopcar" opens a section: "4" the cart, "5" the user
 * centre.
 */
public class MainActivity extends BaseActivity {

	/** The home screen on show, whose cart badge addCount refreshes */
	private static MainActivity instance;

	private MCResource res;
	private TextView countcar;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(R.layout.activity_mainpage);
	}

	@Override
	protected void initView() {
		instance = this;
		countcar = (TextView) findViewById(R.id.countcar);
	}

	@Override
	protected void setOnClickListener() {
		View.OnClickListener bar = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSection(v.getId());
			}
		};
		findViewById(R.id.rl_bottom_main).setOnClickListener(bar);
		findViewById(R.id.rl_bottom_classfy).setOnClickListener(bar);
		findViewById(R.id.rl_bottom_nearby).setOnClickListener(bar);
		findViewById(R.id.rl_bottom_product).setOnClickListener(bar);
		findViewById(R.id.rl_bottom_productf).setOnClickListener(bar);
	}

	@Override
	protected void processLogic() {
		showExtraSection(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showExtraSection(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		addCount();
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	private void showExtraSection(Intent intent) {
		String shopcar = intent.getStringExtra("shopcar");
		if ("4".equals(shopcar))
			openSection(R.id.rl_bottom_product);
		else if ("5".equals(shopcar))
			openSection(R.id.rl_bottom_productf);
	}

	/** 底部导航: the home item stays here, the others open their section. */
	private void openSection(int id) {
		Class<?> section = null;
		// Each section joins the bar when its screen is built.
		if (section != null)
			startActivity(new Intent(this, section));
	}

	/** 刷新购物车数量 */
	public static void addCount() {
		if (instance == null)
			return;
		List<GoodsBean> carMList = new ShopCarDao(instance).selectShopCar();
		if (carMList.size() > 0) {
			instance.countcar.setVisibility(View.VISIBLE);
			instance.countcar.setText("" + carMList.size());
		} else {
			instance.countcar.setVisibility(View.INVISIBLE);
		}
	}
}
