package mm.sms.purchasesdk.auth;

/** Stand-in for the SMS billing SDK's order authorisation data (mm.sms.purchasesdk.auth). */
public class AuthInfo {
}
