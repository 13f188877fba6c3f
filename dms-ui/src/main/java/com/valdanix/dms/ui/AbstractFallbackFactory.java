/*
 * Base for Feign fallback factories: it gives subclasses a logger named after the concrete class
 * and builds the failed Result their fallbacks return.
 */
package com.valdanix.dms.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFallbackFactory {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * The cause's message is formatted into the API_ERROR message template, so callers get a
     * failed Result instead of an exception.
     */
    protected Result getDefaultResult(Throwable throwable) {
        return Result.newFaild(ErrorCode.API_ERROR.getCode(),
                String.format(ErrorCode.API_ERROR.getMessage(), throwable.getMessage()));
    }
}
