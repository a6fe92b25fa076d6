package com.eltavel.sdk.mapper;

import com.eltavel.sdk.entity.request.SysDrugEntity;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface SysDrugMapper {

    /** The enabled drug of that id and tenant, or null. */
    @Select("SELECT * FROM sys_drug WHERE id = #{id} AND tenant_id = #{tenant} AND status = 1")
    SysDrugEntity select(@Param("id") String id, @Param("tenant") String tenant);
}
