/*
 * Binds a list of WebviewSkipListBean records into RecyclerView rows built from one layout, on top
 * of BaseRecyclerViewAdapter's data list and optional head row. getViewHolder inflates the row and
 * wraps it in ItemViewHolder, which finds its views once; bindView then fills them each time a row
 * is shown or recycled. Each row shows comment and view counts with leading icons, the title, a
 * formatted time, and a picture loaded through GlideManager. It also shows a tag button whose
 * label and background follow the record's atid.
 */
package com.lanrinix.lovetoy.article;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseRecyclerViewAdapter;
import com.lanrinix.lovetoy.base.BaseViewHolder;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemLongClickListener;
import com.lanrinix.lovetoy.common.TimeUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;

import java.util.List;

public class WebviewSkipListAdapter extends BaseRecyclerViewAdapter<WebviewSkipListBean, BaseViewHolder> {

    private int type;

    public WebviewSkipListAdapter(Context context
            , List<WebviewSkipListBean> dataList
            , int layoutId
            , int type
            , OnRecyclerViewItemClickListener itemClickListener
            , OnRecyclerViewItemLongClickListener itemLongClickListener) {
        super(context, dataList, layoutId, itemClickListener, itemLongClickListener);
        this.type = type;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View baseView = mInflater.inflate(mLayoutId, parent, false);
        // The holder receives only the adapter's click listener; null goes in the long-click slot,
        // so the long-click listener given to the constructor does not reach the rows.
        return new ItemViewHolder(baseView, mItemClickListener, null);
    }

    private class ItemViewHolder extends BaseViewHolder {

        private ImageView image;

        private TextView viewNum;

        private TextView commentNum;

        private TextView tagContent;

        private TextView content;

        private TextView tagBtn;

        private TextView itemTime;

        public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener itemClickListener
                , OnRecyclerViewItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            // Views are found once per holder here, so bindView, which runs on every recycle, only
            // has to set values.
            image = (ImageView) itemView.findViewById(R.id.home_list_item_right_img);
            content = (TextView) itemView.findViewById(R.id.home_list_item_text_content);
            tagBtn = (TextView) itemView.findViewById(R.id.home_list_item_tag_btn);
            tagContent = (TextView) itemView.findViewById(R.id.home_list_item_tag_content);
            commentNum = (TextView) itemView.findViewById(R.id.home_list_item_comment_num);
            viewNum = (TextView) itemView.findViewById(R.id.home_list_item_view_num);
            itemTime = (TextView) itemView.findViewById(R.id.home_list_item_time);
        }

        @Override
        public <T> void bindView(T obj, int position) {
            // The type check also skips the head row, which BaseRecyclerViewAdapter binds with
            // null data.
            if (obj instanceof WebviewSkipListBean) {
                WebviewSkipListBean data = (WebviewSkipListBean) obj;
                Drawable commentIcon = ContextCompat.getDrawable(mContext, R.mipmap.comment_icon);
                // setCompoundDrawables draws a drawable at the bounds it already has, so they are
                // first set to its minimum size; without this the icon would have empty bounds and
                // not show.
                commentIcon.setBounds(0, 0, commentIcon.getMinimumWidth(), commentIcon.getMinimumHeight());
                commentNum.setCompoundDrawables(commentIcon, null, null, null);
                // Concatenating with "" turns the count into text, so setText(CharSequence) is
                // used rather than setText(int), which would treat the number as a resource id.
                commentNum.setText("" + data.getComment());

                Drawable viewIcon = ContextCompat.getDrawable(mContext, R.mipmap.home_list_read_icon);
                viewIcon.setBounds(0, 0, viewIcon.getMinimumWidth(), viewIcon.getMinimumHeight());
                viewNum.setCompoundDrawables(viewIcon, null, null, null);
                viewNum.setText("" + data.getView());
                content.setText(data.getTitle());
                itemTime.setText(TimeUtils.stampToMonthOrYear(data.getCtime()));
                GlideManager.getInstance().init(mContext);
                GlideManager.getInstance().setCommomImage(data.getPic(), image);
                // atid 1, or any value outside 2 to 4, hides the tag button; 2, 3 and 4 show it,
                // each with its own label and background.
                if (data.getAtid() < 2 || data.getAtid() > 4) {
                    tagBtn.setVisibility(View.GONE);
                } else {
                    tagBtn.setVisibility(View.VISIBLE);
                    if (data.getAtid() == 2) {
                        tagBtn.setText("预购");
                        tagBtn.setBackgroundResource(R.drawable.home_list_yg_btn_bg);
                    } else if (data.getAtid() == 3) {
                        tagBtn.setText("报名");
                        tagBtn.setBackgroundResource(R.drawable.home_list_bm_btn_bg);
                    } else if (data.getAtid() == 4) {
                        tagBtn.setText("购买");
                        tagBtn.setBackgroundResource(R.drawable.home_list_gm_btn_bg);
                    }
                }

                tagContent.setText(data.getNews());
            }
        }
    }

}
