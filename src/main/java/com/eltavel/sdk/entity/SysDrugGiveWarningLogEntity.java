/*
 * One row of sys_drug_give_warning_log: a warning text for a prescription number and its creator
 * id, with the id assigned by the database.
 */
package com.eltavel.sdk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

@Data
@TableName("sys_drug_give_warning_log")
public class SysDrugGiveWarningLogEntity {

    @TableId(type = IdType.AUTO)
    private Long id;

    private String prescriptionNo;

    private String content;

    private String createId;
}
