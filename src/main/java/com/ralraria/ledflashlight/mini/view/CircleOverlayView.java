/*
 * Draws a dark overlay over its children with a transparent circle cut out of the centre, and
 * animates that circle's radius. The overlay lives in an off-screen bitmap that dispatchDraw
 * builds lazily after each layout and paints on top of the children. While closed is false, each
 * frame only erases the current circle, so the cut-out can grow but not shrink until the bitmap is
 * rebuilt. Once closed is true, each frame first refills a disc of half the view height and then
 * erases the circle, so the radius can also shrink. Animations set radius and call invalidate to
 * request the next frame.
 */
package com.ralraria.ledflashlight.mini.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralraria.ledflashlight.mini.R;

import h5.DisplayUtils;

import o6.Analytics;

public class CircleOverlayView extends LinearLayout {

    private Bitmap overlayBitmap;
    private Paint paint;
    private float radius;
    private Canvas overlayCanvas;
    /**
     * Chooses the drawing mode in dispatchDraw; set by setClose, and set to true by
     * hideWithAnimation once its first stage ends.
     */
    private boolean closed;

    public CircleOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawHole(){
        paint.setColor(Color.TRANSPARENT);
        // SRC_OUT with a fully transparent colour writes zero alpha, so the circle erases the
        // bitmap rather than painting on it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        overlayCanvas.drawCircle(cx, cy, radius, paint);
    }

    private void drawOverlayWithHole(){
        paint.setColor(getResources().getColor(R.color.black_87_transparent));
        // SRC replaces the pixels outright, restoring overlay colour inside a disc of radius cy
        // before the smaller hole is erased again.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        overlayCanvas.drawCircle(cx, cy, cy, paint);
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        overlayCanvas.drawCircle(cx, cy, radius, paint);
    }

    public void startHoleAnimation(int from){
        ValueAnimator valueAnimator;
        // The value 7 makes the hole grow from 0 to 10; any other value makes it shrink from 10 to
        // 0, both over 160 ms.
        if (from == 7){
            valueAnimator = ValueAnimator.ofInt(0, 10);
        }else {
            valueAnimator = ValueAnimator.ofInt(10, 0);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyScaledRadius(animation);
            }
        });
        valueAnimator.setDuration(160);
        valueAnimator.start();
    }

    public void hideWithAnimation(ImageView flash){
        flash.setVisibility(GONE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 10);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                closed = true;
                // Second stage: shrinks the hole from the full half-span to 0.86 of it in 80 ms.
                // It ends at the same size applyScaledRadius gives at 10.
                ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(1f, 0.86f);
                valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int width = (DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(16)) / 2;
                        radius = width * (Float)animation.getAnimatedValue();
                        invalidate();
                    }
                });
                valueAnimator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Analytics.logEvent("in_animation_end");
                    }
                });
                valueAnimator2.setDuration(80);
                valueAnimator2.start();
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyRadius(animation);
            }
        });
        valueAnimator.setDuration(160);
        valueAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (overlayBitmap == null){
            initBitmap();
        }
        if (closed){
            drawOverlayWithHole();
        }else{
            drawHole();
        }
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
    }

    protected void initBitmap() {
        // Sized to the current view bounds; onLayout drops it so the next draw rebuilds it at the
        // new size.
        overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);
        RectF overlay = new RectF(0, 0, getWidth(), getHeight());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.black_87_transparent));
        overlayCanvas.drawRect(overlay, paint);
    }

    public void applyScaledRadius(ValueAnimator animation) {
        // Radius is (screen width minus 16 dp) times 0.86 times v / 20. For a 1032 px span and v =
        // 10 that is 1032 × 0.86 × 10 / 20 = 443.76 px.
        radius = (float) (((DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(16)) * 0.86 * (int)animation.getAnimatedValue()) / 20);
        invalidate();
    }

    public void applyRadius(ValueAnimator animation) {
        // Same span without the 0.86 factor, so v = 10 gives half the span; for example, 1032 × 10
        // / 20 = 516 px.
        radius = (DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(16)) * (int)animation.getAnimatedValue() / 20;
        invalidate();
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        overlayBitmap = null;
    }

    public void setClose(boolean close) {
        closed = close;
    }

    public CircleOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
