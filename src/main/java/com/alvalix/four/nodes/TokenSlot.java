/*
 * One board cell: its rectangle, the player holding it (-1 when empty), and flags for availability
 * and for a winning line. fillSlot and clearSlot keep player and available in step.
 */
package com.alvalix.four.nodes;

public class TokenSlot {

	public boolean available = true;
	public boolean winner = false;

	public float jPadding = 0;
	public float iPadding = 0;
	public float width = 0;
	public float height = 0;
	public float x = 0;
	public float y = 0;

	public int player = -1;
	
	public TokenSlot(float width, float height, float x, float y) {
		this.x = x;
		this.y = y;
		this.width = width + iPadding;
		this.height = height + jPadding;
		
	}

	public void fillSlot(int player) {
		this.player = player;
		this.available = false;
	}

	public void clearSlot() {
		this.player = -1;
		this.available = true;
	}

	/**
	 * Half-open rectangle test: with x=10 and width=20, x=30 is outside. A slot with zero width or
	 * height contains nothing.
	 */
	boolean contains(float x, float y) {
		return ((this.width > 0) && (this.height > 0) && (x >= this.x)
				&& (x < this.x + this.width) && (y >= this.y) && (y < this.y
				+ this.height));
	}

	/**
	 * Checks only y: with y=100 and height=40 it is true for any y below 120.
	 */
	boolean outOfBox(float y) {
		return ((this.width > 0) && (this.height > 0)
				&& (y < this.y + (this.height / 2)));
	}

	public void setijPadding(int i, int j) {
		iPadding = i;
		jPadding = j;
	}

}
