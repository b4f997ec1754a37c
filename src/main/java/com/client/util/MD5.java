/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or null if hashing throws.
 */
package com.client.util;

import java.security.MessageDigest;

/**
 * MD5
 *
 */
public class MD5 {

    public static String getMD5(String plainText) {
        //用来将字节转换成 16 进制表示的字符
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII input depends
            // on that charset.
            md.update(plainText.getBytes());
            byte b[] = md.digest();//执行哈希计算，返回二进制的数组结果
            int j = b.length;//获取结果的长度
            char str[] = new char[j * 2];
            int k = 0;
            // An MD5 digest is always 16 bytes, so the bound equals j. Masking with 0xf keeps
            // negative bytes correct, e.g. byte 0xf0 gives f then 0.
            for (int i = 0; i < 16; i++) {
                byte value = b[i];//将每一个数拿出来
                str[k++] = hexDigits[value >>> 4 & 0xf];//高四位
                str[k++] = hexDigits[value & 0xf];//低四位
            }
            String s = new String(str);//结果字符转换成字符串
            return s;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
