package org.box2d.collision.shapes;

import org.jbox2d.collision.shapes.PolygonShape;

/** Stand-in for the Box2D port's polygon shape: a JBox2D PolygonShape (setAsBox, setAsEdge). */
public class BBPolygonShape extends PolygonShape {
}
