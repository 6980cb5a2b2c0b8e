package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CocosNode;

/** Stand-in for cocos2d-android's layer: a node that may take the touches of the view. */
public class Layer extends CocosNode {
    private boolean touchEnabled;

    public void setIsTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }
}
