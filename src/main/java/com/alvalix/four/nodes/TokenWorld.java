/*
 * Box2D world subclass whose constructor forwards gravity and the sleep flag unchanged.
 */
package com.alvalix.four.nodes;

import org.box2d.common.BBVec2;
import org.box2d.dynamics.BBWorld;

public class TokenWorld extends BBWorld {

	private TokenBody m_bodyList;

	public TokenWorld(BBVec2 gravity, boolean doSleep) {
		super(gravity, doSleep);
	}

}
