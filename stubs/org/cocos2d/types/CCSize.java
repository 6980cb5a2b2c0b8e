/*
 * Mutable width and height, built by make.
 */
package org.cocos2d.types;

/** Stand-in for cocos2d-android's size type. */
public class CCSize {
    public float width;
    public float height;

    public static CCSize make(float width, float height) {
        CCSize size = new CCSize();
        size.width = width;
        size.height = height;
        return size;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
