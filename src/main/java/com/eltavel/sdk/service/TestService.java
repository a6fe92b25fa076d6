package com.eltavel.sdk.service;

import com.baomidou.mybatisplus.spring.service.IService;
import com.eltavel.sdk.entity.TestEntity;
import java.util.List;

public interface TestService extends IService<TestEntity> {

    /** The rows equal to the entity's non-null fields. */
    List<TestEntity> getList(TestEntity entity);

    /** Mails every row not yet sent, one a mail, and marks each sent. */
    void sendSinglePrescription();

    /** Mails again at once the rows of those serial numbers, whatever their status. */
    void reUploadData(List<String> serialNoList);
}
