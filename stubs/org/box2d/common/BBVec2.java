package org.box2d.common;

import org.jbox2d.common.Vec2;

/** Stand-in for the Box2D port's vector: a JBox2D Vec2. */
public class BBVec2 extends Vec2 {
    public BBVec2() {
    }

    public BBVec2(float x, float y) {
        super(x, y);
    }
}
