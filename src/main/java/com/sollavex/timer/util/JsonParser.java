/*
 * Parses JSON into the given class with fastjson; on any exception it prints the stack trace and
 * returns null.
 */
package com.sollavex.timer.util;

import com.alibaba.fastjson.JSON;

public class JsonParser {
    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
