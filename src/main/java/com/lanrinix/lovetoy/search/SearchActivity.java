/*
 * Search entry screen that keeps a search history as one '&'-joined string in shared preferences,
 * shows it as tappable chips, and sends a query to the article or brand results screen depending
 * on the launch type. The text watcher copies the edit field into inputContent and switches the
 * button between search and cancel. The button, the keyboard search action and history taps all
 * lead to a results launch. onResume rebuilds the chips each time the screen returns, so queries
 * saved by startSearchAction appear after coming back from results.
 */
package com.lanrinix.lovetoy.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.common.StringUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.widget.AutoChangeLineLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private AutoChangeLineLinearLayout historyContainer;//历史列表
    private LinearLayout searchListTitle;//标题
    private TextView cleanText;//清除
    private TextView searchButton;//搜索按键
    private ImageView searchBack;//返回 按键

    private EditText mEditText;

    /**
     * Latest edit-field text, kept by the text watcher; while it is null or empty, the search
     * button acts as cancel.
     */
    private String inputContent;
    /**
     * Launch mode read from the intent: 1 opens article results and 2 opens brand results; any
     * other value, including the default 0, makes searches and history taps open no results
     * screen.
     */
    private int type;
    /**
     * Starts the screen with the mode stored under the "type" extra, which onCreate reads back.
     */
    public static void launch(Context mContext,int type){
        Intent intent = new Intent(mContext,SearchActivity.class);
        intent.putExtra("type",type);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_page_layout);
        type = getIntent().getIntExtra("type",0);
        setTitleVisible(false);
        setStatusBarStyle(true);
        initView();
    }

    private void initView() {
        historyContainer = (AutoChangeLineLinearLayout)findViewById(R.id.search_history_container);
        searchListTitle = (LinearLayout)findViewById(R.id.search_list_title);
        searchButton = (TextView)findViewById(R.id.search_button);
        mEditText = (EditText)findViewById(R.id.search_key_word_input);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnEditorActionListener(searchListener);

        cleanText= (TextView)findViewById(R.id.clean_search_history);
        searchBack = (ImageView)findViewById(R.id.search_page_back_img);

        cleanText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume rather than once in onCreate, so a query saved just before
        // opening a results screen is shown when the user returns.
        setHistoryList();
    }

    private void setHistoryList() {
        List<String> list = new ArrayList<>();
        // History is one string with entries separated by '&', so "shoes&bag" becomes the list
        // [shoes, bag]; an empty or missing value leaves the list empty.
        String  historyData = SharedPreferencesUtils.getString("searchHistoryData");

        if(!TextUtils.isEmpty(historyData)) {
            if(historyData.contains("&")){
                String[] mData = historyData.split("&");
                // The else branch runs only when splitting yields no elements, as for a string
                // made of separators alone.
                if (mData != null && mData.length > 0) {
                    for (String data : mData) {
                        list.add(data);
                    }
                }else{
                    LogUtils.log("searchHistoryList != null > ");
                }
            }else{
                // A single stored entry has no separator and is added whole.
                list.add(historyData);
            }
        }
        // Storage keeps every repeated search because startSearchAction only appends, so the list
        // passes through StringUtils.removeStringListDupli before display.
        list = StringUtils.removeStringListDupli(list);

        LogUtils.log("list .length : "+list.size());
        if(list !=null && list.size()>0){
            searchListTitle.setVisibility(View.VISIBLE);
            historyContainer.setVisibility(View.VISIBLE);
            // Clears the chips from the previous resume so they are not added twice.
            historyContainer.removeAllViews();
            for(int i=0;i<list.size();i++){
                View mView = LayoutInflater.from(this).inflate(R.layout.search_history_item_layout,null);
                TextView mTextView = (TextView)mView.findViewById(R.id.text_content);
                // Copied into a final local so each chip's listener keeps its own query.
                final String val =  list.get(i);
                mTextView.setText(list.get(i));
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(type ==1) {
                            SearchResultActivity.launch(SearchActivity.this, val);
                        }else if(type ==2){
                            SearchBrandResultActivity.launch(SearchActivity.this, val);
                        }
                    }
                });
                historyContainer.addView(mView);
            }
        }else{
            historyContainer.setVisibility(View.GONE);
            searchListTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clean_search_history:
                // After the stored string is cleared, rebuilding yields an empty list, which hides
                // the title and the container.
                SharedPreferencesUtils.cleanData("searchHistoryData");
                setHistoryList();
                break;
            case R.id.search_button:
                startSearchAction();
                break;
            case R.id.search_page_back_img:
                finish();
                break;
        }
    }

    //输入监听器
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text turns the button into a search action in the tab color. Clearing the
            // field turns it back into cancel and resets inputContent, so startSearchAction will
            // close the screen.
            if(s.length()>0){
                searchButton.setText("搜索");
                searchButton.setTextColor(ContextCompat.getColor(SearchActivity.this,R.color.tab_color));
                inputContent = s.toString();
            }else{
                inputContent ="";
                searchButton.setText("取消");
                searchButton.setTextColor(ContextCompat.getColor(SearchActivity.this,R.color.textcolor05));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    //搜索监听
    private TextView.OnEditorActionListener searchListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is consumed; returning false for other actions
            // leaves them to the editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearchAction();
                return true;
            }
            return false;
        }

    };

    private void startSearchAction(){
        // With "a&b" stored and input "c", storage becomes "a&b&c"; with nothing stored it becomes
        // just "c". The query is saved before the mode check, so it is recorded even when type
        // matches neither branch.
        if(!TextUtils.isEmpty(inputContent)) {
            LogUtils.log("input content : "+inputContent);
            String  historyData = SharedPreferencesUtils.getString("searchHistoryData");
            if(!TextUtils.isEmpty(historyData)){
                SharedPreferencesUtils.putString("searchHistoryData",historyData+"&"+inputContent);
            }else{
                SharedPreferencesUtils.putString("searchHistoryData",inputContent);
            }
            if(type == 1) {
                SearchResultActivity.launch(SearchActivity.this, inputContent);
            }else if(type ==2){
                SearchBrandResultActivity.launch(SearchActivity.this, inputContent);
            }

        }else{
            // Empty input makes the button act as cancel and closes the screen.
            finish();
        }
    }
}
