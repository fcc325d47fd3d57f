/*
 * Robolectric tests of the app's custom views, run with native graphics so pixels are actually
 * drawn. Each test builds a view in a plain activity; most measure, lay out and draw it into a
 * bitmap through draw and then check single pixels, while others check measured sizes, animations,
 * focus or logs. The compass test writes the static Snapshot fields, so resetCompass clears them
 * after every test and no state carries into the next one.
 */
package com.selvivo.view;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.ralraria.ledflashlight.mini.R;
import com.ralraria.ledflashlight.mini.view.AdLoadingView;
import com.ralraria.ledflashlight.mini.view.CircleOverlayView;
import com.ralraria.ledflashlight.mini.view.MapCompassView;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import t3.CompassData.Snapshot;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {
    /**
     * JUnit makes a new test instance per test, so every test gets its own freshly set-up
     * activity.
     */
    private final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void resetCompass() {
        Snapshot.instant = false;
        Snapshot.azimuth = 0;
    }

    /**
     * Measures exactly w by h and lays out at the origin, but draws onto a canvasW-wide bitmap, so
     * drawing past the view's own width stays visible. MapCompassView relies on this.
     */
    private static Bitmap draw(View v, int w, int h, int canvasW) {
        v.measure(makeMeasureSpec(w, EXACTLY), makeMeasureSpec(h, EXACTLY));
        v.layout(0, 0, w, h);
        // ARGB_8888 bitmaps start fully transparent, so any pixel nothing drew reads 0.
        Bitmap b = Bitmap.createBitmap(canvasW, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void clickEffectLayoutCoversItsChildrenWithTheEffectColourOnlyWhilePressed() {
        ClickEffectLayout layout = new ClickEffectLayout(ctx, Robolectric.buildAttributeSet().build());
        View child = new View(ctx);
        child.setBackgroundColor(Color.WHITE);
        // The child covers only the left 50 of 100 px; the right half is bare layout.
        layout.addView(child, new LayoutParams(50, 100));
        layout.setPressed(true);
        Bitmap pressed = draw(layout, 100, 100, 100);
        // Over the bare half, the pressed pixel is exactly the effect colour resource.
        assertEquals(ctx.getColor(R.color.click_effect), pressed.getPixel(75, 50));
        // Each channel is 255 × 0.8 = 204, which is 0xCC.
        assertEquals(0xFFCCCCCC, pressed.getPixel(25, 50)); // 20% black over the white child
        layout.setPressed(false);
        Bitmap released = draw(layout, 100, 100, 100);
        // Released, nothing is drawn over the bare half, so it stays transparent.
        assertEquals(0, released.getPixel(75, 50));
        assertEquals(Color.WHITE, released.getPixel(25, 50));
    }

    @Test
    public void fixedRatioLayoutCapsItsHeightAtWidthOverRatio() {
        FixedRatioLayout layout = new FixedRatioLayout(ctx,
                Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "1.5").build());
        layout.addView(new View(ctx), new LayoutParams(LayoutParams.MATCH_PARENT, 1000));
        // Offered exactly 300 by 1000, the layout keeps the width and caps the height at 300 / 1.5
        // = 200, even though the child asks for 1000.
        layout.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(1000, EXACTLY));
        assertEquals(300, layout.getMeasuredWidth());
        assertEquals(200, layout.getMeasuredHeight());
    }

    @Test
    public void adLoadingViewStopsTheAnimationOfItsLoadingCircle() throws Exception {
        AdLoadingView loading = new AdLoadingView(ctx, Robolectric.buildAttributeSet().build());
        View circle = new View(ctx);
        circle.setId(R.id.gif_loading_circle);
        loading.addView(circle);
        // onFinishInflate is protected on View, hence the reflection. The circle is added with its
        // id first, so the view can find it when this runs.
        Method finish = View.class.getDeclaredMethod("onFinishInflate");
        finish.setAccessible(true);
        finish.invoke(loading); // what LayoutInflater does once the children are added
        circle.startAnimation(new AlphaAnimation(0f, 1f));
        assertNotNull(circle.getAnimation());
        loading.stopLoadingAnimation();
        // The animation is cleared, not just paused: getAnimation returns null.
        assertNull(circle.getAnimation());
    }

    @Test
    public void circleOverlayIsDarkWithAClearHoleAtTheCentreOnceTheHoleHasOpened() {
        CircleOverlayView overlay = new CircleOverlayView(ctx, Robolectric.buildAttributeSet().build());
        // Before the hole opens, the centre is covered like the rest of the overlay.
        assertEquals(0xDE000000, draw(overlay, 200, 200, 200).getPixel(100, 100));
        overlay.startHoleAnimation(7);
        // 500 ms of looper time is enough here for the hole to open fully.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap b = draw(overlay, 200, 200, 200);
        // The corner keeps the black_87_transparent resource colour while the centre pixel is
        // fully clear.
        assertEquals(ctx.getColor(R.color.black_87_transparent), b.getPixel(0, 0));
        assertEquals(0, Color.alpha(b.getPixel(100, 100)));
    }

    @Test
    public void circleOverlayHideHidesTheFlashAndLogsTheEndOfBothAnimations() {
        CircleOverlayView overlay = new CircleOverlayView(ctx, Robolectric.buildAttributeSet().build());
        ImageView flash = new ImageView(ctx);
        overlay.hideWithAnimation(flash);
        // Idling runs the hide animations. The flash ends GONE, and a FlurryAgent log line records
        // the in_animation_end event with no values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, flash.getVisibility());
        List<String> logged = ShadowLog.getLogsForTag("FlurryAgent").stream().map(item -> item.msg).collect(Collectors.toList());
        // logged.toString() is the failure message, so a failure lists everything that was logged.
        assertTrue(logged.toString(), logged.contains("logEvent: in_animation_end values=null"));
    }

    @Test
    public void mapCompassTurnsTheCircleAboutThePaddedPivot() {
        MapCompassView compass = new MapCompassView(ctx, Robolectric.buildAttributeSet().build());
        compass.setPadding(32, 0, 0, 0); // pivot (64, 32): the circle's right edge
        Snapshot.instant = true;
        Snapshot.azimuth = 0;
        // Drawn 64 wide on a 128-wide canvas. At azimuth 0 the circle lies left of the pivot (64,
        // 32); at 180 it turns half round into the right half.
        Bitmap north = draw(compass, 64, 64, 128);
        Snapshot.azimuth = 180;
        Bitmap south = draw(compass, 64, 64, 128);
        // The reference is the drawable's own pixel at (32, 32), so the checks do not depend on a
        // fixed colour.
        int red = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.map_circle).getPixel(32, 32);
        // (32, 32) and its mirror (96, 32) across the pivot swap between red and clear as the
        // circle turns 180°.
        assertEquals(red, north.getPixel(32, 32));
        assertEquals(0, north.getPixel(96, 32));
        assertEquals(0, south.getPixel(32, 32));
        assertEquals(red, south.getPixel(96, 32));
        Snapshot.instant = false; // eases from the 180 just drawn, so still near south
        Snapshot.azimuth = 90;
        assertEquals(red, draw(compass, 64, 64, 128).getPixel(96, 32));
    }

    @Test
    public void textControlsBehaveLikeTheirFrameworkParents() {
        // A null attribute set goes straight to the constructor; the view must accept it.
        DebuggableTextView text = new DebuggableTextView(ctx, null);
        text.setText("torch");
        assertEquals("torch", text.getText().toString());
        LinearLayout root = new LinearLayout(ctx);
        // The root becomes the activity's content, so the fields sit in its window when they
        // request focus.
        ctx.setContentView(root);
        for (android.widget.EditText field : new android.widget.EditText[] {
                new EditTextFixed(ctx, null), new MultiAutoCompleteTextViewFixed(ctx, null)}) {
            root.addView(field);
            // A one-element array, because the lambda can capture only effectively final locals.
            boolean[] told = {false};
            field.setOnFocusChangeListener((v, hasFocus) -> told[0] = hasFocus);
            // The second field takes focus from the first, so each one is checked while it alone
            // is focused.
            assertTrue(field.requestFocus());
            assertTrue(field.isFocused());
            assertTrue(told[0]); // onFocusChanged ran to the end
        }
    }
}
