package org.cocos2d.box2d;

/** Stand-in for cocos2d-android's Box2D debug renderer: it draws nothing. */
public class GLESDebugDraw {
    public GLESDebugDraw(float ratio) {
    }

    public void setFlags(int flags) {
    }
}
