/*
 * STAND-IN for the XCL-Charts library, which no package registry serves: only the members the
 * app's chart views use, written here from those callers. 
 * The styles the app chooses.
 */
package org.xclcharts.renderer;

public class XEnum {

	/** How a series joins its points; the app's charts join them with straight lines. */
	public enum CrurveLineStyle {
		BEELINE
	}

	public enum LineStyle {
		SOLID
	}

	/** A dot for each point, or none. */
	public enum DotStyle {
		DOT, HIDE
	}
}
