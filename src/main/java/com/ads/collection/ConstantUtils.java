/*
 * Key names shared by the server parser, the cache writer and the cache reader, so the cache file
 * uses the same keys as the server entries. VERSION, APP_VERSION, NOTIFICATION and PRIORITY are
 * read from the top-level "ads" object, and the rest from each data entry.
 */
package com.ads.collection;

public class ConstantUtils {

	public static final String PACKAGE_LINK ="aff_link";
	public static final String AMOUNT ="amount";
	public static final String PRIORITY = "priority";

	public static final String VERSION = "version";
	public static final String PACKAGE_NAME ="app_package";
	public static final String NAME ="app_name";
	public static final String ID ="unique_id";
	public static final String ICON_URL = "app_thumb";
	public static final String CONNECTIVITY = "connectivity";
	public static final String INSTRUCTION = "instruction";
	public static final String APP_VERSION = "app_version";
	public static final String NOTIFICATION = "notify";
	public static final String RUN_STATUS = "run_status";
	public static final String TRAFFIC_TYPE = "traffic_type";
	public static final String NETWORK_INFO = "network_info";

}
