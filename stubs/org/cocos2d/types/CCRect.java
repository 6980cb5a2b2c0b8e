package org.cocos2d.types;

/** Stand-in for cocos2d-android's rectangle type: an origin (lower left) and a size. */
public class CCRect {
    public CCPoint origin;
    public CCSize size;

    public static CCRect make(float x, float y, float width, float height) {
        CCRect rect = new CCRect();
        rect.origin = CCPoint.make(x, y);
        rect.size = CCSize.make(width, height);
        return rect;
    }

    public boolean contains(float x, float y) {
        return x >= origin.x && x < origin.x + size.width && y >= origin.y && y < origin.y + size.height;
    }
}
