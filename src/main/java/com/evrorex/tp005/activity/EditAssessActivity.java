/*
 * Lets the user rate and review one goods item from an order. processLogic reads the GoodsBean and
 * order id from the launching intent and shows the goods thumbnail. The title bar's right-hand
 * button, labelled as submit, sends the rating and text. onFinish closes the screen on status 1
 * and shows the server's message for any parsed response.
 */
package com.evrorex.tp005.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.ImageLoadUtil;
import com.zaldavo.templte.R;

public class EditAssessActivity extends BaseActivity {
    private MCResource res;
    private ImageView iv;
    private TextView right_fs,title_name_tv;
    private RatingBar rb;
    private EditText et;
    private String order_id;
    private GoodsBean goodsBean;
    private ImageLoadUtil loadUtil;
    private String userid;
    @Override
    protected void setContentView() {
        res=MCResource.getInstance(this);
        setContentView(res.getLayoutId("editassess"));
    }


    @Override
    protected void initView() {

        ImageView iv = (ImageView) findViewById(R.id.iv);
        isshow(iv);

        // The right-hand title button is hidden by default in this layout and is shown here, so
        // that goRight can act as submit.
        findViewById(res.getViewId("title_right_tv_lin")).setVisibility(View.VISIBLE);
        title_name_tv= (TextView) findViewById(res.getViewId("title_name_tv"));
        title_name_tv.setText("商品评价");
        right_fs =(TextView)findViewById(res.getViewId("title_right_tv"));
        right_fs.setText("提交");
        // The goods thumbnail has its own view; "iv" is the title bar's.
        this.iv = (ImageView) findViewById(res.getViewId("imgv"));
        et= (EditText) findViewById(res.getViewId("et"));
        rb=(RatingBar)findViewById(res.getViewId("rb"));
        loadUtil = new ImageLoadUtil();
    }

    @Override
    protected void setOnClickListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void processLogic() {
        // The "goodsBean" extra is required: its thumbnail is read on the next lines, and goRight
        // sends its goods id.
        goodsBean= (GoodsBean) getIntent().getSerializableExtra("goodsBean");
        order_id=getIntent().getStringExtra("order_id");
         String imgUrl = goodsBean.getGoods_thumb();
        // The image URL is HttpType.URL_IMG followed by the thumbnail path, and the load drawable
        // stands in until the image arrives.
        loadUtil.display(HttpType.URL_IMG + imgUrl, iv ,res.getDrawableId("load"));
    }
    @Override
    public void onFinish(boolean success, String respond, final String threadName) {
        super.onFinish(success, respond, threadName);
        if (success){
            // A response of six characters or fewer is ignored. Status 1 closes the screen, and
            // the message toast still follows because finish() does not return early.
            if (respond.length()>6){
                ResultBean resultBean= JSON.parseObject(respond,ResultBean.class);
                switch (resultBean.getStatus()) {
                    case 1:
                        finish();
                        break;
                }
                alertToast(String.valueOf(resultBean.getMessage()));
            }
        }
    }

        @Override
        public void goBack(View v) {
            finish();
        }

        public void goRight(View v) {
            // RatingBar gives a float, so 4 stars are sent as "4.0".
            String comment_rank=String.valueOf(rb.getRating());
            String content=String.valueOf(et.getText());
            // Empty text only shows a toast and sends nothing; text made of spaces counts as
            // content.
            if (TextUtils.isEmpty(content)){
                alertToast("请输入您的评价");
            }else{
                // The request carries the user id, rank, text, goods id and order id; onFinish
                // does not check its "add" tag.
                request = HttpFactory.setGoodsAssess(this, this,
                        "GoodsComment", IApplication.getInstance().getStrValue("userid"),
                        comment_rank, content, goodsBean.getGoods_id(), order_id ,"add");
                request.setDebug(true);
            }
        }



}
