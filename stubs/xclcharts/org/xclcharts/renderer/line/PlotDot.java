/*
 * STAND-IN for the XCL-Charts library, which no package registry serves: only the members the
 * app's chart views use, written here from those callers. 
 * The dot drawn at a point.
 */
package org.xclcharts.renderer.line;

public class PlotDot {

	private float dotRadius = 5;

	public float getDotRadius() {
		return dotRadius;
	}
}
