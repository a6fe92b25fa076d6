package com.eltavel.sdk.entity.request;

import lombok.Data;

/**
 * A drug of table sys_drug; importType "1" marks an imported drug, status 1 an enabled one.
 */
@Data
public class SysDrugEntity {

    private String id;

    private Integer tenantId;

    private String drugsName;

    private String importType;

    private String sytDrugName;

    private Integer status;
}
