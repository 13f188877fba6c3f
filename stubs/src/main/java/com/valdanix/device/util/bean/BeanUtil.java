// Stand-in for the maker's bean helpers: copies each bean of a list into a new one of another
// class, property by property.
package com.valdanix.device.util.bean;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class BeanUtil {

    public static <T> List<T> copy(List<?> sourceList, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (Object source : sourceList) {
            T target = BeanUtils.instantiateClass(clazz);
            BeanUtils.copyProperties(source, target);
            list.add(target);
        }
        return list;
    }
}
