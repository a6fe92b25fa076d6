/*
 * MyBatis-Plus mapper for table test, which TestServiceImpl queries and updates.
 */
package com.eltavel.sdk.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.sdk.entity.TestEntity;

public interface TestMapper extends BaseMapper<TestEntity> {
}
