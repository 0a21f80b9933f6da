/*
 * Builds the 4150 read-coils request for an address and unpacks its reply into public fields of 0
 * or 1, one per channel.
 */
package com.solvovan.mylibrary.protocolEntity.modbus;

import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.util.DataTools;

/**
 * 4150读DI和DO：读线圈（功能码0x01），从0x0000起24个线圈。
 * 应答三个数据字节：第一个字节的位0到6是DI0到DI6，第三个字节的位0到7是DO0到DO7。
 */
public class ModBusSensorProtocol4150 extends DataProtocol {
    private final byte[] command;

    public int DI0Val, DI1Val, DI2Val, DI3Val, DI4Val, DI5Val, DI6Val;
    public int DO0VAL, DO1VAL, DO2VAL, DO3VAL, DO4VAL, DO5VAL, DO6VAL, DO7VAL;

    public ModBusSensorProtocol4150(byte address) {
        // Start 0x0000 and count 0x0018 (24 coils), so the reply carries 3 data bytes.
        command = DataTools.appendCrc16LowHight(new byte[]{address, 0x01, 0x00, 0x00, 0x00, 0x18});
    }

    @Override
    public byte[] buildRequestCommand() {
        return command;
    }

    @Override
    public void receiveMsg(byte[] data, int len) {
        super.receiveMsg(data, len);
        // data[3] is the first data byte after address, function and count; data[4] is not used.
        int di = data[3];
        int dout = data[5];
        DI0Val = di & 1;
        // Shift then mask: di 0b0010001 gives DI0Val 1 and DI4Val 1. Each field takes one bit at
        // position 7 or below, so sign extension of a negative byte changes nothing.
        DI1Val = di >> 1 & 1;
        DI2Val = di >> 2 & 1;
        DI3Val = di >> 3 & 1;
        DI4Val = di >> 4 & 1;
        DI5Val = di >> 5 & 1;
        DI6Val = di >> 6 & 1;
        DO0VAL = dout & 1;
        DO1VAL = dout >> 1 & 1;
        DO2VAL = dout >> 2 & 1;
        DO3VAL = dout >> 3 & 1;
        DO4VAL = dout >> 4 & 1;
        DO5VAL = dout >> 5 & 1;
        DO6VAL = dout >> 6 & 1;
        DO7VAL = dout >> 7 & 1;
    }
}
