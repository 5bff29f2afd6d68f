package com.newland.pdalibrary;

/**
 * The outcome of a sensor adjustment and the corners it found.
 */
public class AdjustResult {
	public int result;
	public int x1;
	public int y1;
	public int x2;
	public int y2;

	/**
	 * The fields are public and set straight from the arguments. Nothing checks the corners'
	 * order.
	 */
	public AdjustResult(int result, int x1, int y1, int x2, int y2) {
		this.result = result;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
