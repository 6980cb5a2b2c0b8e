package org.cocos2d.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.Director;

/** Stand-in for cocos2d-android's GL view: it draws nothing and hands each touch-up to the Director. */
public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Director.sharedDirector().touchesEnded(event);
        }
        return true;
    }
}
