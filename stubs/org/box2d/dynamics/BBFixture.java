package org.box2d.dynamics;

import org.jbox2d.dynamics.FixtureDef;

/** Stand-in for the Box2D port's fixture; its definition is a JBox2D FixtureDef. */
public class BBFixture {
    public static class BBFixtureDef extends FixtureDef {
    }
}
