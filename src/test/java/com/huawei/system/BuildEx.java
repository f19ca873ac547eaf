package com.huawei.system;

/** The brand class of a Huawei device, as HwMatchPhone finds it there; tests set the brand. */
public class BuildEx {
	/**
	 * Static, so a brand one test sets stays for the next unless reset.
	 */
	public static String brand;

	public static String getOsBrand() {
		return brand;
	}
}
