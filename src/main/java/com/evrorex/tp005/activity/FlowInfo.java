/*
 * Shows shipment tracking for one order passed in the intent under "seriorder". processLogic fills
 * the header from the order and from its first goods item, whose thumbnail falls back to the group
 * image, then requests the tracking flow for the order's invoice number with the tag "flow".
 * onFinish parses the reply as a JSON object: the "com" field fills the carrier line and each
 * element of its "data" array becomes a ShopInfoBean of time, context and ftime. The inner adapter
 * renders those entries; when none is parsed the ll view is shown in place of the list.
 */
package com.evrorex.tp005.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.bean.FlowInfoBean;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.OrderListBean;
import com.evrorex.tp005.bean.ShopInfoBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowInfo extends BaseActivity {
    private TextView title_name_tvs, stute_tv, num_tv, from_tv;
    private ListView list;
    private LinearLayout ll;
    private TextView what;
    private List<ShopInfoBean> info;
    private FlowInfoBean infos;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<ShopInfoBean> arrayList;
    private ImageView picture;
    private String image;
    private GoodsBean beans;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_flowinfo);
    }

    @Override
    protected void initView() {
        title_name_tvs = (TextView) findViewById(R.id.title_name_tv);
        title_name_tvs.setText("订单跟踪");
        // The ImageLoader singleton is configured with default settings before the displayImage
        // call in processLogic uses it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        // A placeholder drawable is shown while loading, on failure and for an empty URI; images
        // are cached in memory and on disk and fade in over 300 ms.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.load)
                .showImageOnFail(R.drawable.load).imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.load).cacheInMemory(true).cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300)).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        ImageView iv = (ImageView) findViewById(R.id.iv);
        picture = (ImageView) findViewById(R.id.picture);
        isshow(iv);
        list = (ListView) findViewById(R.id.list);
        stute_tv = (TextView) findViewById(R.id.stute_tv);
        ll = (LinearLayout) findViewById(R.id.ll);
        what = (TextView) findViewById(R.id.what);
        from_tv = (TextView) findViewById(R.id.from_tv);
        num_tv = (TextView) findViewById(R.id.num_tv);
    }

    @Override
    protected void setOnClickListener() {
    }

    @Override
    protected void processLogic() {

        // The order extra must be present, and its goods list must hold at least one item, because
        // get(0) is read without a check.
        OrderListBean seriorder = (OrderListBean) getIntent().getSerializableExtra("seriorder");
        List<GoodsBean> goods_list = seriorder.getGoods_list();
        beans = goods_list.get(0);
        // Shows the item count, e.g. 3 goods give "3件商品", while only the first item's picture is
        // displayed.
        what.setText(goods_list.size() + "件商品");
        if (beans != null) {
            image = beans.getGoods_thumb();
            System.out.println("image++++++++++++" + image);
            // Only a null thumbnail falls back to the group image; an empty string is kept, and
            // the isEmpty check below then leaves the picture untouched.
            if (image == null) {
                image = beans.getGroup_image();
                System.out.println("image++++++++++++" + image);
            }
            if (!TextUtils.isEmpty(image)) {
                picture.setBackgroundDrawable(null);
                // The stored image path is joined to the image base URL before loading.
                imageLoader.displayImage(HttpType.URL_IMG + image, picture, options);
                picture.setVisibility(View.VISIBLE);
            }
        }

        stute_tv.setText("订单状态：" + seriorder.getOrder_status_t());
        num_tv.setText("运单编号：" + seriorder.getOrder_sn());

        // The invoice number is the tracking key; the "flow" tag selects the branch in onFinish.
        request = HttpFactory.getgoDetail(this, this, "OrderFlow", seriorder.getInvoice_no(), "", "flow");
        request.setDebug(true);

    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        super.onFinish(success, respond, threadName);
        if (success) {
            if ("flow".equals(threadName)) {
                // A body of 6 characters or fewer is treated as no tracking data, and the waiting
                // message is shown.
                if (respond.length() > 6) {
                    try {
                        // A new list per response, so entries never pile up across replies.
                        arrayList = new ArrayList<ShopInfoBean>();
                        JSONObject jsonObject = new JSONObject(respond);
                        // getString throws JSONException when a key is missing, so each of these
                        // keys is required; a missing one skips the data array, leaving the list
                        // empty and the empty view shown.
                        String message = jsonObject.getString("message");
                        String nu = jsonObject.getString("nu");
                        String ischeck = jsonObject.getString("ischeck");
                        String com = jsonObject.getString("com");
                        String status = jsonObject.getString("status");
                        String condition = jsonObject.getString("condition");
                        String state = jsonObject.getString("state");
                        // An empty carrier name is shown as waiting for pickup.
                        if (com != null && !com.equals("")) {
                            from_tv.setText("物流来源：" + com);
                        } else {
                            from_tv.setText("物流来源：等待物流公司取件");
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String time = object.getString("time");
                            String context = object.getString("context");
                            String ftime = object.getString("ftime");
                            // Each entry keeps time, context and ftime; the adapter displays only
                            // time and context.
                            ShopInfoBean shopInfoBean = new ShopInfoBean(time, context, ftime);
                            arrayList.add(shopInfoBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Any parsed entry shows the list; none, including a parse failure before the
                    // loop, shows the ll view instead.
                    if (arrayList.size() > 0) {
                        ll.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                    MyAdapter myAdapter = new MyAdapter(arrayList);
                    if (list != null && myAdapter != null) {
                        list.setAdapter(myAdapter);
                    }
                } else {
                    ll.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    from_tv.setText("物流来源：等待物流公司取件");
                }
            }
        }

    }


    /**
     * Adapter over the parsed tracking entries; a null list counts as zero rows.
     */
    class MyAdapter extends BaseAdapter {
        private List<ShopInfoBean> info = new ArrayList<ShopInfoBean>();

        public MyAdapter(List<ShopInfoBean> shopInfos) {
            this.info = shopInfos;
        }

        @Override
        public int getCount() {
            return info == null ? 0 : info.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View view = View.inflate(FlowInfo.this, R.layout.folwinfo, null);
            TextView content = (TextView) view.findViewById(R.id.content2s);
            TextView time = (TextView) view.findViewById(R.id.time);
            content.setText(info.get(position).getContext());
            time.setText(info.get(position).getTime());
            return view;
        }


    }


}
