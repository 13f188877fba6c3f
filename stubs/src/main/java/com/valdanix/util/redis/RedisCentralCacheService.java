// Stand-in for the maker's central cache implementation: ICentralCacheService over Spring Data
// Redis, every value written as fastjson JSON.
package com.valdanix.util.redis;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RedisCentralCacheService implements ICentralCacheService {

    @Autowired
    private StringRedisTemplate redis;

    @Override
    public void putObject(String key, Object value) {
        redis.opsForValue().set(key, JSON.toJSONString(value));
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz) {
        return JSON.parseObject(redis.opsForValue().get(key), clazz);
    }

    @Override
    public void removeObject(String key) {
        redis.delete(key);
    }

    @Override
    public boolean containsKey(String key) {
        return Boolean.TRUE.equals(redis.hasKey(key));
    }

    @Override
    public void putObjectToSet(String key, Object value) {
        redis.opsForSet().add(key, JSON.toJSONString(value));
    }

    @Override
    public <T> Set<T> getObjectsFromSet(String key, Class<T> clazz) {
        Set<T> set = new LinkedHashSet<>();
        for (String member : redis.opsForSet().members(key)) {
            set.add(JSON.parseObject(member, clazz));
        }
        return set;
    }

    @Override
    public void removeObjectFromSet(String key, Object value) {
        redis.opsForSet().remove(key, JSON.toJSONString(value));
    }

    @Override
    public void putMapValue(String key, String field, Object value) {
        redis.opsForHash().put(key, field, JSON.toJSONString(value));
    }

    @Override
    public <T> T getMapField(String key, String field, Class<T> clazz) {
        return JSON.parseObject((String) redis.opsForHash().get(key, field), clazz);
    }

    @Override
    public void removeMapField(String key, String field) {
        redis.opsForHash().delete(key, field);
    }

    @Override
    public <T> Map<String, T> getAll(String key, Class<T> clazz) {
        Map<String, T> map = new LinkedHashMap<>();
        redis.opsForHash().entries(key).forEach((field, value) -> map.put((String) field, JSON.parseObject((String) value, clazz)));
        return map;
    }
}
