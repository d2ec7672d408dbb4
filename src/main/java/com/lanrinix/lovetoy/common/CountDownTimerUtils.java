/*
 * Drives a verification-code TextView through a countdown using the CountDownTimer callbacks,
 * which run once start() is called. Each tick disables clicks, shows the remaining whole seconds
 * before a resend label, applies the waiting background and text colour, and paints the first two
 * characters red. On finish the view gets back the request label, becomes clickable again and
 * switches to the selected background with white text.
 */
package com.lanrinix.lovetoy.common;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;

/**
 * Function:  验证码计时器
 */
public class CountDownTimerUtils extends CountDownTimer {
	private TextView mTextView;
	private Context mContext;

	/**
	 * @param textView          验证码
	 * @param millisInFuture    倒计时毫秒数
	 * @param countDownInterval 时间间隔
	 */
	public CountDownTimerUtils(Context context, TextView textView, long millisInFuture, long countDownInterval) {
		// The base timer calls onTick every countDownInterval ms until millisInFuture has passed,
		// then calls onFinish.
		super(millisInFuture, countDownInterval);
		this.mTextView = textView;
		this.mContext = context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setClickable(false);
		// Integer division truncates, so 59999 ms remaining shows 59.
		mTextView.setText(millisUntilFinished / 1000 + "秒后重发");
		mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.vertify_code_btn_bg));
		mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor06));
		SpannableString spannableString = new SpannableString(mTextView.getText().toString());
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
		// Colours characters 0 and 1, e.g. the "59" in "59秒后重发".
		spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.setText(spannableString);
	}

	@Override
	public void onFinish() {
		mTextView.setText("获取验证码");
		mTextView.setClickable(true);
		mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.vertify_code_btn_selected));
		mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
	}
}
