/*
 * Shows the comments of one article, whose id arrives as the "aid" extra set by launch, in a
 * paged, pull-to-refresh list, and lets the signed-in user post a comment or reply to another
 * user. getCommentList fetches one page at a time: the refresh paths reset currentPage to 1 and
 * set isRefreshing so the response replaces the list, while the scroll listener appends the next
 * page. Tapping an item stores the reply target, the text watcher keeps content current, and
 * publishComment sends both and inserts the new comment at the top locally on success. onResume
 * reloads the stored user so uid and the avatar stay current.
 */
package com.lanrinix.lovetoy.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.common.CommonBean;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.log.ToastUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.common.widget.RecycleViewDivider;
import com.lanrinix.lovetoy.user.UserInfoBean;
import com.lanrinix.lovetoy.user.UserInfoRootBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 文章评论列表
 */

public class CommentListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipe;
    private CommentListAdapter mAdapter;
    private LinearLayout emptyLayout, editLayout;
    private ImageView headImg;
    private EditText mEditText;
    private TextView publishBtn,inputNum;

    /**
     * Next page to request; starts at 1 and advances only when a response comes back with a full
     * page.
     */
    private int currentPage = 1;
    /**
     * Sent to the server as the page size and also used as the threshold for deciding that more
     * pages exist.
     */
    private int pageSize = 20;

    /**
     * Set by the refresh paths so that the next response clears the list before adding data; that
     * response then resets it.
     */
    private boolean isRefreshing = false;
    /**
     * Starts true so the scroll listener cannot request a page before the first response arrives
     * and sets it false.
     */
    private boolean isLoading = true;
    /**
     * Cleared when a page returns fewer than pageSize items, which stops the scroll listener from
     * loading further pages.
     */
    private boolean isMore=true;

    /**
     * The adapter is given this same list, so rows are changed here and the adapter is then
     * notified.
     */
    private List<CommentListBean> list = new ArrayList<>();

    private String aid;
    /**
     * Current input text, updated on every keystroke by the text watcher and read by
     * publishComment.
     */
    private String content;
    /**
     * Stays empty until onResume finds a stored user; compared with each item's uid to block
     * replying to oneself.
     */
    private String uid = "";
    //自己的bean实体
    private UserInfoRootBean userInfo;
    /**
     * Reply target, filled when another user's comment is tapped and sent with the next published
     * comment; all three are null until an item is tapped.
     */
    private String replyId, replyName, replyContent;

    //暴露给其他类调用的跳转方法
    public static void launch(final Context context, final String aid) {
        // Only the article id is passed; onCreate reads it back under the same "aid" key.
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("aid", aid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_layout);
        aid = getIntent().getStringExtra("aid");
        setMiddleTitle("评论详情");
        setRightMoreVisible(false);
        setStatusBarStyle(true);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so a user stored while this screen
        // was in the background is picked up.
        userInfo= (UserInfoRootBean) SharedPreferencesUtils.getObjectInfo("user_info");
        if(userInfo!=null){
            UserInfoBean mUserInfoBean=userInfo.getData();
            if (mUserInfoBean!=null){
                uid=mUserInfoBean.getUid();
                // uid and the avatar are set only when both the stored root bean and its data are
                // present.
                GlideManager.getInstance().init(this);
                GlideManager.getInstance().setCircleImage(userInfo.getData().getPimg(),headImg);
            }
        }
    }

    private void initView() {
        //评论列表相关
       mRecyclerView= (RecyclerView) findViewById(R.id.comment_list);
       mSwipe= (SwipeRefreshLayout) findViewById(R.id.comment_swipe);
       emptyLayout= (LinearLayout) findViewById(R.id.empty_view);
       editLayout= (LinearLayout) findViewById(R.id.edit_content_layout);
       headImg= (ImageView) findViewById(R.id.my_head_img);
       mEditText= (EditText) findViewById(R.id.comment_content_input);
       publishBtn=(TextView) findViewById(R.id.publish_content);
       inputNum=(TextView) findViewById(R.id.publish_content_num);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                content=s.toString();
                // Shows the characters left out of 50: typing 12 characters displays "38字".
                inputNum.setText((50-s.length())+"字");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        emptyLayout.setOnClickListener(this);
        publishBtn.setOnClickListener(this);

        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, R.color.common_list_item_line_color, 0);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(divider);

        mAdapter = new CommentListAdapter(this, list, R.layout.comment_list_item_adapter, listItemClickListener, null);
        mRecyclerView.setAdapter(mAdapter);

        // Posted to the view's queue so the first load, with the spinner shown, starts after
        // onCreate returns rather than during it.
        mSwipe.post(new Runnable() {
            @Override
            public void run() {
                mSwipe.setRefreshing(true);
                isRefreshing = true;
                // Both the initial load and pull-to-refresh start from page 1 with isRefreshing
                // set, so the response replaces the current rows.
                currentPage = 1;
                LogUtils.log(">>>>>>>>>>>>>>>>>>>>>>>.  1111");
                getCommentList();
            }
        });

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipe.setRefreshing(true);
                isRefreshing = true;
                isLoading = true;
                currentPage = 1;
                LogUtils.log(">>>>>>>>>>>>>>>>>>>>>>>.  22222");
                getCommentList();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                if (!isLoading) {
                    //距离底部不足3条时加载下一页
                    if (lastVisiblePosition + 3 >= totalItemCount&&totalItemCount>=pageSize&&isMore) {
                        LogUtils.log(">>>>>>>>>>>>>>>>>>>>>>>.  33333  ");
                        getCommentList();
                        // Blocks further scroll-triggered requests until the success callback sets
                        // it false again.
                        isLoading = true;
                    }

                }

            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Tapping the empty prompt swaps it for the edit bar and opens the keyboard for a plain
            // comment, so an earlier reply target is dropped.
            case R.id.empty_view:
                replyId = null;
                replyName = null;
                replyContent = null;
                mEditText.setHint("写下你的评论");
                emptyLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                showInputView();
                break;
            case R.id.publish_content://点击了评论并且发布
                // The edit bar is hidden and the keyboard dismissed before the content check, so
                // an empty submission still closes the input and only shows a toast.
                emptyLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                hideInputView();
                if(!TextUtils.isEmpty(content)){
                    publishComment();
                }else{
                    ToastUtils.show(this,"请输入评论的内容");
                }

                break;
        }
    }


    private OnRecyclerViewItemClickListener listItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {
            //回复操作
            if (!list.get(position).getUid().equals(uid)) {
                replyName = list.get(position).getUsername();
                replyContent = list.get(position).getContent();
                replyId = list.get(position).getId();

                emptyLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                mEditText.setHint("回复：" + list.get(position).getUsername());
                showInputView();
            }else{
                ToastUtils.show(CommentListActivity.this,"不能回复自己");
            }

        }
    };

    /**
     * 软键盘显示并自动获取焦点
     */
    private void showInputView() {
        // Focus is taken before showSoftInput because the keyboard attaches to the focused view.
        mEditText.requestFocus();
        mEditText.setFocusable(true);
        //自动弹出键盘
        InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditText, 0);
    }

    /**
     * 软键盘隐藏
     */
    private void hideInputView() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        // Dismisses the keyboard through the edit field's window token.
        inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void publishComment() {
       // Sends uid, aid, the reply fields and the text; the reply fields are null for a plain
       // comment, made before any item was tapped or after the empty prompt was tapped.
       HttpRequestFuncUtils.getInstance().publishArticleComment(uid, aid, replyId, replyName, content, replyContent, new RequestCallBack() {
           @Override
           public void onSuccess(String result) {
               if (!TextUtils.isEmpty(result)) {
                   LogUtils.log("result : " + result);
                   CommonBean commonBean = JsonUtils.getJsonObject(result, CommonBean.class);
                   // Only a "success" status adds the comment; any other status or an empty result
                   // leaves the list and the input unchanged, and onFail says so in a toast.
                   if (commonBean != null && commonBean.getStatus().equals("success")) {
                       LogUtils.log("评论和回复>>>>> ： "+commonBean.getMsg());

                       // The row is built locally from the sent values instead of reloading the
                       // page; ctime is the device clock in milliseconds, and userInfo with its
                       // data must be set here for the avatar and name.
                       CommentListBean bean = new CommentListBean();
                       bean.setAid(aid);
                       bean.setUid(uid);
                       bean.setContent(content);
                       bean.setCtime(System.currentTimeMillis());
                       bean.setPimg(userInfo.getData().getPimg());
                       bean.setReplycontent(replyContent);
                       bean.setReplyid(replyId);
                       bean.setReplyname(replyName);
                       bean.setUsername(userInfo.getData().getUsername());

                       // Index 0 puts the new comment at the top of the list.
                       list.add(0, bean);
                       mAdapter.notifyDataSetChanged();

                       //发布完成清空输入框
                       mEditText.setText("");
                   }
               }

           }

           @Override
           public void onFail(String msg) {
               ToastUtils.show(CommentListActivity.this, "评论发布失败");
           }
        });
    }


    /**
     * 获取文章的评论列表
     */
    private void getCommentList() {
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getArticleCommentList(aid, currentPage, pageSize, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // A page requested before a refresh reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                LogUtils.log("commentList : " + result);
                // Every current response stops the spinner and re-enables scroll loading, even
                // when the body is empty.
                mSwipe.setRefreshing(false);
                isLoading = false;
                //如果是刷新，先清空列表
                if (isRefreshing && list != null) {
                    list.clear();
                    isRefreshing = false;
                }
                if (!TextUtils.isEmpty(result)) {
                    CommentListRootBean bean = JsonUtils.getJsonObject(result, CommentListRootBean.class);
                    //判断是否还有更多数据
                    if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                        // Example with pageSize 20: a page of 20 sets isMore and moves currentPage
                        // on; a page of 7 clears isMore and keeps currentPage, as does an empty or
                        // missing data list.
                        if (bean.getData().size() >= pageSize) { //表示还有更多
                            isMore = true;
                            currentPage++;
                        } else {
                            isMore = false;
                        }
                    } else {
                        isMore = false;
                    }

                    if (bean != null && bean.getData() != null) {
                        list.addAll(bean.getData());
                    }
                }
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFail(String msg) {
                // On failure the spinner stops and scrolling may load again; the current rows stay
                // as they are.
                mSwipe.setRefreshing(false);
                isLoading = false;
                LogUtils.log("获取首页数据异常" + msg);
            }
        });
    }

}
