package com.stats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the billing SDK's usage report (com.stats): it records each call in calls. */
public class StatsReporter {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void reportInit(String channel, String appId, String deviceId) {
		calls.add("reportInit " + channel + " " + appId + " " + deviceId);
	}
}
