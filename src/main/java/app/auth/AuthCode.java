/*
 * Step and result codes of the sign-in flow. The static fields below are extra names for existing
 * constants, not new values. PHONE == SMS_CODE is true and switch treats them alike, but
 * PHONE.name() returns "SMS_CODE". values() holds only the declared constants.
 */
package app.auth;

/**
 * Status of an authentication step as carried in AuthResult.code.
 */
public enum AuthCode {
    SUCCESS,
    ERROR,

    ENTER_LOGIN,
    EMAIL_CODE,
    PASSWORD,
    PUSH,
    RESERVE_CODE,
    SMS_CODE,
    CODE_GEN,
    CAPTCHA,
    SELECT_ANOTHER,

    HZ,
    FA_SMS,
    FA_APP,
    FA_PHONE_MASK,
    FA_REDIRECT,
    FA_CAPTCHA;

    // The names the screens use for the verification steps and results.
    public static final AuthCode VERIFICATION_SMS = SMS_CODE;
    public static final AuthCode VERIFICATION_EMAIL = EMAIL_CODE;
    public static final AuthCode VERIFICATION_PUSH = PUSH;
    public static final AuthCode VERIFICATION_CODEGEN = CODE_GEN;
    public static final AuthCode VERIFICATION_RESERVE_CODE = RESERVE_CODE;
    public static final AuthCode PHONE = SMS_CODE;
    public static final AuthCode MESSAGE = EMAIL_CODE;
    public static final AuthCode MESSAGES = PUSH;
    public static final AuthCode CODE = CODE_GEN;
    public static final AuthCode EXPIRED = RESERVE_CODE;
    public static final AuthCode CODEWRONG = SELECT_ANOTHER;
    public static final AuthCode VALIDATE = HZ;
}
