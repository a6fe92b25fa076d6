/*
 * Mails rows of table test to the configured address, one plain-text message each, with the serial
 * number in the subject and the name as the body. sendSinglePrescription takes the rows at status
 * 0 and sets each to 1 after its mail, so a repeat call mails nothing new. reUploadData resends by
 * serial number and leaves status alone. Both paths go through send, so a change to the mail's
 * format reaches both.
 */
package com.eltavel.sdk.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.spring.service.impl.ServiceImpl;
import com.eltavel.sdk.entity.TestEntity;
import com.eltavel.sdk.mapper.TestMapper;
import com.eltavel.sdk.service.TestService;
import java.util.List;
import lombok.RequiredArgsConstructor;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class TestServiceImpl extends ServiceImpl<TestMapper, TestEntity> implements TestService {

    private final JavaMailSender mailSender;

    @Value("${prescription.mail.to}")
    private String mailTo;

    @Override
    public List<TestEntity> getList(TestEntity entity) {
        return list(Wrappers.lambdaQuery(entity));
    }

    @Override
    public void sendSinglePrescription() {
        // A failing send throws out of the loop, which leaves that row and every later one at 0
        // for the next call.
        for (TestEntity entity : list(Wrappers.<TestEntity>lambdaQuery().eq(TestEntity::getStatus, 0))) {
            send(entity);
            entity.setStatus(1);
            updateById(entity);
        }
    }

    @Override
    public void reUploadData(List<String> serialNoList) {
        // An empty list returns at once, with no query and no mail.
        if (!serialNoList.isEmpty()) {
            list(Wrappers.<TestEntity>lambdaQuery().in(TestEntity::getSerialNo, serialNoList)).forEach(this::send);
        }
    }

    private void send(TestEntity entity) {
        SimpleMailMessage message = new SimpleMailMessage();
        message.setTo(mailTo);
        message.setSubject("Prescription " + entity.getSerialNo());
        message.setText(entity.getName());
        mailSender.send(message);
    }
}
