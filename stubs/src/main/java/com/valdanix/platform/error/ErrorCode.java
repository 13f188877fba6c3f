// Stand-in for the maker's platform error codes: the codes DMS reports, each with a message
// format that takes one argument where it has a %s.
package com.valdanix.platform.error;

public enum ErrorCode {
    SERVER_ERROR(500, "server error"),
    PARAM_EMPTY(1001, "parameter %s must not be empty"),
    API_ERROR(1002, "api call failed: %s");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
