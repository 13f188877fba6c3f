/*
 * Spring controller advice that turns exceptions thrown from controllers into Result failure
 * bodies. The three platform exceptions return their own code and message and are logged at info
 * level. A missing request parameter returns PARAM_EMPTY. Any other exception is logged at error
 * level with the request URI, method and parameters, and returns SERVER_ERROR. Spring picks the
 * most specific matching handler, so the four listed types go to the first method rather than the
 * catch-all.
 */
package com.valdanix.dms.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ErrorCodeException;
import com.valdanix.platform.exception.NotFoundException;
import com.valdanix.platform.exception.ParamErrorException;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class ControllerInterceptor {
    
    private Logger logger = LoggerFactory.getLogger(ControllerInterceptor.class);

    @ExceptionHandler({ ParamErrorException.class, NotFoundException.class, ErrorCodeException.class,
        MissingServletRequestParameterException.class })
    @ResponseBody
    public Result<?> parameterExceptionHandler(Exception e) {
        if (e instanceof ParamErrorException) {
            ParamErrorException pee = (ParamErrorException) e;
            logger.info(pee.getMessage());
            return Result.newFaild(pee.getCode(), pee.getMessage());
        }else if (e instanceof NotFoundException) {
            NotFoundException nfe = (NotFoundException)e;
            logger.info(nfe.getMessage());
            return Result.newFaild(nfe.getCode(), nfe.getMessage());
        }else if (e instanceof ErrorCodeException) {
            ErrorCodeException ece = (ErrorCodeException) e;
            logger.info(ece.getMessage());
            return Result.newFaild(ece.getCode(), ece.getMessage());
        }else {
            // Only the four listed types reach this method, so anything left after the three
            // checks is the missing-parameter exception and the cast holds. The message is
            // formatted by building a ParamErrorException around the parameter name, and this case
            // is not logged.
            MissingServletRequestParameterException msr = (MissingServletRequestParameterException)e;
            return Result.newFaild(ErrorCode.PARAM_EMPTY.getCode(), new ParamErrorException(ErrorCode.PARAM_EMPTY, msr.getParameterName()).getMessage());
        }
    }

    @ExceptionHandler(Exception.class)
    @ResponseBody
    public Result<?> exceptionHandler(HttpServletRequest request, Exception e) {
        // The parameter map is serialized to JSON so that multi-valued parameters appear in full
        // in the log.
        logger.error("request uri: " + request.getRequestURI() + ", request method: " + request.getMethod() +
                ", paramter values: " + JSON.toJSON(request.getParameterMap()), e);
        // An exception with message "x" yields the SERVER_ERROR message followed by ": x". A null
        // message is concatenated as ": null".
        return Result.newFaild(ErrorCode.SERVER_ERROR.getCode(), ErrorCode.SERVER_ERROR.getMessage() + ": " + e.getMessage());
    }
}
