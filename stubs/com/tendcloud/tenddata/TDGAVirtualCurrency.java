package com.tendcloud.tenddata;

/** Stand-in for TalkingData's charge tracking (com.tendcloud.tenddata): it records each call in TalkingDataGA.calls. */
public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, double amount, String currency,
			double virtualAmount, String payType) {
		TalkingDataGA.calls.add("onChargeRequest " + orderId + " " + iapId + " " + amount + " " + currency + " "
				+ virtualAmount + " " + payType);
	}

	public static void onChargeSuccess(String orderId) { TalkingDataGA.calls.add("onChargeSuccess " + orderId); }
}
