/*
 * Wraps one RGBLed controller write reply per chunk in a LedRequestSuccessTag; any other chunk
 * gives an empty list.
 */
package com.solvovan.mylibrary.processStrategy.led;

import com.solvovan.mylibrary.processStrategy.DataProcess;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.led.LedRequestSuccessTag;
import com.solvovan.mylibrary.util.DataTools;

import java.util.ArrayList;
import java.util.List;

/**
 * RGBLed控制器的应答：0x10和0x06的正常应答（8字节），或其异常应答0x90、0x86（5字节）
 */
public class RGBLedProcess implements DataProcess {
    @Override
    public List<DataProtocol> process(byte[] data, int len) {
        List<DataProtocol> protocols = new ArrayList<>();
        // The expected length follows bit 7 of the function code: clear means 8 bytes, set means
        // 5. len >= 5 is tested first so data[1] is never read from a shorter chunk. Example: 01
        // 90 plus 3 more bytes with a valid CRC matches, but 01 10 plus 3 more does not.
        if (len >= 5 && len == ((data[1] & 0x80) == 0 ? 8 : 5)
                && ((data[1] & 0x7F) == 0x10 || (data[1] & 0x7F) == 0x06) && DataTools.checkCrc16LowHight(data, len)) {
            LedRequestSuccessTag ledRequestSuccessTag = new LedRequestSuccessTag();
            ledRequestSuccessTag.receiveMsg(data, len);
            protocols.add(ledRequestSuccessTag);
        }
        return protocols;
    }
}
