// Stand-in for the maker's Redis lock: an atomic set-if-absent key with an expiry, so a holder
// that dies cannot block the others for ever.
package com.valdanix.util.redis.lock;

import java.time.Duration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

public class RedisLock {
    private static final Duration EXPIRY = Duration.ofMinutes(10);

    @Autowired
    private StringRedisTemplate redis;

    public boolean tryLock(String key) {
        return Boolean.TRUE.equals(redis.opsForValue().setIfAbsent(key, "locked", EXPIRY));
    }

    public void release(String key) {
        redis.delete(key);
    }
}
