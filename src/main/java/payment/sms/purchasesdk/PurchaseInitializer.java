/*
 * Prepares the SMS purchase flow and routes its outcomes. checkInit runs once per process: it
 * records package and device details, reads and verifies a config XML, and stores the ProgramId,
 * channel and Channelcode it finds in PreferenceStore. checkAppKeys then confirms that credentials
 * are present. dispatchResult and handleOrderResult turn result codes into listener calls, dialogs
 * or handler messages, and both close the current task through TaskState.
 */
package payment.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import mm.sms.purchasesdk.ui.DialogController;
import mm.sms.purchasesdk.util.AppConfig;
import mm.sms.purchasesdk.util.DeviceChecker;
import mm.sms.purchasesdk.util.DeviceUtils;
import mm.sms.purchasesdk.util.PreferenceStore;
import mm.sms.purchasesdk.util.SdkLog;
import mm.sms.purchasesdk.fingerprint.AppFingerprint;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.verify.AuthVerifier;
import mm.sms.purchasesdk.task.TaskState;
import mm.sms.purchasesdk.config.ConfigReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PurchaseInitializer {
	private static final String TAG = PurchaseInitializer.class.getSimpleName();
	
	/**
	 * Process-wide flag; once it is true, checkInit skips all setup and returns 0 straight away.
	 */
	private static boolean initialized = false;
	
	/**
	 * Returns 0 on success, 1200 when the config cannot be parsed or lacks the required tags, and
	 * 1105 when PreferenceStore is not ready after setup.
	 */
	public static int checkInit(Context context) {
		int result = 0;
		if(!initialized) {
			String pName = context.getPackageName();
			AppConfig.setPackageName(pName);
			PreferenceStore.setDeviceInfo(DeviceUtils.getDeviceInfo(context));
			

			PreferenceStore.setDeviceChecked(Boolean.valueOf(DeviceChecker.check(context)));
			
			AppFingerprint.init();
			
			
			
			// A null config is recorded as missing, but setup continues to the readiness check
			// rather than returning early.
			String configXml = ConfigReader.read();
			if(configXml == null) {
				PreferenceStore.setConfigMissing(Boolean.valueOf(true));
			} else {
				String verifyResult = AuthVerifier.verifyConfig(configXml);
				// A null or blank verification result marks the config as missing and returns 0
				// with initialized set, so no later call parses the XML.
				if(verifyResult != null && verifyResult.trim().length() > 0) {
					PreferenceStore.setConfigMissing(Boolean.valueOf(false));
					
					try {
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						XmlPullParser xmlPullParser = factory.newPullParser();
						byte b[] = configXml.getBytes();
						InputStream ins = new ByteArrayInputStream(b);
						xmlPullParser.setInput(ins, "utf-8");
						String aProgramId = "";
						String aChannelcode = "";
						String achannel = "";
						int eventType = xmlPullParser.getEventType();
						int readCount = 0;
						// Walks the pull events until END_DOCUMENT; only START_TAG events are
						// inspected, and next() advances after every event.
						while(true) {
							if(eventType == XmlPullParser.END_DOCUMENT) {
								break;
							} else {
								switch(eventType) {
								case XmlPullParser.START_TAG:
									String tagName=xmlPullParser.getName();
									if ("ProgramId".equals(tagName)) {
										aProgramId = xmlPullParser.nextText();
										SdkLog.debug(TAG, "aProgramId = " + aProgramId);
										
										PreferenceStore.setProgramId(IdentifyApp.decryptPapaya(aProgramId));
										SdkLog.debug(TAG, "aProgramId = " + IdentifyApp.decryptPapaya(aProgramId));
										// readCount weights ProgramId as 1 and channel as 2, so
										// one of each gives 3; Channelcode adds nothing.
										readCount += 1;
									} else if("channel".equals(tagName)) {
										achannel = xmlPullParser.nextText();
										SdkLog.debug(TAG, "achannel = " +  achannel);
										PreferenceStore.setChannel(achannel);
										readCount += 2;
									} else if("Channelcode".equals(tagName)) {
										aChannelcode = xmlPullParser.nextText();
										SdkLog.debug(TAG, "aChannelcode = " + aChannelcode);
										PreferenceStore.setChannelCode(IdentifyApp.decryptPapaya(aChannelcode));
										SdkLog.debug(TAG, "aProgramId = " + IdentifyApp.decryptPapaya(aChannelcode));
									}
									break;

								default:
									break;
								}
								
								eventType = xmlPullParser.next();
							} 
						}
						// Any total other than 3 fails; for example, a config with ProgramId but
						// no channel gives 1 and returns 1200 before the readiness check.
						if(readCount != 3) {
							return 1200;
						}
					} catch(XmlPullParserException ex) {
						SdkLog.error(TAG, "failed to read mmiap.xml excepiton. ", ex);
						return 1200;
					} catch(IOException ex) {
						SdkLog.error(TAG, "failed to read mmiap.xml. io excetion ", ex);
						return 1200;
					}
				} else {
					PreferenceStore.setConfigMissing(Boolean.valueOf(true));	
					initialized = true;
					return result;
				}
			}
			
			
			// initialized is set only when the store reports ready, so a 1105 result lets the next
			// call run the full setup again.
			if(!PreferenceStore.isReady()){
				result = 1105;
			} else {
				initialized = true;				
			}
		}	
		return result;
	}

	
	/**
	 * Ends and clears the current task before reporting, so the listener or handler sees no task
	 * in progress.
	 */
	public static void dispatchResult(Handler purchaseHandler,
			Handler taskHandler, PurchaseOrder purchaseOrder, int code) {
		TaskState.end();
		
		TaskState.clear();
		switch (PreferenceStore.taskType) {
		case 0:
			// During init tasks, the given code is passed through when the store is ready or SMS
			// is not ready; otherwise init reports 1000.
			if(PreferenceStore.isReady() || !PreferenceStore.isSmsReady()){
				purchaseOrder.onInitFinish(code);
			} else {
				purchaseOrder.onInitFinish(1000);
			}
			break;
		// For order tasks, a what=2 message with arg1 0 carrying the order is posted to
		// purchaseHandler, whatever the code is.
		case 2:
			if (code == 1000) {
				Message msg = purchaseHandler.obtainMessage();
				msg.what = 2;
				msg.obj = purchaseOrder;
				msg.arg1 = 0;
				msg.sendToTarget();
			} else {
				Message msg = purchaseHandler.obtainMessage();
				msg.what = 2;
				msg.obj = purchaseOrder;
				msg.arg1 = 0;
				msg.sendToTarget();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns 1101 when the stored app id or key is null or blank, and 1000 once both are present.
	 * On success the credentials are stored again and the device check is repeated.
	 */
	public static int checkAppKeys(Context context) {
		String appId = PreferenceStore.getAppId();
		String appKey = PreferenceStore.getAppKey();
		int code = 0;
		if(appId == null || appId.trim().length() == 0) {
			SdkLog.info("PurchaseInternal", "appid is null");
			code = 1101;
		} else if (appKey == null || appKey.trim().length() == 0) {
			SdkLog.info("PurchaseInternal", "appkey is null");
			code = 1101;
		} else {
			PreferenceStore.setAppInfo(appId, appKey);
			
			PreferenceStore.setDeviceChecked(Boolean.valueOf(DeviceChecker.check(context)));
			code = 1000;
		}
		return code;
	}
	
    /**
     * Stores the code as the last result before branching, so dialogs and listeners read the same
     * value.
     */
    public static void handleOrderResult(Handler purchaseHandler, Handler taskHandler, PurchaseOrder purchaseOrder, int code)
    {        
        PreferenceStore.setLastCode(code);
        switch(code)
        {
        // Codes 1001 and 1214 show their dialog with the stored paycode and trade id attached.
        case 1001: 
        case 1214:
        	HashMap extra = new HashMap();
            extra.put("Paycode", PreferenceStore.getPaycode());
            extra.put("TradeID", PreferenceStore.getTradeId());
            purchaseOrder.showDialog(code, extra);
            break;
        // Code 1202 opens the auth dialog with the shared AuthInfo held by the task thread.
        case 1202:
        	DialogController.getInstance().showAuthDialog(
        			purchaseHandler, 
        			taskHandler, 
        			purchaseOrder, 
        			PurchaseTaskThread.getAuthInfo()
        			);
        	break;
        default:
        	   // Other codes show a dialog whose extras map is empty in debug mode and null
        	   // otherwise.
        	   HashMap map = null;
               if(PurchaseTaskThread.isDebug())
               {
                  map = new HashMap();                
               }
               SdkLog.info("PurchaseInternal", " order fail =" + code);
               purchaseOrder.showDialog(code, map);
               break;        	
        }
        
		// The task is ended and cleared after every branch, including the dialog paths.
		TaskState.end();
		TaskState.clear();
    }	
}
