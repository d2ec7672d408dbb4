/*
 * Binds search result rows. The adapter inflates one row layout per holder. Each ItemViewHolder
 * looks up its views once, then on every bind fills them from a SearchResultBean: counts with
 * leading icons, title, formatted time, image and a tag button chosen by atid. Tapping the tag
 * text opens WebviewSkipListActivity for the bean's nid. Holders get the item-click listener only;
 * long clicks are not wired to them.
 */
package com.lanrinix.lovetoy.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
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

/**
 * 搜索结果
 */

public class SearchResultAdapter extends BaseRecyclerViewAdapter<SearchResultBean, BaseViewHolder> {

    /**
     * Everything is handed to BaseRecyclerViewAdapter; the holders below read mContext, mInflater,
     * mLayoutId and mItemClickListener from it.
     */
    public SearchResultAdapter(Context context, List<SearchResultBean> datas, @LayoutRes int layoutId, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener onRecyclerViewItemLongClickListener) {
        super(context, datas, layoutId, onRecyclerViewItemClickListener, onRecyclerViewItemLongClickListener);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Inflates mLayoutId for every view type, with attachToRoot false so parent only
        // supplies layout params; null goes in place of a long-click listener.
        return new ItemViewHolder(mInflater.inflate(mLayoutId, parent, false), mItemClickListener, null);
    }

    private class ItemViewHolder extends BaseViewHolder {

        private TextView viewNum;//访问量
        private TextView commentNum;//评论量
        private TextView content;//内容
        private TextView itemTime;//时间
        private TextView tagBtn;//预购、报名、购买
        private TextView tagContent;//标签内容
        private ImageView image;//图片内容

        public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener onRecyclerViewItemLongClickListener) {
            super(itemView, onRecyclerViewItemClickListener, onRecyclerViewItemLongClickListener);

            // Views are found once per holder so that bindView, which runs on every recycle, only
            // sets content.
            image = (ImageView) itemView.findViewById(R.id.home_list_item_right_img);
            content = (TextView) itemView.findViewById(R.id.home_list_item_text_content);
            tagBtn = (TextView) itemView.findViewById(R.id.home_list_item_tag_btn);
            tagContent = (TextView) itemView.findViewById(R.id.home_list_item_tag_content);
            commentNum = (TextView) itemView.findViewById(R.id.home_list_item_comment_num);
            viewNum = (TextView) itemView.findViewById(R.id.home_list_item_view_num);
            itemTime = (TextView) itemView.findViewById(R.id.home_list_item_time);
        }

        @Override
        public <T> void bindView(final T data, int position) {
            // Data of any other type is ignored, and the row keeps whatever it showed when last
            // bound.
            if (data instanceof SearchResultBean) {

                final SearchResultBean bean = (SearchResultBean) data;
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.comment_icon);
                // setCompoundDrawables draws nothing without bounds, so the icon is first sized to
                // its minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                commentNum.setCompoundDrawables(drawable, null, null, null);
                // Concatenating with an empty string turns the count into a String. A bare int
                // passed to setText would be read as a string resource id.
                commentNum.setText(bean.getComment() + "");

                Drawable drawableView = ContextCompat.getDrawable(mContext, R.mipmap.home_list_read_icon);
                drawableView.setBounds(0, 0, drawableView.getMinimumWidth(), drawableView.getMinimumHeight());
                viewNum.setCompoundDrawables(drawableView, null, null, null);
                viewNum.setText(bean.getView() + "");

                content.setText(bean.getTitle());

                itemTime.setText(TimeUtils.stampToMonthOrYear(bean.getCtime()));

                // Glide is initialised with this context on every bind, before the bean's pic is
                // loaded into the image view.
                GlideManager.getInstance().init(mContext);
                GlideManager.getInstance().setCommomImage(bean.getPic(), image);

                int atid = bean.getAtid();

                // atid 1, or any value outside 2 to 4, hides the button, and 2, 3 and 4 each pick
                // a label and background; for example, atid 3 shows 报名 on home_list_bm_btn_bg.
                if (atid < 2 || atid > 4) {
                    tagBtn.setVisibility(View.GONE);
                } else {
                    tagBtn.setVisibility(View.VISIBLE);
                    if (atid == 2) {//预购
                        tagBtn.setText("预购");
                        tagBtn.setBackgroundResource(R.drawable.home_list_yg_btn_bg);
                    } else if (atid == 3) {//报名
                        tagBtn.setText("报名");
                        tagBtn.setBackgroundResource(R.drawable.home_list_bm_btn_bg);
                    } else if (atid == 4) {//购买
                        tagBtn.setText("购买");
                        tagBtn.setBackgroundResource(R.drawable.home_list_gm_btn_bg);
                    }
                }

                tagContent.setText(bean.getNews());

                // The listener is set again on each bind so that a click uses this row's bean
                // rather than one from an earlier binding of the same recycled view.
                tagContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebviewSkipListActivity.launch(mContext,bean.getNid(),bean.getNews(),3);
                    }
                });
            }
        }
    }
}
