package com.eltavel.sdk.feign.sys;

import com.eltavel.sdk.entity.request.SysDrugEntity;
import com.eltavel.sdk.util.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;

/**
 * The system service, which holds the drug dictionary.
 */
@FeignClient(name = "sys-service", url = "${sys-service.url}")
public interface SysServiceFeign {

    /** The drug with the entity's id for that tenant; data is null when there is none. */
    @PostMapping("/sys/drug/idDetails")
    ResponseData<SysDrugEntity> drugIdDetails(@RequestBody SysDrugEntity entity, @RequestHeader("tenant") Integer tenantId);
}
