/*
 * Draws a compass dial bitmap rotated to the azimuth held in the static Snapshot. When
 * Snapshot.instant is set, the dial jumps straight to the azimuth. Otherwise each draw moves it
 * 0.1 degree from the last drawn angle until it is within 0.1 degree, then snaps to the azimuth.
 * The last drawn angle is static, so every instance shares it.
 */
package com.ralraria.ledflashlight.mini.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralraria.ledflashlight.mini.R;

import t3.CompassData.Snapshot;

public class MapCompassView extends ImageView {

    private Bitmap compassBitmap;
    private int centerY;
    private int centerX;
    private Paint paint;
    private static float lastAngle;

    public MapCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        compassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_circle);
        centerY = compassBitmap.getHeight() / 2;
        centerX = compassBitmap.getWidth() / 2;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

    }

    @Override
    public void draw(Canvas canvas) {
        if(Snapshot.instant){
            canvas.save();
            // The pivot is the bitmap centre, shifted by the view's left and top padding.
            canvas.rotate(Snapshot.azimuth, getPaddingLeft() + centerX, getPaddingTop() + centerY);
            canvas.drawBitmap(compassBitmap, (getWidth() - compassBitmap.getWidth()) / 2, (getHeight() - compassBitmap.getHeight()) / 2, paint);
            canvas.restore();
            lastAngle = Snapshot.azimuth;
        }else {
            // A gap of 0.1 degree or less falls through to the snap branch below.
            if(Math.abs(Snapshot.azimuth - lastAngle) > 0.1f) {
                canvas.save();
                // Wraps the difference into −180..180 to pick the shorter turn. For example, 350 −
                // 10 gives (880 % 360) − 180 = −20.
                // The dial eases 0.1 degree a frame from the last drawn angle towards the azimuth.
                if((Snapshot.azimuth - lastAngle + 540) % 360 - 180 > 0){
                    lastAngle += 0.1f;
                }else{
                    lastAngle -= 0.1f;
                }
                canvas.rotate(lastAngle, getPaddingLeft() + centerX, getPaddingTop() + centerY);
                canvas.drawBitmap(compassBitmap, 0, 0, paint);
                canvas.restore();
            }else{
                canvas.save();
                canvas.rotate(Snapshot.azimuth, getPaddingLeft() + centerX, getPaddingTop() + centerY);
                canvas.drawBitmap(compassBitmap, (getWidth() - compassBitmap.getWidth()) / 2, (getHeight() - compassBitmap.getHeight()) / 2, paint);
                canvas.restore();
                lastAngle = Snapshot.azimuth;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and padding, sizing the view exactly to the dial
        // bitmap.
        setMeasuredDimension(compassBitmap.getWidth(), compassBitmap.getHeight());
    }
}
