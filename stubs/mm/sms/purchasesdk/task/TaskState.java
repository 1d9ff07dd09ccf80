package mm.sms.purchasesdk.task;

/** Stand-in for the SMS billing SDK's task state (mm.sms.purchasesdk.task): the step running, 0 when idle. */
public class TaskState {
	public static int state;
	private static boolean running;

	public static void begin() { running = true; }
	public static void end() { running = false; }
	public static void clear() { state = 0; }
}
