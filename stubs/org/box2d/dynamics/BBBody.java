package org.box2d.dynamics;

import org.box2d.collision.shapes.BBPolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;

/**
 * Stand-in for the Box2D port's body: it wraps a JBox2D Body of the given world. A body turns
 * dynamic once a fixture with a density above 0 is attached, and stays static otherwise.
 */
public class BBBody {
    public static class BBBodyDef extends BodyDef {
    }

    final Body body;
    private final BBWorld world;
    private final Object userData;

    public BBBody(BBBodyDef bd, BBWorld world) {
        this.world = world;
        synchronized (world) {
            body = world.world.createBody(bd);
        }
        userData = bd.userData;
        body.setUserData(this);
    }

    public void createFixture(BBPolygonShape shape) {
        synchronized (world) {
            body.createFixture(shape, 0);
        }
    }

    public void createFixture(BBFixture.BBFixtureDef def) {
        synchronized (world) {
            body.createFixture(def);
            if (def.density > 0) {
                body.setType(BodyType.DYNAMIC);
            }
        }
    }

    public Vec2 getPosition() {
        return body.getPosition();
    }

    public Object getUserData() {
        return userData;
    }

    public BBBody getNext() {
        return wrapper(body.getNext());
    }

    static BBBody wrapper(Body body) {
        return body == null ? null : (BBBody) body.getUserData();
    }
}
