/*
 * Fixes the setup order for subclass fragments: onAttach keeps the context, and onCreate reads
 * arguments through getBundleArgument. onCreateView then inflates getFragmentLayoutId into a view
 * that is passed to initView and then to setListener. Subclasses supply these four steps instead
 * of overriding the lifecycle methods.
 */
package com.lanrinix.lovetoy.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 上下文
     */
    private Context context;

    protected BaseFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundleArgument();
    }

    /**
     * 加载view
     *
     * @param inflater  布局加载器
     * @param container 父容器
     * @return 加载后的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getFragmentLayoutId(), container, false);
        // initView runs before setListener so that listeners go onto views that have already been
        // found.
        initView(view);
        setListener();
        return view;
    }

    @Override
    public Context getContext() {
        // Returns the context saved in onAttach, so it is null before the fragment is attached.
        return context;
    }

    // 接受跳转时传递的参数
    protected abstract void getBundleArgument();

    /**
     * 获取fragment对应的视图layoutId
     *
     * @return 视图layoutId
     */
    @LayoutRes
    protected abstract int getFragmentLayoutId();

    /**
     * 初始化view
     *
     * @param view 需要初始化的view
     */
    protected abstract void initView(View view);


    /**
     * 设置监听
     */
    protected abstract void setListener();

}
