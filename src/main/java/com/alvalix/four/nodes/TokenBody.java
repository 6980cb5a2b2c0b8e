/*
 * Box2D body with an added public move flag; construction passes straight through.
 */
package com.alvalix.four.nodes;

import org.box2d.dynamics.BBBody;
import org.box2d.dynamics.BBWorld;

public class TokenBody extends BBBody {
	
	public boolean move = false;

	public TokenBody(BBBodyDef bd, BBWorld world) {
		super(bd, world);
	}
	
}
