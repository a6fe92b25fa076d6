/*
 * Checks trace codes submitted for dispensed drugs and records warning logs. For each drug it
 * compares the number of codes with the dispensed quantity, looks the codes up through
 * SYTSystemService, and builds an identifier from each returned record to compare with the drug's
 * stored name. A tenant parameter can switch the whole check off. Mismatching records are grouped
 * by drug id, and each one gets a flat list of its codes before the map is returned.
 */
package com.eltavel.sdk.controller.syt;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.sdk.entity.SysDrugGiveWarningLogEntity;
import com.eltavel.sdk.entity.request.SysDrugEntity;
import com.eltavel.sdk.entity.syt.SytDto;
import com.eltavel.sdk.feign.sys.SysServiceFeign;
import com.eltavel.sdk.mapper.SysDrugGiveWarningLogMapper;
import com.eltavel.sdk.mapper.SysDrugMapper;
import com.eltavel.sdk.mapper.sys.SysParamMapper;
import com.eltavel.sdk.service.SYTSystemService;
import com.eltavel.sdk.util.CommonRequest;
import com.eltavel.sdk.util.ExceptionUtils;
import com.eltavel.sdk.util.JsonUtils;
import com.eltavel.sdk.util.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @className: SYTCheckController
 **/
@RestController
@RequestMapping("/syt/check")
public class SYTCheckController {
    private static final Logger log = LoggerFactory.getLogger(SYTCheckController.class);
    @Autowired
    public SysServiceFeign sysServiceFeign;

    @Autowired
    private CommonRequest commonRequest;

    @Autowired
    private SYTSystemService sytSystemService;

    @Autowired
    private SysDrugMapper sysDrugMapper;

    @Autowired
    private SysParamMapper sysParamMapper;

    @Autowired
    private SysDrugGiveWarningLogMapper sysDrugGiveWarningLogMapper;

    @RequestMapping("/send")
    public ResponseData check(@RequestBody JSONObject json){
        log.info("校验操作：1 ========== 发药检验开始；入参：处方号：{}；追溯码：{}" ,json.get("prescriptionNo"),JSONObject.toJSONString(json.get("drugList")));
        //校验系统配置是否校验，“0” 不校验
        String value = sysParamMapper.selectByNameReturnValue("drug_code_check",commonRequest.getTenant());
        // Only the exact value "0" disables checking; a missing parameter (null) or any other
        // value lets the check run.
        if ("0".equals(value)){
            log.info("校验操作：1-1 ========== 检查到当前系统配置不进行校验，跳出校验；");
            return ResponseData.success().data(new JSONObject());
        }

        // Holds drug id mapped to the code records whose identifier did not match; drugs with no
        // mismatch are never added.
        HashMap<String,List<JSONObject>> jsonMap  = new HashMap<>(5);
        // drugList maps drug id to a comma-separated code string, or "false" to skip that drug;
        // quantityList maps the same ids to dispensed quantities.
        HashMap<String,Object> map = JSONObject.parseObject(JSONObject.toJSONString(json.get("drugList")),HashMap.class);
        HashMap<String,Object> quantityMap = JSONObject.parseObject(JSONObject.toJSONString(json.get("quantityList")),HashMap.class);
        for (Map.Entry<String,Object> entry:map.entrySet()) {
            log.info("校验操作：2 ========== 开始循环入参：key(药品id)-{};value(追溯码)-{}" ,entry.getKey(),entry.getValue());
            if ("false".equals(String.valueOf(entry.getValue()))){
                log.info("校验操作：2-1 ========== 药品id：{}不进行追溯码上传。准备进行下一个药品追溯码校验；",entry.getKey());
                continue;
            }
            SysDrugEntity drugEntity = sysDrugMapper.select(entry.getKey(),commonRequest.getTenantString());
            // Counts comma-separated codes, e.g. "A,B,C" gives 3; Java's split drops trailing
            // empty pieces, so "A,B," counts 2.
            int codesLength = String.valueOf(entry.getValue()).split(",").length;
            // A drug id absent from quantityList becomes the string "null", which parseInt cannot
            // parse and rejects with a NumberFormatException.
            int quantity = Integer.parseInt(String.valueOf(quantityMap.get(entry.getKey())));
            log.info("校验操作：3 ========== 校验发药数和追溯码数量；发药数量：{}；追溯码数量：{}" ,quantity,codesLength);
            // The not-found condition is evaluated before the count comparison, whose message
            // reads the drug name from drugEntity.
            ExceptionUtils.createException(log,Objects.isNull(drugEntity),"药品ID："+entry.getKey()+"药品未找到或被停用");
            ExceptionUtils.createException(log,codesLength != quantity,"药品："+drugEntity.getDrugsName()+"追溯码数量异常；发药数量："+quantity+"；追溯码数量："+codesLength);
            log.info("校验操作：4 ========== 获取当前药品基本信息：{}",JSONObject.toJSONString(drugEntity));
            // Drugs whose importType is "1" pass after the count check, with no code lookup or
            // name matching.
            if ("1".equals(drugEntity.getImportType())){
                log.info("校验操作：4-1 ========== 检测到药品：{}-{}为进口药，准备进行下一药品追溯码校验",drugEntity.getId(),drugEntity.getDrugsName());
                continue;
            }
            log.info("校验操作：5 ========== 追溯码源数据{}",entry.getValue());
            // All spaces are removed from the code string before the lookup.
            SytDto sytDto = new SytDto(String.valueOf(entry.getValue()).replaceAll(" ","").trim());
            log.info("校验操作：6 ========== 查询追溯码明细；入参：{}",JSONObject.toJSONString(sytDto));
            JSONObject jsonObject = sytSystemService.inScanCodeInfo(sytDto);
            // Any msg_code other than "0" is a lookup failure, reported together with the drug
            // name and the returned msg_info.
            ExceptionUtils.createException(log,!"0".equals(String.valueOf(jsonObject.get("msg_code"))),drugEntity.getDrugsName()+"；"+String.valueOf(jsonObject.get("msg_info")));
            // The code records are read from the result.code_info array of the lookup response.
            JsonUtils arrayValue = JsonUtils.create(jsonObject).getObjectValue("result").getObjectValue("code_info").getArrayValue();
            ExceptionUtils.createException(log, CollectionUtils.isEmpty(arrayValue.getList()),drugEntity.getDrugsName()+":"+entry.getKey()+"未查询到追溯码信息");
            List<JSONObject> exceptionDrugList = new ArrayList<>();
            for (JSONObject codeInfo:arrayValue.getList()) {
                String prodId = String.valueOf(codeInfo.get("prod_id"));
                String physicName = String.valueOf(codeInfo.get("physic_name"));
                String prepnSpec = String.valueOf(codeInfo.get("prepn_spec"));
                String pkgSpec = String.valueOf(codeInfo.get("pkg_spec"));
                // Builds prod_id-physic_name-prepn_spec*pkg_spec; e.g. "P1", "Aspirin", "100mg",
                // "30" give "P1-Aspirin-100mg*30", which must equal the drug's stored name
                // exactly.
                String spliteName = prodId+"-"+physicName+"-"+prepnSpec+"*"+pkgSpec;
                log.info("校验操作：7 ========== 码上放心组合标识：{}",spliteName);
                log.info("校验操作：8 ========== 基本信息组合标识：{}",drugEntity.getSytDrugName());
                // Without a stored name nothing can be compared, so each record is skipped and the
                // drug is never reported as a mismatch.
                if (null == drugEntity.getSytDrugName()){
                    log.info("校验操作：8-3 ========== 药品{}-{}没有对饮的溯易通名称",drugEntity.getId(),drugEntity.getDrugsName());
                    continue;
                }
                if (!spliteName.equals(drugEntity.getSytDrugName())){
                    log.info("校验操作：8-1 ========== 匹配异常");
                    // The local drug name is added to the mismatching record so the caller can
                    // show which drug it belongs to.
                    codeInfo.put("drugsName",drugEntity.getDrugsName());
                    exceptionDrugList.add(codeInfo);
                }else {
                    log.info("校验操作：8-2 ========== 匹配正常");
                }
            }
            if (!exceptionDrugList.isEmpty()){
                jsonMap.put(drugEntity.getId(),exceptionDrugList);
            }

        }
        log.info("校验操作：8 ========== 校验完成：{}.....准备统计不匹配追溯码数量",jsonMap);
        //统计不匹配的追溯码数量
        for (Map.Entry<String,List<JSONObject>> entry:jsonMap.entrySet()) {
            for (JSONObject valueItem:entry.getValue()) {
                ArrayList<Object> codeList = new ArrayList<>();
                List<JSONObject> infoList = JsonUtils.create(valueItem).getObjectValue("produce_info_list").getArrayValue().getList();


                for (JSONObject item:infoList) {
                    List<JSONObject> codes = JsonUtils.create(item).getObjectValue("codes").getArrayValue().getList();
                    for (JSONObject code:codes) {
                        codeList.add(String.valueOf(code.get("code")));
                    }
                }

                valueItem.put("codeList",codeList);
            }
        }

        log.info("校验操作：9 ========== 统计完成：{}；校验结束",jsonMap);
        // An empty map means every checked drug matched, was skipped, or had no stored name to
        // compare.
        return ResponseData.success(jsonMap);
    }

    @RequestMapping("/give/warning/log")
    public ResponseData log(@RequestBody SysDrugGiveWarningLogEntity entity){
        // The creator id is taken from the request context and overrides any value sent in the
        // body before the insert.
        entity.setCreateId(commonRequest.getUserId());
        sysDrugGiveWarningLogMapper.insert(entity);
        return ResponseData.success(new ArrayList());
    }
}
