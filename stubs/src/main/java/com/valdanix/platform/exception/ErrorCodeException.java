// Stand-in for the maker's platform exceptions: an error with an ErrorCode, its message built
// from the code's message format and the argument.
package com.valdanix.platform.exception;

import com.valdanix.platform.error.ErrorCode;

public class ErrorCodeException extends RuntimeException {
    private final int code;

    public ErrorCodeException(ErrorCode errorCode, String argument) {
        super(String.format(errorCode.getMessage(), argument));
        this.code = errorCode.getCode();
    }

    public int getCode() {
        return code;
    }
}
