/*
 * Recognises a 4150 read-coils reply and returns it as a ModBusSensorProtocol4150 with the DI and
 * DO bits unpacked.
 */
package com.solvovan.mylibrary.processStrategy.modbus4150;

import com.solvovan.mylibrary.processStrategy.DataProcess;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.modbus.ModBusSensorProtocol4150;
import com.solvovan.mylibrary.util.DataTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 4150读线圈（0x01）的应答：地址 01 03 三个数据字节 CRC
 */
public class MD4150SensorProcessor implements DataProcess {
    @Override
    public List<DataProtocol> process(byte[] data, int len) {
        List<DataProtocol> protocols = new ArrayList<>();
        // Byte count 3 matches the 24 coils ModBusSensorProtocol4150 requests. 8 = address,
        // function, count, 3 data bytes, CRC (2).
        if (len == 8 && data[1] == 0x01 && data[2] == 0x03 && DataTools.checkCrc16LowHight(data, len)) {
            // Uses the address the reply carries.
            ModBusSensorProtocol4150 modBusSensorProtocol4150 = new ModBusSensorProtocol4150(data[0]);
            modBusSensorProtocol4150.receiveMsg(data, len);
            protocols.add(modBusSensorProtocol4150);
        }
        return protocols;
    }
}
