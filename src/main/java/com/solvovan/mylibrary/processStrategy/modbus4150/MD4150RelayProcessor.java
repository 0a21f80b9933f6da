/*
 * Recognises the echo a 4150 module sends after a single-coil write and returns it as a
 * ModbusRelayProtocol4150 holding the raw bytes.
 */
package com.solvovan.mylibrary.processStrategy.modbus4150;

import com.solvovan.mylibrary.processStrategy.DataProcess;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.modbus.ModbusRelayProtocol4150;
import com.solvovan.mylibrary.util.DataTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 4150写线圈（0x05）的应答：地址 05 线圈(2) 值(2) CRC
 */
public class MD4150RelayProcessor implements DataProcess {
    @Override
    public List<DataProtocol> process(byte[] data, int len) {
        List<DataProtocol> protocols = new ArrayList<>();
        // Any 8-byte 0x05 frame with a valid CRC is accepted, whatever its address, coil or value.
        // 8 = address, function, coil (2), value (2), CRC (2).
        if (len == 8 && data[1] == 0x05 && DataTools.checkCrc16LowHight(data, len)) {
            ModbusRelayProtocol4150 modbusRelayProtocol4150 = new ModbusRelayProtocol4150();
            modbusRelayProtocol4150.receiveMsg(data, len);
            protocols.add(modbusRelayProtocol4150);
        }
        return protocols;
    }
}
