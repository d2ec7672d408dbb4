/*
 * Shows an article page in the inherited web view and adds praise, collect, comment, share and a
 * category-dependent action button on top. The launch extras seed the page URL, counts and share
 * card. Every onResume reloads the logged-in uid and fetches the article detail again; its
 * ispraise, iscollect and isactivity flags drive the button images. Each tap sends the request
 * opposite to the cached flag, and only a "success" status updates both articleDetail and the UI,
 * so the next tap picks the reverse request. Actions that need a user send an empty uid to
 * UserLoginActivity instead.
 */
package com.lanrinix.lovetoy.article;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.common.CommonBean;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.ScreenUtils;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.log.ToastUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.dialog.CommonDialog;
import com.lanrinix.lovetoy.dialog.ShareToThirdPlatformDialog;
import com.lanrinix.lovetoy.user.UserInfoBean;
import com.lanrinix.lovetoy.user.UserInfoRootBean;
import com.lanrinix.lovetoy.user.UserLoginActivity;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class ArticleDetailActivity extends WebViewActivity{

    private String webUrl;
    private String aid;
    private UserInfoRootBean userInfo;
    /**
     * Last parsed detail response. Click handlers read its data flags, and successful toggles
     * update them in place, so it holds the current praise, collect and sign-up state between
     * server calls.
     */
    private ArticleDetailRootBean articleDetail;
    private int atid = 0;   //文章分类ID atid=2有链接  atid=3有活动
    /**
     * An empty string means no logged-in user. The value is only replaced when a stored user with
     * data is found in onResume.
     */
    private String uid = "";
    /**
     * Both counts come only from the launch extras; neither the detail response nor a praise
     * toggle changes them here.
     */
    private int commentNum = 0;
    private int praiseNum = 0;
    /**
     * Product URL that setBtnAction opens through AlibcTrade when atid is 2 or 4.
     */
    private String buyUrl;
    /**
     * Share card built once in onCreate from the page URL, title and cover image, and reused by
     * every share platform.
     */
    private UMWeb web;
    private String title;
    private String coverImg;
    /**
     * One ShareAction serves all platforms, so each share callback sets the platform, text, media
     * and listener again before calling share().
     */
    private ShareAction shareAction;

    /**
     * Packs the arguments under the keys onCreate reads back; the names must match, e.g. coverUrl
     * travels as "img" and url as "pageUrl".
     */
    public static void launch(Context context, String url, String aid, int atid, int commentNum, String title, String coverUrl, String buyUrl,int praiseNum) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra("pageUrl", url);
        intent.putExtra("atid", atid);
        intent.putExtra("commentNum", commentNum);
        intent.putExtra("praiseNum", praiseNum);
        intent.putExtra("title", title);
        intent.putExtra("img", coverUrl);
        intent.putExtra("buyUrl", buyUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_layout);
        // Routes the base activity's bottom buttons to the handlers in mClick.
        setOnButtonClickListener(mClick);
        setStatusBarStyle(false);
        setWebTitleLayoutVisible(false);
        webUrl = getIntent().getStringExtra("pageUrl");
        aid = getIntent().getStringExtra("aid");
        // Missing int extras default to 0, and setBtnAction has no branch for an atid of 0.
        atid = getIntent().getIntExtra("atid",0);
        commentNum = getIntent().getIntExtra("commentNum",0);
        praiseNum = getIntent().getIntExtra("praiseNum",0);
        title = getIntent().getStringExtra("title");
        coverImg = getIntent().getStringExtra("img");
        buyUrl = getIntent().getStringExtra("buyUrl");
        // The share card uses the raw pageUrl, not the one with the platform suffix that initView
        // loads.
        UMImage image = new UMImage(this, coverImg);
        web = new UMWeb(webUrl);
        web.setTitle(title);
        web.setThumb(image);  //缩略图
        web.setDescription("有爱  有玩  有聚");//描述

        shareAction = new ShareAction(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state is read on every resume, not only on create, so a user who logs in through
        // UserLoginActivity is picked up on return.
        userInfo = (UserInfoRootBean) SharedPreferencesUtils.getObjectInfo("user_info");
        uid = "";
        if(userInfo != null){
            UserInfoBean info = userInfo.getData();
            if(info != null){
                uid = info.getUid();
            }
        }
        // Fetching again on each resume refreshes the button flags for the current uid, e.g. after
        // logging in or coming back from the comment list.
        getArticleDetail();
    }

    private void getArticleDetail(){
       HttpRequestFuncUtils.getInstance().getArticleDetail(uid, aid, new RequestCallBack() {
           @Override
           public void onSuccess(String result) {

               if(!TextUtils.isEmpty(result)){
                   articleDetail = JsonUtils.getJsonObject(result,ArticleDetailRootBean.class);
                   if(articleDetail != null && articleDetail.getData() != null){
                       // Any nonzero value counts as praised; iscollect below uses the same rule.
                       if(articleDetail.getData().getIspraise() == 0){
                           setPraiseImg(false);
                       }else{
                           setPraiseImg(true);
                       }

                       if(articleDetail.getData().getIscollect() == 0){
                           setCollectImg(false);
                       }else{
                           setCollectImg(true);
                       }

                       // These show the counts passed at launch, not values from this response.
                       setCommentNum(commentNum);
                       setPraiseNum(praiseNum);

                       // The action button's style depends on both the category and whether the
                       // user has signed up.
                       setBtnStyle(atid,articleDetail.getData().getIsactivity());
                   }
               }

           }

           @Override
           public void onFail(String error) {
                // A failed fetch is only logged, so the buttons keep whatever state they already
                // had.
                LogUtils.log("error : " + error);
           }
       });
    }

    private void initView(){
        // The suffix starts with "&", so pageUrl must already carry a query string; a URL ending
        // in "?id=5" loads as "?id=5&platform=qdios".
        setWebView(mWebView,webUrl +"&platform=qdios");
    }

    /**
     * A type of 1 asks to sign up and calls activity() on confirm; any other value asks to cancel
     * and calls cancelActivity(). setBtnAction passes 1 or 2 from the current isactivity flag.
     */
    private void showDialogView(final int type){
        String msg = "";
        if(type == 1){
            msg = "您确定要报名吗？";
        }else{
            msg = "您确定要取消报名吗？";
        }

        CommonDialog dialog = new CommonDialog(ArticleDetailActivity.this, msg, 0.5f, 0, 0, new CommonDialog.OnButtonClickCallback() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onSureClick() {
                if(type == 1){
                    activity();
                }else{
                    cancelActivity();
                }

            }
        });
        dialog.show();
    }

    //点赞
    private void praise(){
        // On a "success" status, sets ispraise to 1 in the cached detail and swaps the image, so
        // the next tap calls cancelPraise. Any other status or a failure leaves both unchanged.
        HttpRequestFuncUtils.getInstance().praiseArticle(uid, aid, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("点赞 ： " + result);

                if(!TextUtils.isEmpty(result)){
                    CommonBean commonBean = JsonUtils.getJsonObject(result, CommonBean.class);
                    if(commonBean != null){
                        if(commonBean.getStatus().equals("success")){
                            articleDetail.getData().setIspraise(1);
                            setPraiseImg(true);
                        }
                    }
                }

            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    //取消点赞
    private void cancelPraise(){
        // Mirror of praise(): a "success" status resets ispraise to 0, so the next tap praises
        // again.
        HttpRequestFuncUtils.getInstance().cancelPraiseArticle(uid, aid, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("取消点赞 ： " + result);

                if(!TextUtils.isEmpty(result)){
                    CommonBean commonBean = JsonUtils.getJsonObject(result, CommonBean.class);
                    if(commonBean != null){
                        if(commonBean.getStatus().equals("success")){
                            articleDetail.getData().setIspraise(0);
                            setPraiseImg(false);
                        }
                    }
                }

            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    //收藏
    private void collect(){
        // Same pattern as praise(), for the iscollect flag and the collect image.
        HttpRequestFuncUtils.getInstance().collectArticle(uid, aid, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("收藏 ： " + result);

                if(!TextUtils.isEmpty(result)){
                    CommonBean commonBean = JsonUtils.getJsonObject(result, CommonBean.class);
                    if(commonBean != null){
                        if(commonBean.getStatus().equals("success")){
                            articleDetail.getData().setIscollect(1);
                            setCollectImg(true);
                        }
                    }
                }
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    //取消收藏
    private void cancelCollect(){
        // Mirror of collect(): a "success" status resets iscollect to 0.
        HttpRequestFuncUtils.getInstance().cancelCollectArticle(uid, aid, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("取消收藏 ： " + result);

                if(!TextUtils.isEmpty(result)){
                    CommonBean commonBean = JsonUtils.getJsonObject(result, CommonBean.class);
                    if(commonBean != null){
                        if(commonBean.getStatus().equals("success")){
                            articleDetail.getData().setIscollect(0);
                            setCollectImg(false);
                        }
                    }
                }

            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    //取消活动
    private void cancelActivity(){
        // On success, clears isactivity and restyles the action button with state 0 for the
        // current atid.
        HttpRequestFuncUtils.getInstance().cancelActivityArticle(uid, aid, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("取消报名 ： " + result);

                if(!TextUtils.isEmpty(result)){
                    CommonBean commonBean = JsonUtils.getJsonObject(result, CommonBean.class);
                    if(commonBean != null){
                        if(commonBean.getStatus().equals("success")){
                            LogUtils.log(commonBean.toString());
                            articleDetail.getData().setIsactivity(0);
                            setBtnStyle(atid,0);
                        }
                    }
                }

            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    //点击活动
    private void activity(){
        // On success, sets isactivity to 1 and restyles the action button, so the next tap offers
        // cancelling.
        HttpRequestFuncUtils.getInstance().activityArticle(uid, aid, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("报名 ： " + result);

                if(!TextUtils.isEmpty(result)){
                    CommonBean commonBean = JsonUtils.getJsonObject(result, CommonBean.class);
                    if(commonBean != null){
                        if(commonBean.getStatus().equals("success")){
                            LogUtils.log(commonBean.toString());
                            articleDetail.getData().setIsactivity(1);
                            setBtnStyle(atid,1);
                        }
                    }
                }

            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * Praise, collect, comment and the sign-up branch check uid first and send a user with an
     * empty uid to the login screen. Sharing and the buy branch need no login.
     */
    private OnButtonClickListener mClick = new OnButtonClickListener() {
        @Override
        public void setPraise() {
            if(!TextUtils.isEmpty(uid)){
                // Nothing is sent before the detail has answered with its flags.
                if(articleDetail == null || articleDetail.getData() == null){
                    return;
                }
                // Picks the request opposite to the cached flag: 0 sends praise, anything else
                // cancels.
                if(articleDetail.getData().getIspraise() == 0){
                    praise();
                }else{
                    cancelPraise();
                }
            }else{
                UserLoginActivity.launch(ArticleDetailActivity.this);
            }

        }

        @Override
        public void setCollection() {
            if(!TextUtils.isEmpty(uid)){
                if(articleDetail == null || articleDetail.getData() == null){
                    return;
                }
                if(articleDetail.getData().getIscollect() == 0){
                    collect();
                }else {
                    cancelCollect();
                }
            }else{
                UserLoginActivity.launch(ArticleDetailActivity.this);
            }

        }

        @Override
        public void setComment() {
            if(!TextUtils.isEmpty(uid)){
                CommentListActivity.launch(ArticleDetailActivity.this,aid);
            }else{
                UserLoginActivity.launch(ArticleDetailActivity.this);
            }

        }

        @Override
        public void setShare() {
            showShareToThirdPlatformDialog();
        }

        @Override
        public void setBtnAction() {
            // Category 3 toggles the sign-up through a confirmation dialog; 2 or 4 opens buyUrl in
            // the trade SDK; any other value does nothing.
            if(atid == 3){
                if (!TextUtils.isEmpty(uid)) {
                    if (articleDetail == null || articleDetail.getData() == null) {
                        return;
                    }
                    if (articleDetail.getData().getIsactivity() == 0) {
                        showDialogView(1);
                    } else {
                        showDialogView(2);
                    }
                } else {
                    UserLoginActivity.launch(ArticleDetailActivity.this);
                }
            }else if(atid == 2 || atid == 4){
                AlibcShowParams showParams = new AlibcShowParams();
                // Auto lets the SDK choose how to open the page, and the fail mode set below jumps
                // to the H5 page if the native client cannot open.
                showParams.setOpenType(OpenType.Auto);
                showParams.setClientType("taobao");
                showParams.setBackUrl("tbopenYOUR_APP_KEY");
                showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
                AlibcTaokeParams taokeParams = new AlibcTaokeParams("","","");
                taokeParams.setPid("YOUR_PID");
                taokeParams.setAdzoneid("YOUR_ADZONE_ID");
                taokeParams.extraParams = new HashMap<String,String>();
                taokeParams.extraParams.put("taokeAppkey", "YOUR_APP_KEY");
                Map<String, String> exParams = new HashMap<String, String>();
                // The trade callback ignores both success and failure, so nothing on this screen
                // changes after a purchase flow.
                AlibcTrade.openByUrl(ArticleDetailActivity.this, "", buyUrl, null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams, exParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
            }
        }
    };

    //弹出分享面板
    private void showShareToThirdPlatformDialog() {
        // Sized from the screen width and height; each button in the dialog calls back into
        // mCallBack.
        ShareToThirdPlatformDialog dialog = new ShareToThirdPlatformDialog(this, 0.65f, ScreenUtils.getScreenWidth(this),
                ScreenUtils.getScreenHeight(this), null, mCallBack);
        dialog.show();
    }

    /**
     * Gives feedback for every share through a toast on result, error or cancel; the start event
     * is ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
             ToastUtils.show(ArticleDetailActivity.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
              ToastUtils.show(ArticleDetailActivity.this, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
             ToastUtils.show(ArticleDetailActivity.this, "取消分享");
        }
    };

    /**
     * The four share methods differ only in the SHARE_MEDIA platform they set.
     */
    private ShareToThirdPlatformDialog.ShareButtonClickCallback mCallBack = new ShareToThirdPlatformDialog.ShareButtonClickCallback() {
        @Override
        public void shareWX() {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
            shareAction.withText(title);
            shareAction.withMedia(web);
            shareAction.setCallback(umShareListener);
            shareAction.share();


        }

        @Override
        public void shareCircle() {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            shareAction.withText(title);
            shareAction.withMedia(web);
            shareAction.setCallback(umShareListener);
            shareAction.share();

        }

        @Override
        public void shareQQ() {
            shareAction.setPlatform(SHARE_MEDIA.QQ);
            shareAction.withText(title);
            shareAction.withMedia(web);
            shareAction.setCallback(umShareListener);
            shareAction.share();
        }

        @Override
        public void shareSina() {
            shareAction.setPlatform(SHARE_MEDIA.SINA);
            shareAction.withText(title);
            shareAction.withMedia(web);
            shareAction.setCallback(umShareListener);
            shareAction.share();
        }

        @Override
        public void copyLink() {
            // Copies webUrl without the platform suffix added in initView. Any exception is caught
            // and ignored, so the toast is skipped.
            try{
                ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", webUrl));
                ToastUtils.show(ArticleDetailActivity.this,"文章链接已复制到剪切板，去分享给好友吧！");
            }catch (Exception e){}
        }

        @Override
        public void report() {
            // A confirmation dialog sized from the screen; neither button runs any code.
            CommonDialog dialog = new CommonDialog(ArticleDetailActivity.this, "你确定要举报吗 ?", 0.5f, ScreenUtils.getScreenWidth(ArticleDetailActivity.this),
                    ScreenUtils.getScreenHeight(ArticleDetailActivity.this), new CommonDialog.OnButtonClickCallback() {

                @Override
                public void onSureClick() {

                }

                @Override
                public void onCancelClick() {
                }
            });
            dialog.show();
        }
    };
}
