/*
 * MyBatis-Plus mapper giving basic insert, select, update and delete on the warning log.
 */
package com.eltavel.sdk.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.sdk.entity.SysDrugGiveWarningLogEntity;

public interface SysDrugGiveWarningLogMapper extends BaseMapper<SysDrugGiveWarningLogEntity> {
}
