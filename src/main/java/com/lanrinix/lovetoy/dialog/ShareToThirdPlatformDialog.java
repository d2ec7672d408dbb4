/*
 * Full-screen share panel that shows a caller-supplied bitmap and a translucent backdrop beneath
 * six action buttons. initView wires every button, the image and the backdrop to onClick. onClick
 * passes each button to the matching ShareButtonClickCallback method when a callback is set, and
 * every click then dismisses. Tapping the image or the backdrop only closes the panel. Only the
 * six-argument constructor supplies the bitmap, alpha and callback, which onCreate reads when the
 * dialog is shown.
 */
package com.lanrinix.lovetoy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrinix.lovetoy.R;

public class ShareToThirdPlatformDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View bgView;
    private float alpha;
    private float height;
    private float width;
    private ImageView blurView;
    private ImageView shareWx;
    private ImageView shareCircle;
    private ImageView shareQq;
    private ImageView shareSina;
    private ImageView copyLink;
    private ImageView report;
    private FrameLayout rootView;
    private ShareButtonClickCallback mCallBack;
    /**
     * Image shown in blurView; used as given, with no scaling or blurring in this class.
     */
    private Bitmap bitmap;

    /**
     * One hook per action button; the dialog dismisses itself after each call, so implementations
     * need not.
     */
    public interface ShareButtonClickCallback {
        void shareWX();

        void shareCircle();

        void shareQQ();

        void shareSina();

        void copyLink();

        void report();
    }

    /**
     * Only this constructor sets the bitmap, backdrop alpha and callback; the others leave the
     * bitmap and callback null and alpha 0.
     */
    public ShareToThirdPlatformDialog(@NonNull Context context, float alpha, float width, float height, Bitmap bitmap, ShareButtonClickCallback callback) {
        this(context);
        this.context = context;
        this.alpha = alpha;
        this.width = width;
        this.bitmap = bitmap;
        this.height = height;
        this.mCallBack = callback;
    }

    public ShareToThirdPlatformDialog(@NonNull Context context) {
        this(context, R.style.customDialogStyle);
    }

    public ShareToThirdPlatformDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_to_third_platform_layout);
        initView();

    }

    private void initView() {
        shareWx = findViewById(R.id.share_wx);
        bgView = findViewById(R.id.bg_view);
        shareCircle = findViewById(R.id.share_circle);
        shareQq = findViewById(R.id.share_qq);
        shareSina = findViewById(R.id.share_sina);
        copyLink = findViewById(R.id.copy_link);
        report = findViewById(R.id.report);
        blurView = findViewById(R.id.blur_view);
        blurView.setImageBitmap(bitmap);
        rootView = findViewById(R.id.rootView);
        // Backdrop view drawn at the caller's alpha, for example 0.4 for 40% opacity; a tap on it
        // closes the dialog.
        bgView.setAlpha(alpha);
        setWindowParams();
        shareWx.setOnClickListener(this);
        shareCircle.setOnClickListener(this);
        shareQq.setOnClickListener(this);
        shareSina.setOnClickListener(this);
        copyLink.setOnClickListener(this);
        report.setOnClickListener(this);
        blurView.setOnClickListener(this);
        bgView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button calls its matching hook when a callback is set; tapping the image or the
        // backdrop only closes. Every branch, including an unknown id, ends at the dismiss below.
        switch (v.getId()) {
            case R.id.share_wx:
                if (mCallBack != null) {
                    mCallBack.shareWX();
                }
                break;
            case R.id.share_circle:
                if (mCallBack != null) {
                    mCallBack.shareCircle();
                }
                break;
            case R.id.share_qq:
                if (mCallBack != null) {
                    mCallBack.shareQQ();
                }
                break;
            case R.id.share_sina:
                if (mCallBack != null) {
                    mCallBack.shareSina();
                }
                break;
            case R.id.copy_link:
                if (mCallBack != null) {
                    mCallBack.copyLink();
                }
                break;
            case R.id.report:
                if (mCallBack != null) {
                    mCallBack.report();
                }
                break;
            case R.id.blur_view:
            case R.id.bg_view:
                dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Makes the window fill the screen and lay out under the status bar, and on Android 9 and
     * later extend into the short-edge display cutout; touches outside cannot cancel, so closing
     * goes through onClick or the back key.
     */
    private void setWindowParams() {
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
}
