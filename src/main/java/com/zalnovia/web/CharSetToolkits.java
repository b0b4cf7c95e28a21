package com.zalnovia.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文件名编码：发布到 web 的资源名以 UTF-8 URL 编码后与原名相同才可原样使用，否则由调用者改名。
 */
public class CharSetToolkits {

    public static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this unchanged-name fallback is not reached.
            return name;
        }
    }
}
