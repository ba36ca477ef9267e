/*
 * A countdown that turns a TextView into an unclickable seconds display while it runs, then makes
 * it clickable again as a label when time is up. Each tick shows prefix, the whole seconds left,
 * and suffix. onFinish shows verifyText, or a fixed default label when StringUtils.isNull holds
 * for verifyText.
 */
package com.synelio.base.component.timecounter;

import android.os.CountDownTimer;
import android.widget.TextView;

import unnamed.StringUtils;

public class TimeDownCounter extends CountDownTimer {

    private TextView timeDownCounterButton;
    private String verifyText = "";
    private String prefix = "";
    private String suffix = "s";

    public TimeDownCounter(long millisInFuture, long countDownInterval, TextView timeDownCounterButton) {
        super(millisInFuture, countDownInterval);
        this.timeDownCounterButton = timeDownCounterButton;

    }

    public TimeDownCounter(long millisInFuture, long countDownInterval, String verifyText, TextView timeDownCounterButton) {
        super(millisInFuture, countDownInterval);
        this.timeDownCounterButton = timeDownCounterButton;
        this.verifyText = verifyText;
    }

    public TimeDownCounter(long millisInFuture, long countDownInterval, String verifyText, TextView timeDownCounterButton, String prefix, String suffix) {
        super(millisInFuture, countDownInterval);
        this.timeDownCounterButton = timeDownCounterButton;
        this.verifyText = verifyText;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Override
    public void onFinish() {
        if(StringUtils.isNull(verifyText)){
            timeDownCounterButton.setText("获取验证码");
        } else{
            timeDownCounterButton.setText(verifyText);
        }
        // Clickability comes back only here, so cancelling the timer leaves the view unclickable
        // with its last tick text.
        timeDownCounterButton.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        timeDownCounterButton.setClickable(false);
        // Integer division drops the remainder: 59400 ms with the default empty prefix and "s"
        // suffix shows "59s".
        timeDownCounterButton.setText(prefix + millisUntilFinished / 1000 + suffix);
    }

}
