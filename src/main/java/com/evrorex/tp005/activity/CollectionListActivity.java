/*
 * Shows the user's collected goods as a grid placed in the header of a pull-to-refresh list, pages
 * them in from the server, and lets each cell remove its own item. The list's own adapter is
 * empty, so all rows live in the header's grid. refreshList sets page back to 1 and sends a
 * request tagged "list", and loadMoreList moves page forward and sends one tagged "more". onFinish
 * picks its branch by that tag: "list" builds a new CollectionNewAdapter over a fresh mList, and
 * "more" appends to that same list and notifies. A cell's MyCli sends a delete with its own
 * callback, and after a successful delete it calls refreshList to reload from page 1.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.MyOnClickListener;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.MyGridView;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends BaseActivity {
    private TextView title_tv;

    private LikeNeteasePull2RefreshListView lv;

    private View incc;
    private MyGridView gv;
    private ResultBean resultBean;
    private List<GoodsBean> mList;
    /**
     * page is the 1-based page number sent as a string; refreshList sets it to 1, loadMoreList
     * moves it up, and a failed "more" moves it back down.
     */
    private int page = 1;
    private int pagesize = 10;
    /**
     * Sent as the filter argument of every list request; it is empty and nothing here changes it.
     */
    private String type = "";
    private CollectionNewAdapter mAdapter;
    private int index;
    private int size;
    private int index2;
    private Button btn_1;
    private Button btn_2;
    private Button btn_3;
    private HttpCallback callback;
    private boolean iseditor = false;
    private MCResource res;

    @Override
    protected void setContentView() {
        // res is read by initView and setButton for every view, layout, drawable and colour
        // lookup, so it has to be set before either of them runs.
        res = MCResource.getInstance(this);
        setContentView(R.layout.activity_main1);
        // The activity is itself an HttpCallback, which is why it can pass this to HttpFactory and
        // receive results in onFinish.
        callback = this;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        ImageView iv = (ImageView) findViewById(R.id.iv);
        isshow(iv);
        title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));

        lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("refresh_lv"));
        // Load-more stays off until a "list" response shows that the first page came back full
        // enough.
        lv.setCanLoadMore(false);


        // The grid and the three buttons live in this inflated layout, not in the activity layout,
        // so they are looked up on incc rather than on the activity.
        incc = this.getLayoutInflater().inflate(
                res.getLayoutId("activity_collectionlist"), null);
        // As a header, the grid scrolls with the list and takes part in its pull-to-refresh
        // gesture.
        lv.addHeaderView(incc);
        gv = (MyGridView) incc.findViewById(res.getViewId("gv"));
        btn_1 = (Button) incc.findViewById(res.getViewId("btn_1"));
        btn_2 = (Button) incc.findViewById(res.getViewId("btn_2"));
        btn_3 = (Button) incc.findViewById(res.getViewId("btn_3"));


        lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The inherited flag is cleared for requests started by a pull; onFinish sets it
                // back to true at its end, whatever the result.
                is_alert_request_dialog = false;

                processLogic();
                // This runs right after the request is sent, so load-more stays off until the
                // "list" response decides whether there is more to load.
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


        // This adapter reports zero rows, so the list shows only its header, and the data lives in
        // the grid's own adapter.
        lv.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return 0;
            }
        });

    }

    @Override
    protected void setOnClickListener() {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes mList directly, because the grid's adapter is built on that same
                // list.
                String is_group = mList.get(position).getIs_group();
                Intent mIntent = null;
                // An is_group of "0" opens GoodsDetailActivity with the goods name and id. "1"
                // opens GoodsXsqgDetailActivity with the same extras and isgroup set to true.
                if (TextUtils.equals(is_group, "0")) {
                    mIntent = new Intent(CollectionListActivity.this, GoodsDetailActivity.class);
                    mIntent.putExtra("title", mList.get(position).getGoods_name());
                    mIntent.putExtra("id", mList.get(position).getGoods_id());
                } else if (TextUtils.equals(is_group, "1")) {
                    System.currentTimeMillis();
                    mIntent = new Intent(CollectionListActivity.this, GoodsXsqgDetailActivity.class);
                    mIntent.putExtra("title", mList.get(position).getGoods_name());
                    mIntent.putExtra("id", mList.get(position).getGoods_id());
                    mIntent.putExtra("isgroup", true);
                }
                startActivity(mIntent);
            }

        });
    }

    @Override
    protected void processLogic() {
        // The title is set again on every refresh, because onRefresh calls processLogic as well as
        // the first load.
        title_tv.setText("我的关注");


        refreshList();
    }

    /**
     * Used by processLogic and by MyCli after a successful delete, so a removed item disappears
     * once the fresh first page arrives.
     */
    private void refreshList() {
        page = 1;

        // The user id comes from the application's string store. With page 1 and pagesize 10 the
        // server is asked for "1" and "10", and the final "list" tag is what onFinish matches on.
        request = HttpFactory.getCollectList(this, this, "CollectionList",
                IApplication.getInstance().getStrValue("userid"), type, page
                        + "", pagesize + "", "list");
        request.setDebug(true);
    }

    private void loadMoreList() {
        // page moves forward before the request is sent, so the first load-more after a refresh
        // asks for page "2"; a failed "more" response moves it back.
        page++;
        request = HttpFactory.getCollectList(this, this, "CollectionList",
                IApplication.getInstance().getStrValue("userid"), type, page
                        + "", pagesize + "", "more");
        request.setDebug(true);
    }


    public void goRight() {
    }

    /**
     * Every response comes back here with the tag it was sent with, and the branch is chosen by
     * that tag and by success.
     */
    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        super.onFinish(success, respond, threadName);
        if (success) {
            if ("list".equals(threadName)) {
                // mList starts empty so that a short response leaves no earlier rows behind; in
                // that case the grid is hidden.
                mList = new ArrayList<>();
                // A response of six characters or fewer counts as no data; only longer ones are
                // parsed as a JSON array of GoodsBean.
                if (respond.length() > 6) {
                    mList = JSON.parseArray(respond, GoodsBean.class);
                    // A new adapter is built over the parsed list each time. The "more" branch
                    // appends into this same list object, so mList and the adapter's list must
                    // stay one instance.
                    mAdapter = new CollectionNewAdapter(mList, false, this);
                    gv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    gv.setVisibility(View.VISIBLE);
                    lv.onRefreshComplete();

                    // Fewer than 9 rows ends paging. For example, a full page of 10 turns
                    // load-more on, while 8 rows turn it off.
                    if (mList.size() < 9) {
                        lv.setCanLoadMore(false);
                    } else {
                        lv.setCanLoadMore(true);
                    }
                } else {
                    // No data: a toast is shown, paging is turned off and the grid is hidden, so
                    // the list shows only the three buttons.
                    alertToast("没有数据");
                    lv.setCanLoadMore(false);
                    gv.setVisibility(View.GONE);
                }

            } else if ("more".equals(threadName)) {
                // This appends into mList and notifies mAdapter, so it needs an earlier successful
                // "list" response to have created both.
                if (respond.length() > 6) {
                    List<GoodsBean> mListmore = JSON.parseArray(respond, GoodsBean.class);
                    for (GoodsBean goodsBean : mListmore) {
                        mList.add(goodsBean);
                    }
                    // The same threshold as the first page, judged on the new page alone. For
                    // example, 10 new rows keep paging on and 3 turn it off.
                    if (mListmore.size() < 9) {
                        lv.setCanLoadMore(false);
                    } else {
                        lv.setCanLoadMore(true);
                    }

                    mAdapter.notifyDataSetChanged();
                    lv.onLoadMoreComplete();
                } else {
                    alertToast("没有更多数据");
                    lv.setCanLoadMore(false);
                    lv.onLoadMoreComplete();
                }
                lv.onLoadMoreComplete();
            } else if ("delete".equals(threadName)) {
                if (respond.length() > 6) {
                    resultBean = JSON.parseObject(respond, ResultBean.class);

                    // An error of 0 means success; any other code only shows the failure toast.
                    switch (resultBean.getError()) {
                        case 0:
                            gv.post(new Runnable() {
                                @Override
                                public void run() {
                                    gv.removeViewAt(1);
                                }
                            });
                            alertToast("关注已取消");
                            break;

                        default:
                            alertToast("删除收藏操作失败");
                            break;
                    }
                }
            }
            // Any successful response closes the pull-to-refresh indicator, whichever tag it
            // carried.
            lv.onRefreshComplete();
        } else if ("list".equals(threadName)) {
            // page is back at 1 with the old rows kept: with no rows, or more than one page
            // shown, paging waits for a refresh that comes.
            if (mList == null || mList.isEmpty() || mList.size() > pagesize) {
                lv.setCanLoadMore(false);
            }
            lv.onRefreshComplete();
        } else if ("more".equals(threadName)) {
            // The page that failed is asked for again by the next load-more.
            page--;
            lv.onLoadMoreComplete();
        }
        // The flag goes back to true after every response, so a later request that was not started
        // by a pull has it on.
        is_alert_request_dialog = true;
    }

    @Override
    public void goBack(View v) {
        finish();
    }

    public void goRelease(View v) {
        // Opens SerchFylist with a fixed modelid extra.
        Intent intent = new Intent(this, SerchFylist.class);
        intent.putExtra("modelid", "55");
        startActivity(intent);
    }

    /**
     * Every button is first set back to its normal drawable and main_color text, and then only the
     * one passed in gets its pressed drawable and color_bai text. A button other than these three
     * leaves all of them in the normal state.
     */
    private void setButton(Button bt) {
        btn_1.setBackgroundDrawable(res.getDrawable("ic_collcetion_bt1_n"));
        btn_2.setBackgroundDrawable(res.getDrawable("ic_collcetion_bt2_n"));
        btn_3.setBackgroundDrawable(res.getDrawable("ic_collcetion_bt3_n"));
        btn_1.setTextColor(res.getColor("main_color"));
        btn_2.setTextColor(res.getColor("main_color"));
        btn_3.setTextColor(res.getColor("main_color"));
        if (bt == btn_1) {
            btn_1.setBackgroundDrawable(res.getDrawable("ic_collcetion_bt1_p"));
            btn_1.setTextColor(res.getColor("color_bai"));
        } else if (bt == btn_2) {
            btn_2.setBackgroundDrawable(res.getDrawable("ic_collcetion_bt2_p"));
            btn_2.setTextColor(res.getColor("color_bai"));
        } else if (bt == btn_3) {
            btn_3.setBackgroundDrawable(res.getDrawable("ic_collcetion_bt3_p"));
            btn_3.setTextColor(res.getColor("color_bai"));
        }
    }

    /**
     * 商品
     */
    public class CollectionNewAdapter extends BaseAdapter {
        /**
         * The list passed in is stored as it is, not copied. The activity appends to it and then
         * calls notifyDataSetChanged, and getCount reads its current size.
         */
        private List<GoodsBean> hotlist;

        private Context context;

        /**
         * One shared field that each getView call overwrites with the holder of the cell being
         * bound.
         */
        private Holder holder;
        private LayoutInflater inflater;
        private GoodsBean bean;
        private MyCli myCli;
        private boolean isedit;

        public CollectionNewAdapter(List<GoodsBean> hotlist, boolean b, Context context) {
            System.out.println("=====================33");
            this.hotlist = hotlist;
            this.context = context;
            isedit = b;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The images are built once per adapter. The load drawable is shown while loading, on
            // failure and for an empty URI, results are cached in memory and on disk, and each
            // image fades in over 300 ms.
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.load)
                    .showImageOnFail(R.drawable.load)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .showImageForEmptyUri(R.drawable.load).cacheInMemory(true)
                    .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
                    .imageScaleType(ImageScaleType.EXACTLY).build();

        }

        @Override
        public int getCount() {
            return hotlist.size();
        }

        @Override
        public Object getItem(int position) {
            // This returns the position, not the GoodsBean, which is why the grid's click listener
            // reads mList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        private DisplayImageOptions options;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated and its views looked up only when nothing is given to
            // recycle; otherwise the holder stored as the view's tag is reused.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.rm_lv_item, null);

                holder.imgv1 = (ImageView) convertView.findViewById(R.id.imgv1);

                holder.imgv5 = (TextView) convertView.findViewById(R.id.imgv5);
                // The tag keeps the position the cell was first inflated for; the delete click
                // instead uses the position that MyCli carries.
                holder.imgv5.setTag(position);

                holder.title1 = (TextView) convertView.findViewById(R.id.title1);
                holder.price1 = (TextView) convertView.findViewById(R.id.price1);
                holder.collection_tv = (TextView) convertView.findViewById(R.id.collection_tv);
                holder.lil1 = (LinearLayout) convertView.findViewById(R.id.lil1);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Log.e("position", position + "");

            // A new listener is made on every bind, so a recycled cell's button always deletes the
            // row it is showing now.
            myCli = new MyCli(holder, position, context);
            holder.imgv5.setOnClickListener(myCli);

            // Any exception while binding is printed, and the cell is returned with whatever was
            // filled in before the failure.
            try {
                bean = hotlist.get(position);

                // An empty thumbnail skips loading; otherwise the full URL is HttpType.URL_IMG
                // followed by the thumbnail path.
                if (!TextUtils.isEmpty(bean.getGoods_thumb())) {
                    holder.imgv1.setBackgroundDrawable(null);
                    IApplication.getInstance().imageLoader.displayImage(HttpType.URL_IMG + bean.getGoods_thumb(), holder.imgv1, options);
                }


                holder.title1.setText(bean.getGoods_name());
                // The price is shown with a leading ￥ sign followed by shop_price as the server
                // sent it.
                holder.price1.setText("￥" + bean.getShop_price());

                TextUtils.isEmpty(bean.getPromote_price());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Click listener for a cell's remove button that is also its own HttpCallback, because
         * httpCallback is set to this. The delete result therefore reaches this onFinish, not the
         * activity's.
         */
        class MyCli extends MyOnClickListener {
            private Holder holder;
            private int position;
            private HttpCallback httpCallback;

            public MyCli(Holder holder, int position, Context context) {
                this.holder = holder;
                this.position = position;
                httpCallback = this;
                mContext = context;
            }

            @Override
            public void onClick(View v) {
                // The row's rec_id is sent with the "delete" tag; hotlist is read when the click
                // happens, at the position held by this listener.
                request = HttpFactory.getAddCollect(v.getContext(), httpCallback,
                        "delcollect", IApplication.getInstance().getStrValue("userid"),
                        hotlist.get(position).getRec_id(), "", "delete");
                request.setDebug(true);

            }

            @Override
            public void onFinish(boolean success, String respond, String threadName) {
                super.onFinish(success, respond, threadName);
                if (success) {

                    if ("delete".equals(threadName)) {

                        if (respond.length() > 6) {
                            // This writes the activity's shared resultBean field, which the
                            // activity's own "delete" branch also uses.
                            resultBean = JSON.parseObject(respond,
                                    ResultBean.class);

                            switch (resultBean.getError()) {
                                case 0:
                                    // Reloading page 1 rebuilds mList and the adapter from the
                                    // server, so the grid no longer shows the removed item.
                                    refreshList();
                                    alertToast(resultBean.getMessage());
                                    break;

                                default:
                                    alertToast("删除收藏操作失败");
                                    break;
                            }
                        }
                    }

                }
            }

        }

        /**
         * Holds one cell's views so that a recycled cell skips findViewById; it is stored as the
         * cell view's tag.
         */
        class Holder {
            public LinearLayout lil1;
            public ImageView imgv1;
            public TextView imgv5;

            public TextView title1;
            public TextView price1;

            public TextView price2;
            public TextView collection_tv;
        }
    }


    /**
     * If the inherited gestureDetector consumes the event, the views never see it; otherwise the
     * event is dispatched as normal.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }
}
