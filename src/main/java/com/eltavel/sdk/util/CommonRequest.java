/*
 * Reads the tenant and user id headers of the HTTP request bound to the current thread; getTenant
 * also parses the tenant into an Integer.
 */
package com.eltavel.sdk.util;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Reads the caller's tenant and user from the headers of the current request.
 */
@Component
public class CommonRequest {

    public Integer getTenant() {
        String tenant = getTenantString();
        // A missing header gives null, while a non-numeric value such as "abc" throws
        // NumberFormatException.
        return tenant == null ? null : Integer.valueOf(tenant);
    }

    public String getTenantString() {
        return header("tenant");
    }

    public String getUserId() {
        return header("userId");
    }

    private String header(String name) {
        // Throws IllegalStateException when no request is bound, as on a scheduled thread.
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getHeader(name);
    }
}
