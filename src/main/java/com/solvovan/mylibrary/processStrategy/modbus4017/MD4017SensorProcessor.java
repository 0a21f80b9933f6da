/*
 * Recognises a 4017 eight-register read reply and returns it parsed as a ModbusProtocol4017.
 */
package com.solvovan.mylibrary.processStrategy.modbus4017;

import com.solvovan.mylibrary.processStrategy.DataProcess;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.modbus.ModbusProtocol4017;
import com.solvovan.mylibrary.util.DataTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 4017读保持寄存器（0x03）的应答：地址 03 16个数据字节（8个寄存器，高字节在前） CRC
 */
public class MD4017SensorProcessor implements DataProcess {
    @Override
    public List<DataProtocol> process(byte[] data, int len) {
        List<DataProtocol> protocols = new ArrayList<>();
        // 21 = address, function, byte count 0x10, 16 data bytes and 2 CRC bytes, so a 4150 reply
        // on the same bus never matches.
        if (len == 21 && data[1] == 0x03 && data[2] == 0x10 && DataTools.checkCrc16LowHight(data, len)) {
            // Built with the address the reply carries.
            ModbusProtocol4017 modbusProtocol4017 = new ModbusProtocol4017(data[0]);
            modbusProtocol4017.receiveMsg(data, len);
            protocols.add(modbusProtocol4017);
        }
        return protocols;
    }
}
