/*
 * Shows one special's detail screen as a RecyclerView: a head row with cover image, title,
 * description, back button and a follow toggle, followed by article rows built from
 * SpecialDetailListItemBean. The owning activity passes the head data once through setHeadParams
 * and installs the head view, and getViewHolder then picks the head or item holder by view type.
 * The follow toggle reads the shared isSpecial field to choose between attentionSpecial and
 * cancelAttention. Their network callbacks rewrite isSpecial and the icon on success, so the next
 * tap does the opposite. Users with no stored user id are sent to login instead.
 */
package com.lanrinix.lovetoy.special;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.WebviewSkipListActivity;
import com.lanrinix.lovetoy.base.BaseRecyclerViewAdapter;
import com.lanrinix.lovetoy.base.BaseViewHolder;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemLongClickListener;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.TimeUtils;
import com.lanrinix.lovetoy.common.UserInfoUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.user.UserLoginActivity;

import java.util.List;

public class SpecialDetailListAdapter extends BaseRecyclerViewAdapter<SpecialDetailListItemBean, BaseViewHolder> {
    /**
     * Head-row values are only read when the head row is bound, so setHeadParams must run before
     * that bind.
     */
    private String headImg, titleStr, descStr;
    /**
     * sid is sent with follow and unfollow requests. isSpecial is "1" when followed and null or
     * any other value when not, and the request callbacks update it in place.
     */
    private String sid, isSpecial;
    /**
     * Kept as an Activity rather than a plain context so the head's back button can call finish on
     * it.
     */
    private Activity activity;

    public SpecialDetailListAdapter(Activity activity, List<SpecialDetailListItemBean> list, int layoutId, OnRecyclerViewItemClickListener listener, OnRecyclerViewItemLongClickListener longClickListener) {
        super(activity, list, layoutId, listener, longClickListener);
        this.activity = activity;
    }

    /**
     * Stores all head values at once. Calling it again only changes what the next bind of the head
     * row shows; views that are already bound keep their old text until they are rebound.
     */
    public void setHeadParams(String headImg, String titleStr, String desc, String sid, String isSpecial) {
        this.headImg = headImg;
        this.titleStr = titleStr;
        this.descStr = desc;
        this.sid = sid;
        this.isSpecial = isSpecial;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // View type 1 reuses the single inherited headView instead of inflating a new one, and
        // gets no click listeners, so taps on the head never reach the item click listener. Type 0
        // inflates the row layout given to the constructor.
        if (viewType == HEAD_TYPE) {
            return new HeadViewHolder(headView, null, null);
        } else if (viewType == ITEM_TYPE) {
            View view = mInflater.inflate(mLayoutId, parent, false);
            return new ItemViewHolder(view, mItemClickListener, null);
        } else {
            return null;
        }

    }

    /**
     * Always built around headView, so its lookups through headView hit the same view as itemView.
     */
    private class HeadViewHolder extends BaseViewHolder {
        private ImageView hImg, back, attentionImg;
        private TextView title, desc;

        public HeadViewHolder(View itemView, OnRecyclerViewItemClickListener clickListener, OnRecyclerViewItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            hImg = (ImageView) headView.findViewById(R.id.special_head_img);
            back = (ImageView) headView.findViewById(R.id.special_head_back_img);
            title = (TextView) headView.findViewById(R.id.special_detail_title);
            desc = (TextView) headView.findViewById(R.id.special_detail_desc);
            attentionImg = (ImageView) headView.findViewById(R.id.special_attention_img);
        }

        @Override
        public <T> void bindView(T data, int position) {
            // Ignores data and position and binds from the adapter's head fields instead. The
            // image loader is initialised with the context before the cover is loaded.
            GlideManager.getInstance().init(mContext);
            GlideManager.getInstance().setCommomImage(headImg, hImg);
            title.setText(titleStr);
            desc.setText(descStr);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            // Only the exact string "1" shows the followed icon; null, empty or any other value
            // shows the follow icon.
            if (!TextUtils.isEmpty(isSpecial)) {
                if (isSpecial.equals("1")) {
                    attentionImg.setImageResource(R.mipmap.special_followed_icon);
                } else {
                    attentionImg.setImageResource(R.mipmap.special_attention_icon);
                }
            } else {
                attentionImg.setImageResource(R.mipmap.special_attention_icon);
            }
            attentionImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored user id is required; without one the tap opens login and no request
                    // is sent. The branch mirrors the icon choice above but reads isSpecial at tap
                    // time, so it sees any change made by an earlier callback.
                    if (!TextUtils.isEmpty(UserInfoUtils.getUserId())) {
                        if (!TextUtils.isEmpty(isSpecial)) {
                            if (isSpecial.equals("1")) {
                                cancelAttention(attentionImg);
                            } else {
                                attentionSpecial(attentionImg);
                            }
                        } else {
                            attentionSpecial(attentionImg);
                        }
                    } else {
                        UserLoginActivity.launch(mContext);
                    }
                }
            });
        }
    }

    private class ItemViewHolder extends BaseViewHolder {
        private ImageView image;
        private TextView content, tagBtn, tagContent, commentNum, viewNum, itemTime;

        public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener clickListener, OnRecyclerViewItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            image = (ImageView) itemView.findViewById(R.id.home_list_item_right_img);
            content = (TextView) itemView.findViewById(R.id.home_list_item_text_content);
            tagBtn = (TextView) itemView.findViewById(R.id.home_list_item_tag_btn);
            tagContent = (TextView) itemView.findViewById(R.id.home_list_item_tag_content);
            commentNum = (TextView) itemView.findViewById(R.id.home_list_item_comment_num);
            viewNum = (TextView) itemView.findViewById(R.id.home_list_item_view_num);
            itemTime = (TextView) itemView.findViewById(R.id.home_list_item_time);
        }

        @Override
        public <T> void bindView(T data, int position) {
            // Guards the cast; data of any other type leaves the row as it was.
            if (data instanceof SpecialDetailListItemBean) {
                final SpecialDetailListItemBean bean = (SpecialDetailListItemBean) data;
                // setCompoundDrawables needs explicit bounds, so each icon is sized to its own
                // minimum width and height before being placed left of its count.
                Drawable commentDrawable = ContextCompat.getDrawable(mContext, R.mipmap.comment_icon);
                commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(), commentDrawable.getMinimumHeight());
                commentNum.setCompoundDrawables(commentDrawable, null, null, null);
                // Concatenation produces a String, so setText never treats a numeric count as a
                // resource id.
                commentNum.setText(bean.getComment() + "");
                Drawable readDrawable = ContextCompat.getDrawable(mContext, R.mipmap.home_list_read_icon);
                readDrawable.setBounds(0, 0, readDrawable.getMinimumWidth(), readDrawable.getMinimumHeight());
                viewNum.setCompoundDrawables(readDrawable, null, null, null);
                viewNum.setText(bean.getView() + "");
                content.setText(bean.getTitle());
                itemTime.setText(TimeUtils.stampToMonthOrYear(bean.getCtime()));
                GlideManager.getInstance().setCommomImage(bean.getPic(), image);
                // atid selects the tag badge: 1 or a value outside 2 to 4 hides it, while 2, 3 and
                // 4 show it, each with its own label and background.
                int atid = bean.getAtid();
                if (atid < 2 || atid > 4) {
                    tagBtn.setVisibility(View.GONE);
                } else {
                    tagBtn.setVisibility(View.VISIBLE);
                    if (atid == 2) {
                        tagBtn.setText("预购");
                        tagBtn.setBackgroundResource(R.drawable.home_list_yg_btn_bg);
                    } else if (atid == 3) {
                        tagBtn.setText("报名");
                        tagBtn.setBackgroundResource(R.drawable.home_list_bm_btn_bg);
                    } else if (atid == 4) {
                        tagBtn.setText("购买");
                        tagBtn.setBackgroundResource(R.drawable.home_list_gm_btn_bg);
                    }
                }
                tagContent.setText(bean.getNews());
                // Tapping the tag text opens WebviewSkipListActivity with this row's nid, its news
                // text and the value 3. Because the bean is final, the listener keeps this row's
                // data.
                tagContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebviewSkipListActivity.launch(mContext, bean.getNid(), bean.getNews(), 3);
                    }
                });
            }
        }
    }

    /**
     * Sends a follow request for sid as the current user. Only a non-empty response whose status
     * is "success" sets isSpecial to "1" and swaps the given icon, so other statuses leave state
     * and icon unchanged.
     */
    private void attentionSpecial(final ImageView img) {
        HttpRequestFuncUtils.getInstance().setSpecialAttention(UserInfoUtils.getUserId(), sid, new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    AttentionRootBean bean = JsonUtils.getJsonObject(data, AttentionRootBean.class);
                    if (bean != null) {
                        if (bean.getStatus().equals("success")) {
                            LogUtils.log(bean.getMsg());
                            isSpecial = "1";
                            img.setImageResource(R.mipmap.special_followed_icon);
                        }
                    }
                }
            }

            @Override
            public void onFail(String data) {
                // Failures are only logged; isSpecial and the icon stay as they were, so the user
                // can tap again.
                if (!TextUtils.isEmpty(data)) {
                    LogUtils.log("关注 ： " + data);
                }
            }
        });
    }

    /**
     * Reverse of attentionSpecial: on "success" isSpecial becomes null, which every check above
     * treats as not followed, and the follow icon is restored.
     */
    private void cancelAttention(final ImageView img) {
        HttpRequestFuncUtils.getInstance().cancelSpecialAttention(UserInfoUtils.getUserId(), sid, new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {

                    AttentionRootBean bean = JsonUtils.getJsonObject(data, AttentionRootBean.class);
                    if (bean != null) {
                        if (bean.getStatus().equals("success")) {
                            LogUtils.log(bean.getMsg());
                            isSpecial = null;
                            img.setImageResource(R.mipmap.special_attention_icon);
                        }
                    }
                }
            }

            @Override
            public void onFail(String data) {
                if (!TextUtils.isEmpty(data)) {
                    LogUtils.log("关注 ： " + data);
                }
            }
        });
    }
}
