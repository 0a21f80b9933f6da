/*
 * Write request for the tag user area, and parser of its reply, which records success or failure
 * in success.
 */
package com.solvovan.mylibrary.protocolEntity.rfid;

import java.util.Arrays;

/**
 * 写标签的用户区（指令0x49，访问密码0，存储区3）。应答参数：UL PC EPC 00；
 * 写失败的错误响应（0x10，或标签错误0xB_）也是本协议的应答，isSuccess()为false。
 */
public class M100WriteUserAreaDataProtocol extends M100Protocol {
    private boolean success;

    /**
     * 应答用
     */
    public M100WriteUserAreaDataProtocol() {
    }

    /**
     * @param datas 写入的数据，不足count个字时补0
     * @param count 写的字数
     * @param start 起始字地址
     */
    public M100WriteUserAreaDataProtocol(byte[] datas, int count, int start) {
        super(0x49, concat(new byte[]{0, 0, 0, 0, 0x03, (byte) (start >> 8), (byte) start, (byte) (count >> 8), (byte) count},
                Arrays.copyOf(datas, 2 * count)));
    }

    private static byte[] concat(byte[] head, byte[] datas) {
        byte[] params = Arrays.copyOf(head, head.length + datas.length);
        System.arraycopy(datas, 0, params, head.length, datas.length);
        return params;
    }

    @Override
    protected boolean parseFrame(byte type, byte instruction, byte[] params) {
        if (type == 0x01 && instruction == 0x49 && params.length > 0) {
            success = params[params.length - 1] == 0;
            return true;
        }
        // Cleared before the error check, so an accepted error frame reads as failure.
        success = false;
        // An error code of 0x10 or anything from 0xB0 to 0xBF ends the reply; other error codes
        // reject it.
        return type == 0x01 && instruction == (byte) 0xFF && params.length == 1 && (params[0] == 0x10 || (params[0] & 0xF0) == 0xB0);
    }

    public boolean isSuccess() {
        return success;
    }
}
