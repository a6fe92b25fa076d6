/*
 * Provides test endpoints and one scheduled job that hand their work to TestService, a Feign
 * client and MyBatis-Plus queries, with @DS choosing the named dynamic data source for each call.
 * The endpoints cover re-uploading records by serial number, sending prescriptions, listing and
 * saving TestEntity rows, and fetching one drug remotely for the current tenant. A standalone main
 * method draws a random set of numbers and logs them.
 */
package com.eltavel.sdk.controller;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.sdk.entity.TestEntity;
import com.eltavel.sdk.entity.request.SysDrugEntity;
import com.eltavel.sdk.feign.sys.SysServiceFeign;
import com.eltavel.sdk.service.TestService;
import com.eltavel.sdk.util.CommonRequest;
import com.eltavel.sdk.util.ResponseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/test")
@RequiredArgsConstructor
public class TestController {

    private final static Logger logger = LoggerFactory.getLogger(TestController.class);

    private final TestService testService;

    private final SysServiceFeign sysServiceFeign;

    private final CommonRequest commonRequest;

    /**
     * Passes the posted serial numbers straight to the service and returns plain success, without
     * reporting per-item results.
     */
    @RequestMapping("/re/upload/data")
    public ResponseData reUploadData(@RequestBody List<String> serialNoList) {
        testService.reUploadData(serialNoList);
        return ResponseData.success();
    }

    /**
     * The cron expression fires at minute 0 and minute 30 of every hour, and the same method can
     * also be called over HTTP.
     */
    @RequestMapping("/tt/mail")
    @DS("mysql")
    @Scheduled(cron = "0 0/30 * * * ? ")
    public void sendSinglePrescription() {
        testService.sendSinglePrescription();
    }

    @GetMapping("/pageList")
    @DS("mysql")
    public ResponseData<TestEntity> pageList() {
        // An empty lambdaQuery adds no conditions, so every TestEntity row in the "mysql" source
        // is returned.
        List<TestEntity> list = testService.list(Wrappers.<TestEntity>lambdaQuery());
        logger.info("集合" + list);
        return ResponseData.success(list);
    }
    @GetMapping("/pageListMysql2")
    @DS("mysql2")
    public ResponseData<TestEntity> pageListMysql2() {
        // Runs the same unconditioned query as pageList, but against the "mysql2" source, so the
        // two endpoints can be compared.
        List<TestEntity> list = testService.list(Wrappers.<TestEntity>lambdaQuery());
        logger.info("集合" + list);
        return ResponseData.success(list);
    }


    @GetMapping("/list")
    @DS("mysql")
    public ResponseData<TestEntity> list(TestEntity entity) {
        List<TestEntity> list = testService.getList(entity);
        return ResponseData.success(list);
    }

    @PostMapping(value = "/saveTest")
    @DS("mysql")
    public ResponseData saveTest(@RequestBody TestEntity entity) {
        // MyBatis-Plus saveOrUpdate updates the row when the entity's id matches an existing
        // record and inserts it otherwise; the boolean reports whether that write succeeded.
        boolean b = testService.saveOrUpdate(entity);
        logger.info("插入成功" + b);
        return ResponseData.success(b);
    }

    @PostMapping(value = "/listFeign")
    @DS("mysql")
    public ResponseData<SysDrugEntity> listFeign(@RequestBody SysDrugEntity entity) {
        // The tenant id comes from the current request context and is sent with the query, so the
        // remote lookup is scoped to that tenant.
        Integer tenantId = commonRequest.getTenant();
        ResponseData<SysDrugEntity> sysDrugEntityResponseData = sysServiceFeign.drugIdDetails(entity, tenantId);
        // Only the data payload of the remote response is kept and re-wrapped in a fresh success
        // response.
        SysDrugEntity data = sysDrugEntityResponseData.getData();
        logger.info("查询" + data);
        return ResponseData.success(data);
    }

    /**
     * Draws six distinct numbers from 1 to 33 and one from 1 to 16, then logs them.
     */
    public static void main(String[] args) {
            // 使用Random类生成随机数
            Random random = new Random();

            // 生成6个红色球号码
            Set<Integer> redBalls = new HashSet<>();
            // Adding to a set discards repeats, so the loop keeps drawing until six distinct
            // values are held.
            while (redBalls.size() < 6) {
                // nextInt(33) yields 0 to 32, so adding 1 gives the range 1 to 33; likewise
                // nextInt(16) + 1 gives 1 to 16.
                int number = random.nextInt(33) + 1;
                redBalls.add(number);
            }

            // 将红色球号码转换为有序列表
            List<Integer> sortedRedBalls = new ArrayList<>(redBalls);
            // HashSet iteration order is unspecified, so the values are copied to a list and
            // sorted ascending before logging.
            Collections.sort(sortedRedBalls);

            // 生成1个蓝色球号码
            int blueBall = random.nextInt(16) + 1;

            // 创建一个Map对象来存储生成的号码
            Map<String, Object> result = new HashMap<>();
            result.put("redBalls", sortedRedBalls);
            result.put("blueBall", blueBall);

                // 打印结果
        logger.info("红色球 redBalls:" + sortedRedBalls);
        logger.info("蓝色球 blueBall:" + blueBall);

    }



}
