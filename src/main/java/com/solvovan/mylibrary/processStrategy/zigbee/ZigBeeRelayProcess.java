/*
 * Recognises the three-byte echo of a ZigBee relay node and returns it as a ZigBeeRelayProtocol.
 */
package com.solvovan.mylibrary.processStrategy.zigbee;

import com.solvovan.mylibrary.processStrategy.DataProcess;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.zigbee.ZigBeeRelayProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * ZigBee继电器的应答：帧头 指令 帧尾
 */
public class ZigBeeRelayProcess implements DataProcess {
    @Override
    public List<DataProtocol> process(byte[] data, int len) {
        List<DataProtocol> protocols = new ArrayList<>();
        // The chunk must be exactly 3 bytes with HEAD and TAIL at the ends; any middle byte is
        // accepted.
        if (len == 3 && data[0] == ZigBeeRelayProtocol.HEAD && data[2] == ZigBeeRelayProtocol.TAIL) {
            // Rebuilt from the echoed instruction, so buildRequestCommand on it returns the same
            // three bytes.
            ZigBeeRelayProtocol zigBeeRelayProtocol = new ZigBeeRelayProtocol(data[1]);
            zigBeeRelayProtocol.receiveMsg(data, len);
            protocols.add(zigBeeRelayProtocol);
        }
        return protocols;
    }
}
