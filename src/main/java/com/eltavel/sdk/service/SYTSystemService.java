/*
 * Posts the given trace codes as a JSON body to the configured platform URL and parses the reply
 * text into a fastjson object, which callers can walk with JsonUtils. One client is created per
 * service instance and reused by every call.
 */
package com.eltavel.sdk.service;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.sdk.entity.syt.SytDto;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

/**
 * Talks to the trace-code platform.
 */
@Service
public class SYTSystemService {

    private final RestClient restClient = RestClient.create();

    @Value("${syt.url}")
    private String url;

    /** msg_code "0" on success, msg_info, result.code_info[]. */
    public JSONObject inScanCodeInfo(SytDto sytDto) {
        String body = restClient.post().uri(url).contentType(MediaType.APPLICATION_JSON).body(sytDto)
                .retrieve().body(String.class);
        return JSONObject.parseObject(body);
    }
}
