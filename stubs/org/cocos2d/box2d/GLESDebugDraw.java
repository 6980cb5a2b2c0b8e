package org.cocos2d.box2d;

/** Stand-in for cocos2d-android's Box2D debug renderer: it keeps its settings and draws nothing. */
public class GLESDebugDraw {
    private final float ratio;
    private int flags;

    public GLESDebugDraw(float ratio) {
        this.ratio = ratio;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
