/*
 * STAND-IN for the XCL-Charts library, which no package registry serves: only the members the
 * app's chart views use, written here from those callers. 
 * Arithmetic on screen coordinates and axis values.
 */
package org.xclcharts.common;

public class MathHelper {

	private static final MathHelper INSTANCE = new MathHelper();

	public static MathHelper getInstance() {
		return INSTANCE;
	}

	public float add(float a, float b) {
		return a + b;
	}

	public double add(double a, double b) {
		return a + b;
	}

	public float sub(float a, float b) {
		return a - b;
	}

	/** a / b, or 0 when b is 0. */
	public float div(float a, float b) {
		return b == 0 ? 0 : a / b;
	}
}
