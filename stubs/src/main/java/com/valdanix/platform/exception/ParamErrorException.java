// Stand-in for the maker's platform exceptions (see ErrorCodeException).
package com.valdanix.platform.exception;

import com.valdanix.platform.error.ErrorCode;

public class ParamErrorException extends ErrorCodeException {
    public ParamErrorException(ErrorCode errorCode, String argument) {
        super(errorCode, argument);
    }
}
