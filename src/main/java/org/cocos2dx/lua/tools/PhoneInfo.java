/*
 * Plain holder for device identity fields and the screen height and width.
 */
package org.cocos2dx.lua.tools;

public class PhoneInfo {
	public String device;
	public String mobile;
	public String imsi;
	public String brand;
	public String model;
	public String androidId;
	public int height;
	public int width;
}
