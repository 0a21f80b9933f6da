/*
 * Request for the eight 4017 analog inputs at an address. receiveMsg decodes the reply into vins
 * for the getters, which return 0 until then.
 */
package com.solvovan.mylibrary.protocolEntity.modbus;

import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.util.DataTools;

/**
 * 4017读模拟量：读保持寄存器（功能码0x03），从0x0000起8个寄存器，即VIN0到VIN7的原始值（0到65535）
 */
public class ModbusProtocol4017 extends DataProtocol {
    private final byte[] command;
    private final int[] vins = new int[8];

    public ModbusProtocol4017(byte address) {
        // Start 0x0000 and 8 registers, so the reply has 16 data bytes and 21 bytes in all.
        command = DataTools.appendCrc16LowHight(new byte[]{address, 0x03, 0x00, 0x00, 0x00, 0x08});
    }

    @Override
    public byte[] buildRequestCommand() {
        return command;
    }

    @Override
    public void receiveMsg(byte[] data, int len) {
        super.receiveMsg(data, len);
        for (int i = 0; i < vins.length; i++) {
            // Big-endian pair, with each byte masked against sign extension. Example: 0x80 0x00
            // gives 32768 and 0xFF 0xFF gives 65535.
            vins[i] = (data[3 + 2 * i] & 0xFF) << 8 | data[4 + 2 * i] & 0xFF;
        }
    }

    public int getVin0() {
        return vins[0];
    }

    public int getVin1() {
        return vins[1];
    }

    public int getVin2() {
        return vins[2];
    }

    public int getVin3() {
        return vins[3];
    }

    public int getVin4() {
        return vins[4];
    }

    public int getVin5() {
        return vins[5];
    }

    public int getVin6() {
        return vins[6];
    }

    public int getVin7() {
        return vins[7];
    }
}
