/*
 * Full-screen confirmation dialog showing a title with cancel and confirm buttons over a backdrop
 * view whose opacity the caller chooses. Clicks on all three views go to onClick. It passes cancel
 * and confirm to an optional OnButtonClickCallback and then dismisses. Only the six-argument
 * constructor sets the title, alpha and callback. The other constructors leave alpha at 0 and the
 * title and callback null.
 */
package com.lanrinix.lovetoy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private float width = 0;
    private float height = 0;
    private TextView cancel;
    private TextView sure;
    private TextView title;
    private View alphaView;
    private float alpha;
    private Context context;
    private String titleStr;
    private OnButtonClickCallback mCallBack;

    /**
     * Caller's hooks for the two buttons; the dialog closes itself after either, so
     * implementations need not dismiss it.
     */
    public interface OnButtonClickCallback {
        void onCancelClick();

        void onSureClick();
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonDialog(@NonNull Context context, String title, float alpha, float width, float height, OnButtonClickCallback callBack) {
        this(context);
        this.context = context;
        this.alpha = alpha;
        this.width = width;
        this.height = height;
        this.titleStr = title;
        this.mCallBack = callBack;
    }

    public CommonDialog(@NonNull Context context) {
        this(context, R.style.customDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_layout);
        initView();
    }

    private void initView() {
        cancel = findViewById(R.id.common_cancel);
        sure = findViewById(R.id.common_sure);
        title = findViewById(R.id.common_title);
        alphaView = findViewById(R.id.common_empty_view);
        // Alpha runs from 0, fully transparent, to 1, opaque; a value of 0.5 draws the backdrop
        // view at half opacity.
        alphaView.setAlpha(alpha);
        title.setText(titleStr);
        setWindowParams();
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        alphaView.setOnClickListener(this);
    }

    /**
     * 设置 Window 参数
     */
    private void setWindowParams() {
        // Makes the window fill the screen and lay out under the status bar, and on Android 9 and
        // later extend into the short-edge display cutout; touches outside cannot cancel, so
        // closing goes through onClick or the back key.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // A null callback is skipped, so the buttons then just close the dialog; every branch,
        // including an unknown id, ends at the dismiss below, after any callback has returned.
        switch (v.getId()) {
            case R.id.common_cancel:
                if (mCallBack != null) {
                    mCallBack.onCancelClick();
                }
                break;
            case R.id.common_sure:
                if (mCallBack != null) {
                    mCallBack.onSureClick();
                }
                break;
            case R.id.common_empty_view:
                dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }
}
