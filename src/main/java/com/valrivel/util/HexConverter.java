package com.valrivel.util;

import java.math.BigInteger;

/**
 * 十六进制转十进制（任意长度，如IMEI）
 */
public class HexConverter {
    /**
     * @return 十进制文本；不是十六进制的文本返回空串
     */
    public static String hexToDecimal(String hex) {
        String result = "";
        try {
            // BigInteger accepts a leading minus sign, so "-ff" gives "-255".
            result = new BigInteger(StringUtils.trim(hex), 16).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
