/*
 * Lists the comments on one goods item in a pull-to-refresh list, one page of pagesize rows at a
 * time. The goods id comes from the launching intent's "goodsid" extra. A pull sets page back to 1
 * and calls processLogic, which sends the request tagged "list". Load-more moves page forward
 * first and then calls loadMoreList, tagged "more". onFinish replaces the list and adapter on
 * "list" and appends to them on "more".
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.CommentAdapter;
import com.evrorex.tp005.bean.CommentBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListAcytivity extends BaseActivity{
    private LikeNeteasePull2RefreshListView lv;
    private CommentAdapter mCommentAdapter;
    private List<CommentBean> mList;
    private int page = 1;
    private int pagesize = 10;
    private MCResource res;
    private TextView title_name_tv;
    /**
     * It stays empty when the intent carries no extras; when there are extras but no "goodsid"
     * key, Bundle.getString gives null.
     */
    private String goodsid="";
    private String id="";
    private String catid="";
    private TextView title_right_tv;
    @Override
    protected void setContentView() {
        res=MCResource.getInstance(this);
        setContentView(res.getLayoutId("activity_comment_list"));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        ImageView iv = (ImageView) findViewById(R.id.iv);
        isshow(iv);

        title_name_tv= (TextView) findViewById(res.getViewId("title_name_tv"));
        title_name_tv.setText("评论");

        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            goodsid=bundle.getString("goodsid");

        }
        lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));

        lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // processLogic sends whatever page holds, so it has to be set back to 1 here,
                // before the call.
                page = 1;
                processLogic();
                // Paging is off until the "list" response shows that a full page came back.
                lv.setCanLoadMore(false);
            }
        });


        lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // page moves forward here, not in loadMoreList, so the first load-more after page
                // 1 asks for "2".
                page = page + 1;
                loadMoreList();
            }
        });
    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void processLogic() {
        // The first load and every refresh come through here with the current page and the "list"
        // tag that onFinish matches on.
        request = HttpFactory.getCommentList(this, this,
                "Getcomments", goodsid,
                page + "", pagesize + "", "list");
        request.setDebug(true);
    }
    private void loadMoreList() {
        request = HttpFactory.getCommentList(this, this,
                "Getcomments", goodsid,
                page + "", pagesize + "", "more");
        request.setDebug(true);
    }


    @Override
    public void goBack(View v) {
        finish();
    }


    public void goRight(View view){

    }



    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        super.onFinish(success, respond, threadName);
        if ("list".equals(threadName)) {

            mList = new ArrayList<>();

            // A response of six characters or fewer counts as no data. A new adapter is set only
            // when the parsed list has rows.
            if (respond.length() > 6) {
                mList = JSON.parseArray(respond,
                        CommentBean.class);
                if (mList.size()>0) {
                    mCommentAdapter = new CommentAdapter(mList,this);
                    lv.setAdapter(mCommentAdapter);
                }

                // More than 9 rows turns paging on. For example, a full page of 10 allows
                // load-more, and 9 or fewer do not.
                if (mList.size()>9){
                    lv.setCanLoadMore(true);
                }else{
                    lv.setCanLoadMore(false);
                }
            } else {
                Toast.makeText( this, "没有数据", Toast.LENGTH_SHORT ).show();
            }

            lv.onRefreshComplete();

        } else if ("more".equals(threadName)) {
            // New rows are added to the list that the adapter already holds; a parse or adapter
            // error is printed and the rows are left as they were.
            if (respond.length() > 6) {
                try {
                    mList.addAll(JSON.parseArray(respond,
                            CommentBean.class));
                    mCommentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                alertToast("没有更多数据");
                lv.setCanLoadMore(false);
                lv.onLoadMoreComplete();
            }
            // The load-more indicator is closed on both paths.
            lv.onLoadMoreComplete();
        }
    }


    private void showDialog(String str) {

        final AlertDialog dlg = new AlertDialog.Builder(CommentListAcytivity.this)
                .create();
        // show() comes before setContentView on the window, so the custom layout replaces the
        // dialog's default content instead of being overwritten by it.
        dlg.show();

        final Window window = dlg.getWindow();
        window.setContentView(res.getLayoutId("dialog_main_exit"));
        TextView content = (TextView) window.findViewById(res.getViewId("dialog_txt"));
        content.setText(str);
        TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
        ok.setText("去登录");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is opened first and then the dialog is cancelled, so the dialog
                // does not stay behind it.
                startActivity(new Intent(CommentListAcytivity.this, LoginActivity.class));

                dlg.cancel();
            }
        });
        // The cancel area only closes the dialog.
        LinearLayout cancel = (LinearLayout) window.findViewById(res.getViewId("cancel_lin"));
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }
}
