/*
 * STAND-IN for the XCL-Charts library, which no package registry serves: only the members the
 * app's chart views use, written here from those callers. 
 * Turns a point's value into its label.
 */
package org.xclcharts.common;

public interface IFormatterTextCallBack {

	String textFormatter(String value);
}
