package com.eltavel.sdk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * A prescription of table test; status 0 = not yet sent, 1 = sent.
 */
@Data
@TableName("test")
public class TestEntity {

    @TableId(type = IdType.AUTO)
    private Long id;

    private String serialNo;

    private String name;

    private Integer status;
}
