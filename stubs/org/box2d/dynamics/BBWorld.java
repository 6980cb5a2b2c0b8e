package org.box2d.dynamics;

import org.box2d.common.BBVec2;
import org.cocos2d.box2d.GLESDebugDraw;
import org.jbox2d.dynamics.World;

/**
 * Stand-in for the Box2D port's world: it hands the physics on to a JBox2D World. Bodies may be
 * made from another thread than the one that steps the world.
 */
public class BBWorld {
    final World world;

    public BBWorld(BBVec2 gravity, boolean doSleep) {
        world = new World(gravity, doSleep);
    }

    public BBBody createBody(BBBody.BBBodyDef def) {
        return new BBBody(def, this);
    }

    public synchronized void destroyBody(BBBody body) {
        world.destroyBody(body.body);
    }

    public synchronized void Step(float dt, int velocityIterations, int positionIterations) {
        world.step(dt, velocityIterations, positionIterations);
    }

    public BBBody GetBodyList() {
        return BBBody.wrapper(world.getBodyList());
    }

    /** Nothing is drawn. */
    public void SetDebugDraw(GLESDebugDraw debugDraw) {
    }
}
