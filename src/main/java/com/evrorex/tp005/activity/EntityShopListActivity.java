/*
 * Shows a paged list of shops fetched from the server as JSON. processLogic and pull-to-refresh
 * both call refreshList, which asks for page 1 with the tag "list", and pull-up calls
 * loadMoreList, which asks for the next page with the tag "more". onFinish uses the tag to either
 * rebuild the adapter from a fresh list or append the new rows to the shared mList and notify the
 * existing adapter. Both paths share the page counter: refresh resets it, load-more raises it
 * before sending and lowers it again when that request fails. Load-more stays enabled only while a
 * full page comes back.
 */
package com.evrorex.tp005.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.EntityShopListAdapter;
import com.evrorex.tp005.bean.EntityShopBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体店列表
 *
 */
public class EntityShopListActivity extends BaseActivity {
    /**
     * Created anew on each "list" response; the "more" branch only appends to mList and notifies
     * this instance.
     */
    private EntityShopListAdapter mListViewAdapter;
    private MCResource res;

    /**
     * Sent with each request: refresh sets it to 1 and each load-more adds one first, so two
     * load-mores after a refresh ask for page 3.
     */
    private int page = 1;//页码
    /**
     * Rows asked per page, and also the threshold for keeping load-more on: a first page of 10
     * rows turns it on, 9 rows turn it off.
     */
    private int pagesize = 10;//记录数

    private TextView title_tv;
    private LikeNeteasePull2RefreshListView lv;
    /**
     * Backing list of the adapter: replaced on "list", grown in place on "more".
     */
    private List<EntityShopBean> mList = new ArrayList<EntityShopBean>();

    @Override
    protected void setContentView() {
        res = MCResource.getInstance(this);
        setContentView(res.getLayoutId("activity_public_list"));
    }

    @Override
    protected void initView() {
        ImageView iv = (ImageView) findViewById(R.id.iv);
        isshow(iv);

        lv = (LikeNeteasePull2RefreshListView) this.findViewById(res.getViewId("lv"));

        lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Cleared before a pull-triggered request; onFinish sets it back to true after any
                // successful response.
                is_alert_request_dialog = false;
                refreshList();

                // Load-more stays off until the refresh response decides again from the size of
                // the new page.
                lv.setCanLoadMore(false);
            }
        });

        lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                is_alert_request_dialog = false;
                loadMoreList();
            }
        });

        title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
        title_tv.setText("实体店");
    }

    @Override
    protected void setOnClickListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    public void goBack(View v) {
        finish();
    }

    @Override
    protected void processLogic() {

        this.refreshList();

    }

    private void refreshList() {
        page = 1;
        // The "list" tag routes the reply to the rebuild branch in onFinish; the user id comes
        // from application storage.
        request = HttpFactory.getBEST(this, this, "ShopList", "" + page, "" + pagesize, "list",
                IApplication.getInstance().getStrValue("userid"), "");
        request.setDebug(true);
    }

    private void loadMoreList() {
        // Raised before the request so the server gets the next page number.
        page++;
        request = HttpFactory.getBEST(this, this, "ShopList", "" + page, "" + pagesize, "more",
                IApplication.getInstance().getStrValue("userid"), "");
        request.setDebug(true);
    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        super.onFinish(success, respond, threadName);
        if (success) {

            if ("list".equals(threadName)) {

                // Starts from an empty list so a short response binds an adapter with no rows.
                mList = new ArrayList<EntityShopBean>();
                // A body of 6 characters or fewer is treated as no data.
                if (respond.length() > 6) {
                    mList = JSON.parseArray(respond, EntityShopBean.class);

                    // size > pagesize - 1 means at least a full page, so another page may exist.
                    if (mList.size() > pagesize - 1) {
                        lv.setCanLoadMore(true);
                    } else {
                        lv.setCanLoadMore(false);
                    }
                    lv.setVisibility(View.VISIBLE);
                } else {
                    lv.setVisibility(View.GONE);
                    alertToast("没有数据");
                }

                //根据数据创建
                mListViewAdapter = new EntityShopListAdapter(mList, this);
                // The adapter is bound to the current mList, so later appends in the "more" branch
                // show through notifyDataSetChanged.
                lv.setAdapter(mListViewAdapter);

                lv.onRefreshComplete();

            } else if ("more".equals(threadName)) {

                if (respond.length() > 6) {

                    try {
                        // parseArray builds the whole batch before the loop, so a parse failure
                        // throws before any row is added and mList is left unchanged.
                        for (EntityShopBean mBean : JSON.parseArray(respond, EntityShopBean.class)) {
                            mList.add(mBean);
                        }
                        lv.onLoadMoreComplete();
                        mListViewAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A short reply means the last page was reached, so load-more is switched off.
                    Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    lv.setCanLoadMore(false);
                    lv.onLoadMoreComplete();
                }

                // Ends the loading footer on every successful "more" reply, including the catch
                // path, which does not call it itself.
                lv.onLoadMoreComplete();

            }
            // Restored after any successful response, whatever its tag.
            is_alert_request_dialog = true;
        } else if ("more".equals(threadName)) {
            // The page that failed is asked for again by the next load-more.
            page--;
            lv.onLoadMoreComplete();
        } else {
            // page is back at 1 with the old rows kept: with no rows, or more than one page
            // shown, paging waits for a refresh that comes.
            if (mList.isEmpty() || mList.size() > pagesize) {
                lv.setCanLoadMore(false);
            }
            lv.onRefreshComplete();
        }
    }

}
