// Stand-in for the maker's central cache interface: objects, sets and hash fields kept under keys
// in a shared cache (Redis), each value as JSON.
package com.valdanix.util.redis;

import java.util.Map;
import java.util.Set;

public interface ICentralCacheService {

    void putObject(String key, Object value);

    <T> T getObject(String key, Class<T> clazz);

    void removeObject(String key);

    boolean containsKey(String key);

    void putObjectToSet(String key, Object value);

    <T> Set<T> getObjectsFromSet(String key, Class<T> clazz);

    void removeObjectFromSet(String key, Object value);

    void putMapValue(String key, String field, Object value);

    <T> T getMapField(String key, String field, Class<T> clazz);

    void removeMapField(String key, String field);

    <T> Map<String, T> getAll(String key, Class<T> clazz);
}
