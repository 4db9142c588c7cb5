/*
 * Shows a second-level category list handed over in the intent extras under "list", with a title
 * under "title", and makes no network request. processLogic reads the extras and binds the adapter
 * only when the list is non-empty; until then the list view stays invisible. Pull-to-refresh
 * re-runs processLogic on the same extras. Tapping a row opens GoodsActivity with that category's
 * name and id.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.ClassifyTwoListViewAdapter;
import com.evrorex.tp005.bean.ProductClassfyTwoBean;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import java.util.List;

/**
 * 商品二级分类列表
 *
 */
public class GoodsActivity1 extends BaseActivity {
   private ClassifyTwoListViewAdapter mListViewAdapter;
    private MCResource res;
	private TextView title_tv;
	private TextView title1;
	private List<ProductClassfyTwoBean> mList ;
	private LikeNeteasePull2RefreshListView refresh_lv;
	private Context mContext;
    @Override
    protected void setContentView() {
        res = MCResource.getInstance(this);
        setContentView(R.layout.activity_public_list2);
        mContext=this;
    }

    @Override
    protected void initView() {

        ImageView iv = (ImageView) findViewById(R.id.iv);
        isshow(iv);

        title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
        title1 = (TextView) findViewById(res.getViewId("title"));
        refresh_lv = (LikeNeteasePull2RefreshListView) this.findViewById(res.getViewId("lv"));
		// Paging is off because the whole list arrives at once; the view stays hidden until
		// processLogic has data.
		refresh_lv.setCanLoadMore(false);
		refresh_lv.setVisibility(View.INVISIBLE);
        refresh_lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                is_alert_request_dialog = false;
                refreshList();
				refresh_lv.setCanLoadMore(false);
            }
        });

    }

    @Override
    protected void setOnClickListener() {
    	refresh_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent mIntent = new Intent(mContext, GoodsActivity.class);
            	// Row positions are one ahead of mList indexes, so position 1 reads item 0.
            	mIntent.putExtra("title", mList.get(position-1).getName());
            	mIntent.putExtra("cid", mList.get(position-1).getId());
            	startActivity(mIntent);
				
			}
		});
    }

    @Override
    protected void processLogic() {
    	// The extras must be present; a null title keeps the layout's text.
    	Bundle bundleExtra = getIntent().getExtras();
    	String title = bundleExtra.getString("title");//标题
    	
    	if(title!=null){
    		title1.setText(title);
    	}
    	// Unchecked cast of the list extra; a null or empty list leaves the view invisible.
    	mList = (List<ProductClassfyTwoBean>) bundleExtra.get("list");
		if(mList!=null && mList.size()>0){
			mListViewAdapter=new ClassifyTwoListViewAdapter(mList,0,this);
			refresh_lv.setAdapter(mListViewAdapter);
			refresh_lv.setVisibility(View.VISIBLE);
			// Only reached with a non-empty list, which ends the indicator when a pull re-ran this
			// method.
			refresh_lv.onRefreshComplete();
		}
    }

    private void refreshList() {
    	// Refresh reloads nothing new: it binds a fresh adapter from the same intent extras.
    	processLogic();
    }

    public void goBack(View v) {
        finish();
    }

}
