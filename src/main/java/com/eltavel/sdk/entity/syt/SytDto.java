package com.eltavel.sdk.entity.syt;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The trace codes, comma-separated, looked up on the trace-code platform.
 */
@Data
@AllArgsConstructor
public class SytDto {

    private String codes;
}
