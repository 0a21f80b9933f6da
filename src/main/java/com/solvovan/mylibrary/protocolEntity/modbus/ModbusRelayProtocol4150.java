/*
 * Builds the 4150 single-coil write for one DO channel; the reply form only keeps the echoed
 * bytes.
 */
package com.solvovan.mylibrary.protocolEntity.modbus;

import com.solvovan.mylibrary.enums.modbus.ModBus4150DO;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.util.DataTools;

/**
 * 4150继电器控制：写单个线圈（功能码0x05），FF00为开，0000为关。模块以相同的帧应答。
 */
public class ModbusRelayProtocol4150 extends DataProtocol {
    private byte[] command;

    /**
     * 应答用，由receiveMsg填入
     */
    public ModbusRelayProtocol4150() {
    }

    public ModbusRelayProtocol4150(int address, boolean open, ModBus4150DO modBus4150DO) {
        // Example: address 1, open, DO5 gives 01 05 00 15 FF 00 followed by its CRC; closing sends
        // 00 00 as the value.
        command = DataTools.appendCrc16LowHight(new byte[]{(byte) address, 0x05, 0x00, (byte) modBus4150DO.getCoil(), (byte) (open ? 0xFF : 0x00), 0x00});
    }

    @Override
    public byte[] buildRequestCommand() {
        return command;
    }
}
