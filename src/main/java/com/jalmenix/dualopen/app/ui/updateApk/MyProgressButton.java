/*
 * A custom view that draws a rounded progress bar with centered text and reports finger lifts to a
 * listener. Colors, maximum, starting progress, text and text size come from XML attributes at
 * construction and can be changed through setters. onDraw reads these fields on every pass and
 * paints the background, a foreground whose width scales with progress/max, a border and the text.
 * setProgress is the only setter that schedules a redraw, and for non-negative values it also
 * rewrites the text.
 */
package com.jalmenix.dualopen.app.ui.updateApk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalmenix.dualopen.R;

/**
 * 带有百分比数字的进度条
 */

public class MyProgressButton extends View {

    public int backgroundColor;
    public int foregroundColor;
    public int borderColor;
    public int textColor;
    /**
     * Corner radius in pixels; no XML attribute sets it, so it stays 10 unless the field is
     * assigned directly.
     */
    public int cornerRadius;
    public int max; // 设置进度的最大值
    public int progress;  //设置当前进度
    public String text;
    public float textSize;

    public Paint paint;
    public Paint.FontMetrics fontMetrics;

    public MyProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttributes below overwrites these defaults for every field except cornerRadius,
        // which has no attribute.
        progress=0;
        textColor=Color.WHITE;
        textSize=10;
        max=100;
        cornerRadius=10;

        initAttributes(context,attrs);
    }

    public MyProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress=0;
        textColor=Color.WHITE;
        textSize=10;
        max=100;
        cornerRadius=10;

        initAttributes(context,attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Reads attributes from the view's XML tag; each getter falls back to the given default
        // when the attribute is absent, and text becomes null when it is unset.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyProgressButton);

        backgroundColor = array.getInteger(R.styleable.MyProgressButton_progressBackgroundColor, Color.parseColor("#ff0000"));
        foregroundColor = array.getInteger(R.styleable.MyProgressButton_progressForegroundColor, Color.parseColor("#3399fe"));
        borderColor = array.getInteger(R.styleable.MyProgressButton_progressBorderColor, Color.parseColor("#ff0000"));
        textColor = array.getInteger(R.styleable.MyProgressButton_progressTextTint, 0xffffffff);
        max = array.getInteger(R.styleable.MyProgressButton_progressMax, 100);

        progress = array.getInteger(R.styleable.MyProgressButton_progressPosition, 0);
        text = array.getString(R.styleable.MyProgressButton_progressText);
        // getDimension converts units such as sp or dp to pixels; the fallback of 30 is already in
        // pixels.
        textSize = array.getDimension(R.styleable.MyProgressButton_progressTextSize, 30);

        // The TypedArray must be recycled once all values have been read.
        array.recycle();

    }


    public int getMax() {
        return max;
    }

    public int getProgress(){
        return  progress;
    }

    public String getText() {
        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is built on every draw and kept in the field; it also carries the text
        // settings for this pass.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);

        //背景
        RectF rf = new RectF(0,0,getWidth(),getHeight());  //获取主控件的宽和高
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rf,cornerRadius,cornerRadius,paint);

        //前景
        paint.setColor(foregroundColor);
        // While progress is at most the corner radius, the bar is shrunk vertically by radius
        // minus progress and drawn with a corner radius equal to progress; for example, progress 4
        // with radius 10 on a 40-pixel-high view gives top 6, bottom 34 and corner radius 4, a
        // thin bar that reaches full height as progress reaches the radius.
        if(progress<=cornerRadius){
            // The width uses integer arithmetic: 300 pixels at progress 45 of max 100 gives
            // 300*45/100 = 135; max must be non-zero, or the division throws ArithmeticException.
            RectF rfForeground=new RectF(0,cornerRadius-progress,getWidth()*progress/max,getHeight()-cornerRadius+progress);
            canvas.drawRoundRect(rfForeground,progress,progress,paint);
        }
        else{
            RectF rfForeground=new RectF(0,0,getWidth()*progress/max,getHeight());
            canvas.drawRoundRect(rfForeground,cornerRadius,cornerRadius,paint);
        }

        //外框
        Paint boderPaint=new Paint();
        boderPaint.setStrokeWidth(1);
        boderPaint.setStyle(Paint.Style.STROKE);
        boderPaint.setColor(borderColor);
        // Inset by one pixel so that the stroke, centered on the path, stays inside the view
        // bounds.
        RectF rfBorder = new RectF(1,1,getWidth()-1,getHeight()-1);
        canvas.drawRoundRect(rfBorder,cornerRadius,cornerRadius,boderPaint);

        //文本
        if(!"".equals(text) && text !=null){
            // 文字大小
            paint.setTextSize(textSize);
            fontMetrics = paint.getFontMetrics();
            // 文字颜色
            paint.setColor(textColor);
            // 获取文本在Y轴方向的中心所在位置
            float textHeightCenter = getHeight() / 2;
            // 获取修正量
            float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
            // Shifts the baseline so that the ascent-to-descent box is centered: ascent -24 and
            // descent 6 give a total of 30 and an offset of 15 - 6 = 9, so the baseline sits 9
            // pixels below the middle.
            float offY = fontTotalHeight / 2 - fontMetrics.descent;
            float newY =  textHeightCenter +offY;
            // 画出百分比文本
            canvas.drawText(text, (getMeasuredWidth()  - paint.measureText(text)) / 2.0f, newY, paint);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so the view keeps receiving the gesture through ACTION_UP; the
        // listener fires on each lift wherever the finger ends, and View's own click handling is
        // bypassed because super is not called.
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                if (null != clickListener)
                    clickListener.onClick();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 点击事件监听回调接口
     */
    public interface OnProgressButtonClickListener {
        void onClick();
    }

    public OnProgressButtonClickListener clickListener;

    public void setOnProgressButtonClickListener(OnProgressButtonClickListener listener) {
        this.clickListener = listener;
    }



    /**
     * 设置背景色
     */
    @Override
    public void setBackgroundColor(int color) {
        // Only stores the color; unlike View's version it neither changes the view background nor
        // redraws, so the change appears on the next draw.
        this.backgroundColor = color;
    }

    /**
     * 设置前景色
     */
    public void setForeground(int color) {
        this.foregroundColor = color;
    }

    /**
     * 设置文本颜色
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * 设置文本大小
     */
    public void setTextSize(int textSize){
        this.textSize = textSize;
    }

    /**
     * 设置进度的最大值
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * 设置进度数值
     */
    public void setProgress(int progress) {
        // Values above max are ignored; negative values are stored without touching the text,
        // while others also set the text to the number followed by a percent sign, so 45 becomes
        // "45%".
        if (progress > max) {
            return;
        }
        if (progress < 0) {
            this.progress = progress ;
            // postInvalidate works from any thread, so this can be called from a worker thread.
            postInvalidate();
        } else {
            this.progress = progress;
            text = progress + "%";
            postInvalidate();
        }
    }

    /**
     * 设置文本
     */
    public void setText(String text) {
        // No redraw is scheduled, so the new text shows on the next draw, and the next
        // non-negative setProgress overwrites it.
        this.text = text;
    }


}
