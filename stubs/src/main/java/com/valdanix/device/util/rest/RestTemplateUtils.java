// Stand-in for the maker's REST helpers: GET and POST over Spring's RestTemplate, the answers
// read as JSON.
package com.valdanix.device.util.rest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.web.client.RestTemplate;

public class RestTemplateUtils {
    private static final RestTemplate REST_TEMPLATE = new RestTemplate();

    public static JSONObject get(String url) {
        return JSON.parseObject(REST_TEMPLATE.getForObject(url, String.class));
    }

    public static Result<List<String>> getFromAcs(String url) {
        return JSON.parseObject(REST_TEMPLATE.getForObject(url, String.class), new TypeReference<Result<List<String>>>() {
        });
    }

    public static Result<?> postToAcs(String url, Object body) {
        return JSON.parseObject(REST_TEMPLATE.postForObject(url, body, String.class), Result.class);
    }
}
