/*
 * Computes MD5 digests of files, streams and strings as lowercase hex, and URL-encodes text as
 * UTF-8. Failures become a null result rather than an exception.
 */
package com.baidu.translate.plugin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串/文件的摘要工具类
 * 
 */
public class HashUtil {
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f' };

    /**
     * 将字节流转化成字符串（16进制）
     * 
     * @return
     */
    private static String toHex(byte[] bytes) {
        // Each byte becomes two characters, so a 16-byte MD5 digest gives a 32-character string.
        char[] chars = new char[bytes.length * 2];
        int k = 0;
        for (byte b : bytes) {
            // Masking undoes sign extension: byte -81 becomes 175, which is written as 'a' then
            // 'f'.
            int bt = b & 0xFF;
            chars[k++] = hexDigits[bt >>> 4];
            chars[k++] = hexDigits[bt & 0xF];
        }
        return new String(chars);
    }

    /** 计算MD5值 */
    public static String fileMd5(File file) {
        String value = null;
        try {
            // A missing path or a directory only logs a warning and returns null.
            if (!file.isFile()) {
                LogUtil.warn("文件" + file.getAbsolutePath() + "不存在或者不是文件");
            } else {
                FileInputStream in = new FileInputStream(file);
                value = streamMd5(in);
                in.close();
            }
        } catch (FileNotFoundException e) {
            LogUtil.error(e);
        } catch (IOException e) {
            LogUtil.error(e);
        }
        return value;
    }

    /** 计算MD5值。读完后关闭流 */
    public static String streamMd5(InputStream in) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int actual;
            // Reads in 1 KB chunks, so large files are hashed without being loaded whole.
            while ((actual = in.read(buffer)) != -1) {
                md5.update(buffer, 0, actual);
            }
            in.close();
            byte[] bytes = md5.digest();
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(e);
        } catch (FileNotFoundException e) {
            LogUtil.error(e);
        } catch (IOException e) {
            LogUtil.error(e);
        }
        // Reached only after a caught exception.
        return null;
    }

    /** 字符串摘要 */
    public static String stringMd5(String string) {
        if (string != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so non-ASCII strings are hashed in
                // that encoding.
                md5.update(string.getBytes());
                byte[] bytes = md5.digest();
                return toHex(bytes);
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return null;
    }

    /** URL转码，使用UTF-8 */
    public static String urlEncode(String url) {
        if (url != null) {
            try {
                // Null input returns null; spaces are encoded as "+", so "a b" becomes "a+b".
                return URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
        }
        return null;
    }
}
