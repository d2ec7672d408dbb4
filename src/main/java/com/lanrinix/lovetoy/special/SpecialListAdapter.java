/*
 * Lists specials, each row showing the special's image, name, introduction and a follow toggle.
 * Follow state lives on each SpecialListBean, so a recycled row shows the state of whichever bean
 * it is bound to. When no user id is stored, a tap on the toggle asks for login. Otherwise it
 * sends a follow or unfollow request by the bean's sid, and the success callback updates both the
 * bean and the icon it was given.
 */
package com.lanrinix.lovetoy.special;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseRecyclerViewAdapter;
import com.lanrinix.lovetoy.base.BaseViewHolder;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemLongClickListener;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.UserInfoUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.user.UserLoginActivity;

import java.util.List;

public class SpecialListAdapter extends BaseRecyclerViewAdapter<SpecialListBean, BaseViewHolder> {

    public SpecialListAdapter(Context context, List<SpecialListBean> list, int layoutId, OnRecyclerViewItemClickListener listener, OnRecyclerViewItemLongClickListener longClickListener) {
        super(context, list, layoutId, listener, longClickListener);
    }

    /**
     * There is only one row type, so every holder inflates the layout passed to the constructor
     * and carries the item click listener.
     */
    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mLayoutId, parent, false);
        return new ItemViewHolder(view, mItemClickListener, null);
    }

    private class ItemViewHolder extends BaseViewHolder {
        private ImageView specialAttentionImage, specialLeftImg;
        private TextView title, desc;

        public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener clickListener, OnRecyclerViewItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            specialAttentionImage = (ImageView) itemView.findViewById(R.id.special_list_item_attention_img);
            specialLeftImg = (ImageView) itemView.findViewById(R.id.special_list_item_img);
            title = (TextView) itemView.findViewById(R.id.special_list_item_title);
            desc = (TextView) itemView.findViewById(R.id.special_list_item_desc);
        }

        @Override
        public <T> void bindView(T data, int position) {
            // Data of any other type is ignored and leaves the row unchanged.
            if (data instanceof SpecialListBean) {
                final SpecialListBean bean = (SpecialListBean) data;
                title.setText(bean.getName());
                desc.setText(bean.getIntroduction());
                // The image loader is initialised with the context on every bind, before the
                // rounded cover is loaded.
                GlideManager.getInstance().init(mContext);
                GlideManager.getInstance().setRoundCornerImage(bean.getImage(), specialLeftImg);
                // The icon remembers its bean, so a late reply leaves a recycled row alone.
                specialAttentionImage.setTag(bean);
                // Exactly "1" means followed; null, empty or any other value shows the follow
                // icon.
                if (!TextUtils.isEmpty(bean.getIsspecial())) {
                    if (bean.getIsspecial().equals("1")) {
                        specialAttentionImage.setImageResource(R.mipmap.special_followed_icon);
                    } else {
                        specialAttentionImage.setImageResource(R.mipmap.special_attention_icon);
                    }
                } else {
                    specialAttentionImage.setImageResource(R.mipmap.special_attention_icon);
                }
                // The listener captures this bean and reads its flag at tap time, so a change made
                // by an earlier callback decides whether the next tap follows or unfollows.
                specialAttentionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(UserInfoUtils.getUserId())) {
                            if (!TextUtils.isEmpty(bean.getIsspecial())) {
                                if (bean.getIsspecial().equals("1")) {
                                    cancelAttention(bean, specialAttentionImage);
                                } else {
                                    attentionSpecial(bean, specialAttentionImage);
                                }
                            } else {
                                attentionSpecial(bean, specialAttentionImage);
                            }
                        } else {
                            UserLoginActivity.launch(mContext);
                        }
                    }
                });
            }
        }
    }

    /**
     * Requests an unfollow for the bean's sid. Only a non-empty response with status "success"
     * sets the bean's flag to null, which reads as not followed, and restores the follow icon while
     * the row still shows that bean.
     * Failures are only logged and leave the bean and icon unchanged.
     */
    private void cancelAttention(final SpecialListBean bean, final ImageView img) {
        HttpRequestFuncUtils.getInstance().cancelSpecialAttention(UserInfoUtils.getUserId(), bean.getSid(), new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    AttentionRootBean rootBean = JsonUtils.getJsonObject(data, AttentionRootBean.class);
                    if (rootBean != null) {
                        if (rootBean.getStatus().equals("success")) {
                            LogUtils.log(rootBean.getMsg());
                            bean.setIsspecial(null);
                            if (img.getTag() == bean) {
                                img.setImageResource(R.mipmap.special_attention_icon);
                            }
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

    /**
     * Mirror of cancelAttention: on "success" the bean's flag becomes "1" and the followed icon is
     * shown, so the row still shows the right state when it is bound again.
     */
    private void attentionSpecial(final SpecialListBean bean, final ImageView img) {
        HttpRequestFuncUtils.getInstance().setSpecialAttention(UserInfoUtils.getUserId(), bean.getSid(), new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    AttentionRootBean rootBean = JsonUtils.getJsonObject(data, AttentionRootBean.class);
                    if (rootBean != null) {
                        if (rootBean.getStatus().equals("success")) {
                            LogUtils.log(rootBean.getMsg());
                            bean.setIsspecial("1");
                            if (img.getTag() == bean) {
                                img.setImageResource(R.mipmap.special_followed_icon);
                            }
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
