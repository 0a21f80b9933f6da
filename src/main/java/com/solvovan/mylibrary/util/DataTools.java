/*
 * Hex helpers for logs, plus the Modbus RTU CRC16: appendCrc16LowHight builds request frames and
 * checkCrc16LowHight validates replies in the Modbus strategies.
 */
package com.solvovan.mylibrary.util;

import java.util.Arrays;

/**
 * 字节与十六进制字符串的转换，以及Modbus的CRC16校验
 */
public class DataTools {

    /**
     * 字节数组转为大写十六进制字符串，如{0x0A, 0xFF}转为"0AFF"
     */
    public static String formatByteArray(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masked so negative bytes print as two digits, e.g. -1 as FF.
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * 十六进制字符串转为字节数组，每两个字符一个字节，如"0AFF"转为{0x0A, 0xFF}
     */
    public static byte[] Str2ByteArray(String hex) {
        // An odd trailing character is ignored, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * 整数转为偶数位的十六进制字符串，如5转为"05"，255转为"FF"
     */
    public static String int2HexStr(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        // Negative values give eight digits, e.g. -1 gives FFFFFFFF.
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /**
     * Modbus的CRC16（多项式0xA001，初值0xFFFF），低字节在前
     */
    public static byte[] calculateCrc16LowHight(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                // Reflected step: shift right, and XOR in the polynomial when the dropped bit was
                // 1.
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }

    /**
     * 数据后接上它的CRC16（低字节在前），即一帧Modbus RTU
     */
    public static byte[] appendCrc16LowHight(byte[] data) {
        byte[] frame = Arrays.copyOf(data, data.length + 2);
        System.arraycopy(calculateCrc16LowHight(data), 0, frame, data.length, 2);
        return frame;
    }

    /**
     * 前len个字节的最后两个是否为其余字节的CRC16（低字节在前）
     */
    public static boolean checkCrc16LowHight(byte[] data, int len) {
        // Returns false for len 2 or less, so a chunk needs at least one data byte besides the
        // CRC.
        return len > 2 && Arrays.equals(calculateCrc16LowHight(Arrays.copyOf(data, len - 2)), Arrays.copyOfRange(data, len - 2, len));
    }
}
