/*
 * Mutable x and y, set by make.
 */
package org.cocos2d.types;

/** Stand-in for cocos2d-android's point type. */
public class CCPoint {
    public float x;
    public float y;

    public static CCPoint make(float x, float y) {
        CCPoint point = new CCPoint();
        point.x = x;
        point.y = y;
        return point;
    }
}
