package com.lanrinix.lovetoy.common;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 去除重复项，保留第一次出现的顺序
     */
    public static List<String> removeStringListDupli(List<String> list) {
        return new ArrayList<>(new LinkedHashSet<>(list));
    }
}
