/*
 * Read request for the tag user area, and parser for its reply, which keeps the bytes after the PC
 * and EPC.
 */
package com.solvovan.mylibrary.protocolEntity.rfid;

import java.util.Arrays;

/**
 * 读标签的用户区（指令0x39，访问密码0，存储区3）。应答参数：UL PC EPC 数据，UL为PC和EPC的字节数。
 */
public class M100ReadUserAreaDataProtocol extends M100Protocol {
    private byte[] userData;

    /**
     * 应答用
     */
    public M100ReadUserAreaDataProtocol() {
    }

    /**
     * @param start 起始字地址
     * @param count 读的字数
     */
    public M100ReadUserAreaDataProtocol(int start, int count) {
        // Params: access password 0 (4 bytes), bank 3, then start word and word count, high byte
        // first.
        super(0x39, new byte[]{0, 0, 0, 0, 0x03, (byte) (start >> 8), (byte) start, (byte) (count >> 8), (byte) count});
    }

    @Override
    protected boolean parseFrame(byte type, byte instruction, byte[] params) {
        if (type == 0x01 && instruction == 0x39 && params.length > (params[0] & 0xFF)) {
            // Skips UL and the UL bytes it counts. Example: UL 0x0E puts the user data from
            // params[15] on.
            userData = Arrays.copyOfRange(params, 1 + (params[0] & 0xFF), params.length);
            return true;
        }
        return false;
    }

    public byte[] getUserData() {
        return userData;
    }
}
