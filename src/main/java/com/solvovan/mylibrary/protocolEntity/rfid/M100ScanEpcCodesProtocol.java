/*
 * Single inventory request whose reply is one notification per tag, collected as EPCs in result.
 */
package com.solvovan.mylibrary.protocolEntity.rfid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单次盘存（指令0x22）。每个标签一帧通知：RSSI PC(2) EPC CRC(2)；没有标签时为错误响应0x15，结果为空。
 */
public class M100ScanEpcCodesProtocol extends M100Protocol {
    private final List<byte[]> result = new ArrayList<>();

    public M100ScanEpcCodesProtocol() {
        super(0x22, new byte[0]);
    }

    @Override
    protected boolean parseFrame(byte type, byte instruction, byte[] params) {
        if (type == 0x02 && instruction == 0x22 && params.length > 5) {
            // Drops RSSI and PC in front and the CRC at the end. Example: 17 params give a 12-byte
            // EPC.
            result.add(Arrays.copyOfRange(params, 3, params.length - 2));
            return true;
        }
        // The no-tag error is accepted so that an empty scan completes with an empty result.
        return type == 0x01 && instruction == (byte) 0xFF && params.length == 1 && params[0] == 0x15;
    }

    /**
     * 盘存到的各标签的EPC
     */
    public List<byte[]> getResult() {
        return result;
    }
}
