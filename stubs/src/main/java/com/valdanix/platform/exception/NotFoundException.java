// Stand-in for the maker's platform exceptions (see ErrorCodeException).
package com.valdanix.platform.exception;

import com.valdanix.platform.error.ErrorCode;

public class NotFoundException extends ErrorCodeException {
    public NotFoundException(ErrorCode errorCode, String argument) {
        super(errorCode, argument);
    }
}
