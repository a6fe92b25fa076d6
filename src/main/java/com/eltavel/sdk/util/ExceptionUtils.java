/*
 * Lets code stop a request in one call: createException logs the message and throws CheckException
 * when the condition is true. The handler then turns that exception into a code-500 ResponseData
 * carrying the same message.
 */
package com.eltavel.sdk.util;

import org.slf4j.Logger;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Stops a request when a check fails; the caller gets a failed ResponseData.
 */
@RestControllerAdvice
public class ExceptionUtils {

    public static void createException(Logger log, boolean condition, String message) {
        if (condition) {
            log.error(message);
            throw new CheckException(message);
        }
    }

    @ExceptionHandler(CheckException.class)
    public ResponseData handle(CheckException e) {
        return ResponseData.fail(e.getMessage());
    }

    public static class CheckException extends RuntimeException {
        CheckException(String message) {
            super(message);
        }
    }
}
