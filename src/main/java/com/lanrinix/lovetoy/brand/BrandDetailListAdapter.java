/*
 * Renders one brand header row followed by article rows. getViewHolder maps view type 1 to a
 * holder that wraps the shared headView and view type 0 to a row inflated from mLayoutId. The
 * header binds the cover, name and description stored by setHeadParams, and its back image closes
 * the hosting activity. Each article row binds a BrandDetailListItemBean: counts with icons,
 * title, time, image, a tag chosen by atid, and a news link that opens WebviewSkipListActivity.
 * headView, mInflater, mLayoutId, mContext and mItemClickListener are used here but not declared
 * in this class.
 */
package com.lanrinix.lovetoy.brand;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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
import com.lanrinix.lovetoy.common.TimeUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;

import java.util.List;

public class BrandDetailListAdapter extends BaseRecyclerViewAdapter<BrandDetailListItemBean,
        BaseViewHolder> {
    private String coverImg;
    private String brandName;
    private String brandDesc;
    /**
     * Kept as an Activity rather than a Context so that the header's back image can finish it.
     */
    private Activity activity;

    public BrandDetailListAdapter(Activity context, List<BrandDetailListItemBean> list, int
            mItemLayoutId, OnRecyclerViewItemClickListener mItemClickListener,
                                  OnRecyclerViewItemLongClickListener mItemLongClickListener) {
        super(context, list, mItemLayoutId, mItemClickListener, mItemLongClickListener);
        this.activity = context;
    }

    /**
     * Only stores the values; nothing is redrawn here, so they take effect the next time the
     * header binds.
     */
    public void setHeadParams(String coverImg, String brandName, String brandDesc) {
        this.brandDesc = brandDesc;
        this.brandName = brandName;
        this.coverImg = coverImg;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // 1: header, 0: normal item
        if (viewType == HEAD_TYPE) {
            // The header holder gets no click listener, and every header holder wraps the same
            // headView instance instead of inflating a new one.
            return new HeadViewHolder(headView, null, null);
        } else if (viewType == ITEM_TYPE) {
            View view = mInflater.inflate(mLayoutId, parent, false);
            return new ItemViewHolder(view, mItemClickListener, null);
        }

        // Any view type other than 0 or 1 yields no holder.
        return null;
    }

    private class HeadViewHolder extends BaseViewHolder {
        /**
         * These initializers run after the super constructor and look up views in headView, not in
         * the itemView argument.
         */
        private ImageView hImg = (ImageView) headView.findViewById(R.id.brand_detail_head_img);
        private ImageView backImg = (ImageView) headView.findViewById(R.id
                .brand_detail_head_back_img);
        private TextView title = (TextView) headView.findViewById(R.id.brand_detail_head_title);
        private TextView desc = (TextView) headView.findViewById(R.id.brand_detail_head_desc);

        public HeadViewHolder(View itemView, OnRecyclerViewItemClickListener onItemClickListener,
                              OnRecyclerViewItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
        }

        @Override
        public <T> void bindView(T data, int position) {
            // The image loader is initialized with the context on every header bind, before the
            // cover is loaded.
            GlideManager.getInstance().init(mContext);
            GlideManager.getInstance().setCommomImage(coverImg, hImg);
            title.setText(brandName);
            desc.setText(brandDesc);

            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }
    }

    private class ItemViewHolder extends BaseViewHolder {
        private ImageView image; // 文章图片
        private TextView content; // 文章标题，内容
        private TextView tagBtn; // 文章标签
        private TextView tagContent;
        private TextView itemTime; // 文章发布时间
        private TextView viewNum;
        private TextView commentNum; // 评论数量

        public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener onItemClickListener,
                              OnRecyclerViewItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            image = (ImageView) itemView.findViewById(R.id.home_list_item_right_img);
            content = (TextView) itemView.findViewById(R.id.home_list_item_text_content);
            tagBtn = (TextView) itemView.findViewById(R.id.home_list_item_tag_btn);
            tagContent = (TextView) itemView.findViewById(R.id.home_list_item_tag_content);
            itemTime = (TextView) itemView.findViewById(R.id.home_list_item_time);
            viewNum = (TextView) itemView.findViewById(R.id.home_list_item_view_num);
            commentNum = (TextView) itemView.findViewById(R.id.home_list_item_comment_num);
        }

        @Override
        public <T> void bindView(T data, int position) {
            // bindView is generic, so this check skips any data that is not a
            // BrandDetailListItemBean.
            if (data instanceof BrandDetailListItemBean) {
                final BrandDetailListItemBean bean = (BrandDetailListItemBean) data;
                Drawable commentDrawable = ContextCompat.getDrawable(mContext, R.mipmap.comment_icon);
                // setCompoundDrawables draws a drawable at its current bounds, so the bounds are
                // set to its minimum size first; without them the icon would not appear.
                commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(),
                        commentDrawable.getMinimumHeight());
                commentNum.setCompoundDrawables(commentDrawable, null, null, null);
                // Appending an empty string turns the count into text, so the CharSequence
                // overload of setText is used rather than the overload that takes a resource id.
                commentNum.setText(bean.getComment() + "");

                Drawable goodDrawable = ContextCompat.getDrawable(mContext, R.mipmap.good_icon);
                goodDrawable.setBounds(0, 0, goodDrawable.getMinimumWidth(),
                        goodDrawable.getMinimumHeight());
                viewNum.setCompoundDrawables(goodDrawable, null, null, null);
                viewNum.setText(bean.getView() + "");

                content.setText(bean.getTitle());

                itemTime.setText(TimeUtils.stampToMonthOrYear(bean.getCtime()));

                GlideManager.getInstance().setCommomImage(bean.getPic(), image);

                int type = bean.getAtid();
                // An atid of 1, or any value outside 2 to 4, hides the tag; 2, 3 and 4 each set a
                // label and background.
                if (type < 2 || type > 4) {
                    tagBtn.setVisibility(View.GONE);
                } else {
                    tagBtn.setVisibility(View.VISIBLE);
                    if (type == 2) {
                        tagBtn.setText("预购");
                        tagBtn.setBackgroundResource(R.drawable.home_list_yg_btn_bg);
                    } else if (type == 3) {
                        tagBtn.setText("报名");
                        tagBtn.setBackgroundResource(R.drawable.home_list_bm_btn_bg);
                    } else if (type == 4) {
                        tagBtn.setText("购买");
                        tagBtn.setBackgroundResource(R.drawable.home_list_gm_btn_bg);
                    }
                }

                tagContent.setText(bean.getNews());
                // The listener captures this row's final bean, so a tap opens that row's news id
                // and text even after the holder is reused.
                tagContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebviewSkipListActivity.launch(mContext, bean.getNid(), bean.getNews(), 3);
                    }
                });
            }
        }
    }
}
