/*
 * Server-relative endpoint paths grouped by feature, with a query path and a save path for each.
 * Every value begins with "/" and has no host, so callers must prefix a base address.
 */
package com.velrotor.appstore.common;

public class Urls {
	
	/**
	 * Paths for the same feature share one directory, for example verify/query.py and
	 * verify/saveOrUpdate.py.
	 */
	public static final String URL_VERIFY_QUERY = "/iptv/verify/query.py";

	public static final String URL_CROSS_QUERY = "/iptv/rank/crossquery.py";

	public static final String URL_INTERNAL_QUERY = "/iptv/internal/query.py";
	
	public static final String URL_OTHER_QUERY = "/iptv/aidother/query.py";
	
	public static final String URL_MODERANK_QUERY = "/iptv/moderank/query.py";
	
	public static final String URL_RANK_QUERY = "/iptv/rank/query.py";

	public static final String URL_LOTTERY_QUERY = "/iptv/lottery/query.py";
	
	public static final String URL_PROPS_QUERY = "/iptv/order/query.py";
	
	public static final String URL_SYSTIME_QUERY = "/iptv/systime/query.py";
	
	public static final String URL_PROPS_ORDER = "/iptv/order/order.py";
	
	public static final String URL_PROPS_UPDATE = "/iptv/order/update.py";
	
	public static final String URL_VERIFY_SAVE = "/iptv/verify/saveOrUpdate.py";

	public static final String URL_OTHER_SAVE = "/iptv/aidother/saveOrUpdate.py";
	
	public static final String URL_MODERANK_SAVE = "/iptv/moderank/saveOrUpdate.py";

	/**
	 * Rank and cross-rank saves both sit under the rank directory but use separate scripts, so
	 * they are not interchangeable.
	 */
	public static final String URL_RANK_SAVE = "/iptv/rank/rankSaveOrUpdate.py";
	
	public static final String URL_CROSS_SAVE = "/iptv/rank/crossSavaOrUpdate.py";

	public static final String URL_INTERNAL_SAVE = "/iptv/internal/saveOrUpdate.py";
}
