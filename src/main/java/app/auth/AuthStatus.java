package app.auth;

/**
 * Status of an authentication step as carried in AuthResult.code.
 */
public enum AuthStatus {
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
    FA_CAPTCHA
}
