/*
 * Receives results from the SMS purchase SDK that TLCSActivity sets up and orders through. Status
 * 1001 counts as success: it reports the charge to TalkingData under the activity's pendingOrderId
 * and tells the activity's purchaseCallback "success" with code 1. Any other status reports
 * failure to that callback. The result text, with paycode and trade ID when present, only goes to
 * System.out, which the activity redirects to the log.
 */
package android.tlcs.main;

import android.content.Context;
import android.util.Log;

import com.tendcloud.tenddata.TDGAVirtualCurrency;

import java.util.HashMap;

import payment.sms.purchasesdk.OnPurchaseListener;
import payment.sms.purchasesdk.PurchaseManager;

public class IapListener implements OnPurchaseListener{

	private final String logTag = "IAPListener";//log的Tag
	private InitMessageHandler handler;
	private TLCSActivity activity;
	
	public IapListener(Context context ,InitMessageHandler initHandler){
		activity = (TLCSActivity) context;
		handler = initHandler;
	}
	
	@Override
	public void onInitFinish(int initStatus) {
		Log.d(logTag, "Init finish, status code = " + initStatus);
	}

	@Override
	public void onBillingFinish(int smsStatus, HashMap smsInfo) {
		Log.d(logTag, "billing finish, status code = " + smsStatus);
		String result = "订购结果：订购成功";
		// 1001 is the only status treated as success. Any other code takes the failure branch,
		// where PurchaseManager supplies the message text.
		if (smsStatus == 1001) {
			// 计费成功
			TDGAVirtualCurrency.onChargeSuccess(TLCSActivity.getInstance().pendingOrderId);
			// purchaseCallback and pendingOrderId are the values stored by the latest
			// requestPurchase call that reached the SDK.
			TLCSActivity.getInstance().purchaseCallback.onResultWithCode("购买成功!", 1);

			if (smsInfo != null) {
				// smsInfo is a raw map. Each value is cast to String and appended only when it is
				// non-null and not blank.
				String paycode = (String) smsInfo.get("Paycode");
				if ((paycode != null) && (paycode.trim().length() != 0)) {
					// 返回此次成功订购的paycode(计费点)
					result += ",Paycode:" + paycode;
				}
				String tradeID = (String) smsInfo.get("TradeID");
				if ((tradeID != null) && (tradeID.trim().length() != 0)) {
					// 返回此次销售的交易ID
					result += ",tradeid:" + tradeID;
				}
			}
		} else {
			// 交易失败
			TLCSActivity.getInstance().purchaseCallback.onResult("购买失败!");
			result = "订购结果：" + PurchaseManager.getResultMessage(smsStatus);
		}

		// 输出交易结果
		System.out.println(result);
	}
	
}
