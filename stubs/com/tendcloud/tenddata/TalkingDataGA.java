package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Stand-in for TalkingData's game analytics (com.tendcloud.tenddata): it records each call in calls. */
public class TalkingDataGA {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void init(Context context, String appId, String channel) { calls.add("init " + appId + " " + channel); }
	public static void onPause(Activity activity) { calls.add("onPause"); }
	public static void onResume(Activity activity) { calls.add("onResume"); }
	public static void onEvent(String event, Map map) { calls.add("onEvent " + event + " " + map); }
}
