/*
 * Reads a setting's value by name for one tenant from sys_param, giving null when no row matches.
 */
package com.eltavel.sdk.mapper.sys;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface SysParamMapper {

    @Select("SELECT value FROM sys_param WHERE name = #{name} AND tenant_id = #{tenant}")
    String selectByNameReturnValue(@Param("name") String name, @Param("tenant") Integer tenant);
}
