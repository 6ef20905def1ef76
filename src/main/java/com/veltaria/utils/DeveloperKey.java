/*
 * Exposes one developer key string as a public compile-time constant.
 */
package com.veltaria.utils;

public class DeveloperKey {

	public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
}
