// Stand-in for the maker's tools library (com.youdao.tools): string checks.
package com.youdao.tools;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
