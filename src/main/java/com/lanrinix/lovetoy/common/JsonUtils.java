/*
 * Thin wrappers over fastjson that parse a string into a bean list or a single bean, logging and
 * swallowing parse exceptions, and turn an object into a JSON string.
 */
package com.lanrinix.lovetoy.common;

import com.lanrinix.lovetoy.common.log.LogUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * json解析返回对象
 */
public class JsonUtils {

	public static <T> List<T> getJsonArray(String jsonString, Class<T> clazz) {
		// Stays the empty list if parsing throws.
		List<T> beanList = new ArrayList<>();
		try {
			beanList = JSON.parseArray(jsonString, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.log("getJsonArray :  " + e.toString());
		}
		return beanList;
	}

	public static <T> T getJsonObject(String jsonString, Class<T> clazz) {
		// Stays null if parsing throws, so callers must check for null.
		T bean = null;
		try {
			bean = JSON.parseObject(jsonString, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.log("getJsonObject :  " + e.toString());
		}
		return bean;
	}

	/**
	 * 将对象转换成json字符串
	 */
	public static String toJSONString(Object object){
		if (object != null){
			return JSON.toJSONString(object);
		}
		// A null object yields an empty string instead of calling the library.
		return "";
	}
}
