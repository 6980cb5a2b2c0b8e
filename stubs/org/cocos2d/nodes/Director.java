package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.layers.Layer;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;

/**
 * Stand-in for cocos2d-android's Director. It renders nothing: while a scene runs and is not
 * paused it calls the scene's scheduled methods on the main thread about 60 times a second, and
 * it hands the view's touch-ups to the scene's touch-enabled layers.
 */
public class Director {
    private static final long FRAME_MILLIS = 16;
    private static final Director shared = new Director();
    /** The activity of the attached view. */
    public static Activity me;

    private Scene runningScene;
    private Handler handler;
    private long lastFrame;
    private final Runnable frame = new Runnable() {
        public void run() {
            long now = SystemClock.uptimeMillis();
            float dt = (now - lastFrame) / 1000f;
            lastFrame = now;
            handler.postDelayed(this, FRAME_MILLIS);
            runningScene.tick(dt);
        }
    };

    public static Director sharedDirector() {
        return shared;
    }

    public void attachInView(View view) {
        me = (Activity) view.getContext();
    }

    /** Only portrait is kept. */
    public void setLandscape(boolean landscape) {
    }

    /** The screen in pixels, portrait, known before the view is laid out. */
    public CCSize winSize() {
        DisplayMetrics metrics = me.getResources().getDisplayMetrics();
        return CCSize.make(Math.min(metrics.widthPixels, metrics.heightPixels),
                Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    public void runWithScene(Scene scene) {
        if (runningScene != null) {
            runningScene.onExit();
        }
        runningScene = scene;
        scene.onEnter();
        startLoop();
    }

    public void pause() {
        if (handler != null) {
            handler.removeCallbacks(frame);
        }
    }

    public void resume() {
        if (runningScene != null) {
            startLoop();
        }
    }

    private void startLoop() {
        if (handler != null) {
            handler.removeCallbacks(frame);
        }
        handler = new Handler(Looper.getMainLooper());
        lastFrame = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    /** From view coordinates (y down) to the scene's (y up). */
    public CCPoint convertCoordinate(float x, float y) {
        return CCPoint.make(x, winSize().height - y);
    }

    public void touchesEnded(MotionEvent event) {
        if (runningScene != null) {
            touchesEnded(runningScene, event);
        }
    }

    private static void touchesEnded(CocosNode node, MotionEvent event) {
        if (node instanceof Layer && ((Layer) node).isTouchEnabled()) {
            ((Layer) node).ccTouchesEnded(event);
        }
        for (CocosNode child : node.getChildren()) {
            touchesEnded(child, event);
        }
    }
}
