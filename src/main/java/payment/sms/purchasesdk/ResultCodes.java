/*
 * Keeps one static last code with plain get and set, and turns the known codes into fixed
 * messages.
 */
package payment.sms.purchasesdk;

/**
 * Result codes of the SMS purchase steps and their messages. The code of the last auth or order
 * step is kept here: PurchaseTaskThread sets it and reads it back into its messages.
 */
public class ResultCodes {
	private static int code = 0;

	public static void setCode(int c) {
		code = c;
	}

	public static int getCode() {
		return code;
	}

	public static String getMessage(int c) {
		switch (c) {
		case 1000:
			return "初始化成功";
		case 1001:
			return "订购成功";
		case 1101:
			return "应用信息错误";
		case 1104:
			return "短信发送提示";
		case 1105:
			return "初始化未完成";
		case 1200:
			return "配置文件错误";
		case 1201:
			return "订购失败";
		case 1202:
			return "请确认订购";
		case 1214:
			return "已订购";
		default:
			// Any other code gets a generic text with the number added, so getMessage(1300) ends
			// in 1300.
			return "未知错误" + c;
		}
	}
}
