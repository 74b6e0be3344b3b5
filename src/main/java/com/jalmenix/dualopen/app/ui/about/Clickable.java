/*
 * A text span that forwards taps to an optional View.OnClickListener and draws its text in a fixed
 * blue, without underline, on a white background.
 */
package com.jalmenix.dualopen.app.ui.about;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class Clickable extends ClickableSpan {
    public final View.OnClickListener clickListener;
 
    public Clickable(View.OnClickListener l) {
        this.clickListener = l;
    }
 
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
    @Override  
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xff2c6bed);
        ds.setUnderlineText(false);
        ds.bgColor = 0xffffffff;//设置背景颜色
    }
}
