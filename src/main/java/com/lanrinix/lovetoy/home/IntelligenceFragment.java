/*
 * Shows a home feed whose header holds a banner carousel, a horizontal list of specials and a
 * block of leading articles, followed by a paged article list in a RecyclerView. initView builds
 * the views and posts the first page-1 load, pull-to-refresh repeats that load, and scrolling near
 * the end requests the next page. Every successful response in getHomeIntelligenceFragmentData
 * refills the shared banner and special lists and appends articles to list. On page-1 loads it
 * also moves the leading articles into the header through setHeadTopList. The flags isRefreshing,
 * isLoading, isMore and isFirstGetList, together with currentPage, coordinate these paths, and
 * vertical scroll deltas are forwarded to an optional ListScrollListener.
 */
package com.lanrinix.lovetoy.home;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.ArticleDetailActivity;
import com.lanrinix.lovetoy.article.WebviewSkipListActivity;
import com.lanrinix.lovetoy.base.BaseFragment;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.TimeUtils;
import com.lanrinix.lovetoy.common.UserInfoUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.common.widget.HorizontalRecyclerView;
import com.lanrinix.lovetoy.common.widget.RecycleViewDivider;
import com.lanrinix.lovetoy.common.widget.SuperSwipeRefreshLayout;
import com.lanrinix.lovetoy.special.SpecialDetialActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class IntelligenceFragment extends BaseFragment {

    /**
     * Optional receiver of vertical scroll deltas; it stays null until setOnListScrollListener is
     * called, which is why onScrolled checks it first.
     */
    private ListScrollListener listener;

    public static IntelligenceFragment newInstance() {
        return new IntelligenceFragment();
    }

    private RecyclerView articleRecyclerView;
    private SuperSwipeRefreshLayout homeSwipeRefreshLayout;
    private Banner homeBanner;
    private TextView bannerTitle;

    /**
     * Next page number to request; reset to 1 by the initial load and by refresh, and advanced
     * only after a full page arrives.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Set by the initial load and by refresh so that the next successful response clears list
     * before appending, which keeps old articles visible until new ones arrive.
     */
    private boolean isRefreshing = false;
    /**
     * Starts true so the scroll listener can't request a page before the first response clears it.
     */
    private boolean isLoading = true;
    /**
     * Cleared once a short or empty page arrives, which stops scroll loads. Refresh doesn't reset
     * it; only a later response carrying a full page sets it true again.
     */
    private boolean isMore = true;

    /**
     * The adapter is built on this same list instance, so clear, addAll and remove followed by
     * notifyDataSetChanged change what it shows.
     */
    private List<ArticleBean> list = new ArrayList<>();
    private List<ArticleBean> topPartList = new ArrayList<ArticleBean>();
    private ArticleAdapter articleAdapter;
    /**
     * banner and special are bound to the Banner widget and to hAdapter in initView while still
     * empty; responses refill them in place rather than replacing them.
     */
    private List<BannerBean> banner = new ArrayList<>();
    private List<SpecialBean> special = new ArrayList<>();
    private HomeHorizontalListAdapter hAdapter;
    private HorizontalRecyclerView hRecyclerView;
    private LinearLayout containerItemLayout;
    /**
     * True for page-1 loads (initial and refresh), false for scroll loads; it decides whether the
     * header's top articles are rebuilt from the response.
     */
    private boolean isFirstGetList = true;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_intelligence_layout;
    }

    @Override
    protected void getBundleArgument() {

    }

    @Override
    protected void initView(View view) {

        homeSwipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.home_swipe_refresh_layout);
        articleRecyclerView = (RecyclerView) view.findViewById(R.id.home_list_1);

        RecycleViewDivider articleItemDecoration =
                new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 12, R.color.common_list_item_line_color, 0);

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        articleRecyclerView.setLayoutManager(manager);
        articleRecyclerView.setHasFixedSize(true);
        articleRecyclerView.setNestedScrollingEnabled(false);
        articleRecyclerView.addItemDecoration(articleItemDecoration);

        // The header is inflated with the recycler as parent only for layout params (attach is
        // false); the adapter receives it through setHeadView below.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_intelligence_head_layout, articleRecyclerView, false);


        homeBanner = (Banner) headerView.findViewById(R.id.home_banner);
        bannerTitle = (TextView) headerView.findViewById(R.id.banner_title_text);
        hRecyclerView = headerView.findViewById(R.id.home_horizontal_list);
        containerItemLayout = headerView.findViewById(R.id.home_contain_list_item_layout);


        // Both run before any data exists, binding the horizontal adapter and the banner to the
        // empty shared lists that the first response fills.
        setHeadHListData();
        setBannerData();
        articleAdapter = new ArticleAdapter(
                getActivity(),
                list,
                R.layout.article_item_layout,
                listItemClickListener,
                null);
        articleRecyclerView.setAdapter(articleAdapter);
        articleAdapter.setHeadView(headerView);

        homeSwipeRefreshLayout.setProgressViewEndTarget(false, 300);
        // Posted so the spinner and the first request start once the layout is ready. Unlike
        // onRefresh it leaves isLoading alone, which is already true from its initial value.
        homeSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                homeSwipeRefreshLayout.setRefreshing(true);
                isRefreshing = true;
                currentPage = 1;
                isFirstGetList = true;

                getHomeIntelligenceFragmentData();
            }
        });
        homeSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                homeSwipeRefreshLayout.setRefreshing(true);
                isRefreshing = true;
                // Setting isLoading here blocks scroll-triggered loads while the page-1 request is
                // outstanding.
                isLoading = true;
                currentPage = 1;
                isFirstGetList = true;

                getHomeIntelligenceFragmentData();
            }
        });
        articleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (listener != null){
                    listener.scroll(dy);

                }
                // For example, with itemCount 20 a last visible position of 17 meets 17 + 3 >= 20
                // and loads, while 16 doesn't.
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                int itemCount = manager.getItemCount();
                // Load the next page when within 3 items of the end
                if(!isLoading && (lastVisibleItemPosition + 3) >= itemCount && isMore){
                    isFirstGetList = false;
                    getHomeIntelligenceFragmentData();
                    // Setting isLoading right after issuing the request keeps further onScrolled
                    // events from sending duplicates until the callback clears it.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Only one receiver is kept; a later call replaces the previous one.
     */
    public void setOnListScrollListener(ListScrollListener listener){
        this.listener = listener;
    }

    /**
     * Scrolls the list by dy pixels. Unlike scrollToTop this has no null check, so it needs
     * initView to have run first.
     */
    public void setRecyclerScroll(int dy){
        LogUtils.log("inte_setRecyclerScroll : " + dy);
        articleRecyclerView.scrollBy(0,dy);
    }

    public void scrollToTop(){
        if(articleRecyclerView != null){
            articleRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Rebuilds the header block from scratch: previous children are removed, then each article
     * adds a filled row and a divider line, so three articles give six children.
     */
    private void setHeadTopList(List<ArticleBean> topPartList) {
        containerItemLayout.removeAllViews();
        for (int i = 0; i < topPartList.size(); i++) {
            final ArticleBean bean = topPartList.get(i);
            View bgLine = LayoutInflater.from(getActivity()).inflate(R.layout.common_line_view_layout, articleRecyclerView, false);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.article_item_layout, articleRecyclerView, false);
            ImageView rightImg = view.findViewById(R.id.home_list_item_right_img);
            TextView contentText = view.findViewById(R.id.home_list_item_text_content);
            TextView tagBtn = view.findViewById(R.id.home_list_item_tag_btn);
            TextView tagContent = view.findViewById(R.id.home_list_item_tag_content);
            TextView time = view.findViewById(R.id.home_list_item_time);
            TextView commentNum = view.findViewById(R.id.home_list_item_comment_num);
            Drawable commentDrawable = ContextCompat.getDrawable(getActivity(), R.mipmap.comment_icon);
            // setCompoundDrawables draws nothing without bounds, so bounds are set from each
            // drawable's minimum size.
            commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(), commentDrawable.getMinimumHeight());
            commentNum.setCompoundDrawables(commentDrawable, null, null, null);
            // Concatenating with "" passes the count to setText as text.
            commentNum.setText(bean.getComment() + "");
            TextView view_num = view.findViewById(R.id.home_list_item_view_num);
            Drawable viewDrawable = ContextCompat.getDrawable(getActivity(), R.mipmap.home_list_read_icon);
            viewDrawable.setBounds(0, 0, viewDrawable.getMinimumWidth(), viewDrawable.getMinimumHeight());
            view_num.setCompoundDrawables(viewDrawable, null, null, null);
            view_num.setText(bean.getView() + "");
            contentText.setText(bean.getTitle());
            time.setText(TimeUtils.stampToMonthOrYear(bean.getCtime()));
            GlideManager.getInstance().init(getActivity());
            GlideManager.getInstance().setCommomImage(bean.getPic(), rightImg);
            // atid 1 hides the tag; 2, 3 and 4 each set their own label and background; any other
            // value leaves the tag visible with whatever the layout provides.
            int atid = bean.getAtid();
            if (atid == 1) {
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
            // Tapping the tag text opens the list screen for the bean's nid and news, while a tap
            // elsewhere on the row opens the article detail.
            tagContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebviewSkipListActivity.launch(getActivity(), bean.getNid(), bean.getNews(), 3);
                }
            });
            // Each row gets its own listener holding its bean, so the tap always opens the article
            // the row shows.
            view.setOnClickListener(new ContainerItemClickListener(bean));
            containerItemLayout.addView(view);
            containerItemLayout.addView(bgLine);
        }
    }

    /**
     * Opens the article detail screen with the fields of the one header article it was created
     * for.
     */
    private class ContainerItemClickListener implements View.OnClickListener {
        private ArticleBean bean;

        public ContainerItemClickListener(ArticleBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            ArticleDetailActivity.launch(getActivity(),
                    bean.getUrl(),
                    bean.getAid(),
                    bean.getAtid(),
                    bean.getComment(),
                    bean.getTitle(),
                    bean.getPic(),
                    bean.getBuyurl(),
                    bean.getPraise());

        }
    }

    /**
     * Called once from initView with an empty banner and again after every successful response.
     * titles is built in banner order so one page position indexes both lists.
     */
    private void setBannerData() {
        final List<String> titles = new ArrayList<>();
        for (BannerBean bean : banner) {
            titles.add(bean.getTitle());
        }
        homeBanner.setIndicatorGravity(6);
        homeBanner.setImageLoader(new GlideImageLoader());
        homeBanner.setImages(banner);
        homeBanner.setDelayTime(6000);
        homeBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Reads banner at click time, so after a reload clicks use the refreshed entries.
                ArticleDetailActivity.launch(getActivity(),
                        banner.get(position).getUrl(),
                        banner.get(position).getAid(),
                        banner.get(position).getAtid(),
                        banner.get(position).getComment(),
                        banner.get(position).getTitle(),
                        banner.get(position).getPic(),
                        banner.get(position).getBuyurl(),
                        banner.get(position).getPraise());
            }
        });
        homeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each call installs a new listener whose captured titles snapshot matches the
                // banner contents of that call.
                bannerTitle.setText(titles.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        homeBanner.start();
    }

    /**
     * Sets up the horizontal list of specials inside the header, with hAdapter bound to the shared
     * special list.
     */
    private void setHeadHListData() {
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        hRecyclerView.addItemDecoration(new
                RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.verticle_list_divider, 0));
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        hRecyclerView.setLayoutManager(manager);
        hRecyclerView.setHasFixedSize(true);
        hRecyclerView.setNestedScrollingEnabled(false);
        hAdapter = new HomeHorizontalListAdapter(getActivity(), special, R.layout.home_horizontal_item_list_layout, mHorizontalItemClick, null);
        hRecyclerView.setAdapter(hAdapter);
    }

    /**
     * Opens the special detail screen with the tapped entry's fields, reading special at tap time.
     */
    private OnRecyclerViewItemClickListener mHorizontalItemClick = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {
            SpecialDetialActivity.launch(getActivity(),
                    special.get(position).getIsspecial(),
                    special.get(position).getId(),
                    special.get(position).getSid(),
                    special.get(position).getImage(),
                    special.get(position).getName(),
                    special.get(position).getIntroduction());
        }
    };

    private void getHomeIntelligenceFragmentData() {
        // The page number at request time is captured so onSuccess can compare it with currentPage
        // when the response arrives.
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getHomeIntelligenceData(UserInfoUtils.getUserId(), currentPage, pageSize, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                // A page requested before a refresh reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                homeSwipeRefreshLayout.setRefreshing(false);
                // isLoading is set false on success and on failure, so the scroll listener may
                // request another page.
                isLoading = false;
                // Only the first successful response after a refresh clears list, and it also
                // resets isRefreshing so later page loads append.
                if (isRefreshing) {
                    if (list != null) {
                        list.clear();
                        isRefreshing = false;
                    }
                }
                if (!TextUtils.isEmpty(response)) {
                    HomeIntelligenceRootBean bean = JsonUtils.getJsonObject(response, HomeIntelligenceRootBean.class);
                    // Specials and banners are replaced on every successful response, including
                    // scroll loads, not only on page 1.
                    special.clear();
                    banner.clear();
                    special.addAll(bean.getSpecial());
                    hAdapter.notifyDataSetChanged();
                    banner.addAll(bean.getBanner());
                    setBannerData();
                    // A null article list leaves isMore, currentPage and list unchanged.
                    if (bean.getArticle() != null) {
                        if (bean.getArticle().size() > 0) {
                            // A page shorter than pageSize, or an empty one, is taken as the last
                            // one, and isMore stops further scroll loads. currentPage advances
                            // only on a full page.
                            if (bean.getArticle().size() >= pageSize) {
                                isMore = true;
                                currentPage += 1;
                            } else {
                                isMore = false;
                            }
                        } else {
                            isMore = false;
                        }
                        list.addAll(bean.getArticle());
                    }
                    // isFirstGetList becomes false only when the scroll listener requests a page,
                    // so initial and refresh loads both rebuild the header block.
                    if (isFirstGetList) {
                        // Move the first "location" articles from the list into the header
                        topPartList.clear();
                        // With the default pageSize of 10 and a location of 3, list items 0..2 go
                        // to the header and seven stay in the adapter. The first loop copies the
                        // items by index and the second removes index 0 repeatedly. Both must run
                        // in this order, because removing first would shift the indexes being
                        // copied.
                        // A page shorter than location moves all of its articles.
                        int location = Math.min(bean.getLocation().getLocation(), list.size());
                        for (int i = 0; i < location; i++) {
                            topPartList.add(list.get(i));
                        }
                        for (int i = 0; i < location; i++) {
                            list.remove(0);
                        }
                        setHeadTopList(topPartList);
                    }
                    // Runs after the header articles have been removed from list, so the adapter
                    // never shows them twice.
                    articleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String message) {
                // On failure the lists and isRefreshing are left as they are, so a later
                // successful load still clears list before appending.
                homeSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.log("获取首页数据异常" + message);
            }
        });
    }

    /**
     * The adapter also holds the header view set in initView, so position is shifted down by one;
     * position 1 maps to list index 0.
     */
    private OnRecyclerViewItemClickListener listItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {
            ArticleDetailActivity.launch(getActivity(),
                    list.get(position - 1).getUrl(),
                    list.get(position - 1).getAid(),
                    list.get(position - 1).getAtid(),
                    list.get(position - 1).getComment(),
                    list.get(position - 1).getTitle(),
                    list.get(position - 1).getPic(),
                    list.get(position - 1).getBuyurl(),
                    list.get(position - 1).getPraise());
        }
    };

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Stops the auto-play that start() began in setBannerData.
        homeBanner.stopAutoPlay();
    }

    @Override
    protected void setListener() {

    }

    /**
     * Callback that receives each vertical delta dy that the article list reports to onScrolled.
     */
    public interface ListScrollListener{
        void scroll(int dy);
    }
}
