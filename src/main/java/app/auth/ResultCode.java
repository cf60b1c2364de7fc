/*
 * Lists outcome codes. toString shows a number only when the Integer constructor set one; for
 * example, ERROR_SESSION_EXPIRED prints as its name followed by its code in parentheses.
 */
package app.auth;

public enum ResultCode {

    /**
     * A literal 0 selects the int constructor, which ignores it: code stays null and hasNoCode is
     * false, so toString gives plain "SUCCESS". Integer.valueOf selects the Integer constructor
     * instead.
     */
    SUCCESS(0),

    CANCELLED(0),

    ERROR_GENERIC_NETWORK,
    ERROR_AVAILABLE_NETWORK,
    ERROR_NOT_FOUND,
    ERROR_NOT_FOUND_405,
    ERROR_UNAUTHORIZED_401,
    ERROR_SERVER,
    ERROR_TIMEOUT,
    ERROR_UNKNOWN,
    ERROR_UNKNOWN_MOCK,
    ERROR_AUTHENTICATION(Integer.valueOf(0x302)),
    ERROR_AUTHENTICATION_CODE(Integer.valueOf(0x305)),
    ERROR_SESSION_EXPIRED(Integer.valueOf(0x109)),
    ERROR_BLOCKED_ACCOUNT(Integer.valueOf(0x34b)),
    ERROR_WEB_SERVICE_VERSION(Integer.valueOf(0x315)),
    ERROR_PASSWORD_REQUIREMENTS_FAILED(Integer.valueOf(0x312)),
    ERROR_PASSWORD_ALREADY_DEFINED(Integer.valueOf(0x358)),

    NOT_FOUND;

    public Integer code;
    public final boolean hasNoCode;

    /**
     * Constructeur
     */
    private ResultCode() {
        // Constants declared without arguments, such as ERROR_TIMEOUT, get a null code and
        // hasNoCode true.
        hasNoCode = true;
    }

    /**
     * Constructeur
     *
     * @param code code PRM associé à la ResultCode
     */
    private ResultCode(Integer code) {
        this.code = code;
        hasNoCode = false;
    }

    /**
     * Constructeur sans code PRM
     */
    private ResultCode(int ignored) {
        hasNoCode = false;
    }

    @Override
    public final String toString() {
        return code == null ? super.toString() : super.toString() + "(" + code + ")";
    }
}
