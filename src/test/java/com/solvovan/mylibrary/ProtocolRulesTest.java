/*
 * Feeds hand-written hex frames into the library's request builders and reply processors, then
 * checks the bytes built and the values parsed. feed turns the hex into bytes and hands them, with
 * their length, to a DataProcess, which returns the replies it could complete. An empty list means
 * the bytes were not a reply, or not yet one. The M100 processor keeps unfinished bytes between
 * calls, so joined replies need the same instance fed each time.
 */
package com.solvovan.mylibrary;

import com.solvovan.mylibrary.enums.modbus.ModBus4150DO;
import com.solvovan.mylibrary.processStrategy.DataProcess;
import com.solvovan.mylibrary.processStrategy.modbus4017.MD4017SensorProcessor;
import com.solvovan.mylibrary.processStrategy.modbus4150.MD4150RelayProcessor;
import com.solvovan.mylibrary.processStrategy.modbus4150.MD4150SensorProcessor;
import com.solvovan.mylibrary.processStrategy.rfid.M100ReadUserAreaData;
import com.solvovan.mylibrary.processStrategy.rfid.M100ScanEpcCode;
import com.solvovan.mylibrary.processStrategy.rfid.M100WriteUserAreaData;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.modbus.ModBusSensorProtocol4150;
import com.solvovan.mylibrary.protocolEntity.modbus.ModbusProtocol4017;
import com.solvovan.mylibrary.protocolEntity.modbus.ModbusRelayProtocol4150;
import com.solvovan.mylibrary.protocolEntity.rfid.M100ReadUserAreaDataProtocol;
import com.solvovan.mylibrary.protocolEntity.rfid.M100ScanEpcCodesProtocol;
import com.solvovan.mylibrary.protocolEntity.rfid.M100WriteUserAreaDataProtocol;

import org.junit.Test;

import java.util.List;

import static com.solvovan.mylibrary.util.DataTools.Str2ByteArray;
import static com.solvovan.mylibrary.util.DataTools.calculateCrc16LowHight;
import static com.solvovan.mylibrary.util.DataTools.formatByteArray;
import static com.solvovan.mylibrary.util.DataTools.int2HexStr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The frame rules that the device jobs rest on, against frames written out by hand.
 */
public class ProtocolRulesTest {
    private static final String TAG1 = "BB02220011C83000E200001722110123456789011234F97E";
    private static final String TAG2 = "BB02220011C83000300833B2DDD90140000000001234877E";

    private static List<DataProtocol> feed(DataProcess process, String hex) {
        byte[] data = Str2ByteArray(hex);
        return process.process(data, data.length);
    }

    @Test
    public void requestsCarryTheirFramesAndChecksums() {
        // the Modbus specification's own example: 01 03 00 00 00 0A has the CRC C5 CD
        assertEquals("C5CD", formatByteArray(calculateCrc16LowHight(Str2ByteArray("01030000000A"))));
        assertEquals("05", int2HexStr(5));
        // After address 01 and function 05, DO2 becomes coil 0012 and on becomes FF00, followed by
        // the CRC.
        assertEquals("01050012FF002C3F", formatByteArray(new ModbusRelayProtocol4150(1, true, ModBus4150DO.DO2).buildRequestCommand()));
        assertEquals("BB00220000227E", formatByteArray(new M100ScanEpcCodesProtocol().buildRequestCommand()));
        // The arguments become the 16-bit fields 0000 and 0004 just before the checksum 49. That
        // checksum is the low byte of 00+39+00+09+03+04, the bytes between the BB head and itself;
        // the 22 in the frame above follows the same rule.
        assertEquals("BB00390009000000000300000004497E", formatByteArray(new M100ReadUserAreaDataProtocol(0x00, 0x04).buildRequestCommand()));
    }

    @Test
    public void modbusRepliesNeedTheirFunctionAndCrc() {
        // This is function 01 with three data bytes. 45 has bits 0, 2 and 6 set, giving DI0 = 1,
        // DI1 = 0 and DI6 = 1. The third byte, 81, has bits 0 and 7 set, giving DO0 = 1, DO6 = 0
        // and DO7 = 1.
        List<DataProtocol> sensor = feed(new MD4150SensorProcessor(), "010103450081EDFB");
        ModBusSensorProtocol4150 inputs = (ModBusSensorProtocol4150) sensor.get(0);
        assertEquals(1, inputs.DI0Val);
        assertEquals(0, inputs.DI1Val);
        assertEquals(1, inputs.DI6Val);
        assertEquals(1, inputs.DO0VAL);
        assertEquals(1, inputs.DO7VAL);
        assertEquals(0, inputs.DO6VAL);
        // The same frame with its last data byte changed and the CRC left as it was is rejected.
        assertTrue(feed(new MD4150SensorProcessor(), "010103450082EDFB").isEmpty());
        // The relay processor takes no function 01 reply, even one with a valid CRC.
        assertTrue(feed(new MD4150RelayProcessor(), "010103450081EDFB").isEmpty());
        ModbusProtocol4017 vins = (ModbusProtocol4017) feed(new MD4017SensorProcessor(),
                "020310000003E88000FFFF0004000500060007984D").get(0);
        // The data after 02 03 10 holds eight registers; FFFF and 8000 come out as 65535 and
        // 32768, so register values are read unsigned.
        assertEquals(65535, vins.getVin3());
        assertEquals(32768, vins.getVin2());
    }

    @Test
    public void m100ReplyIsJoinedAcrossChunksAndFrames() {
        M100ScanEpcCode scan = new M100ScanEpcCode();
        // The first 20 hex digits are 10 of TAG1's 24 bytes, too few for a reply. The rest of TAG1
        // plus TAG2 completes both frames, which come back as one reply holding two EPCs.
        assertTrue(feed(scan, TAG1.substring(0, 20)).isEmpty());
        M100ScanEpcCodesProtocol reply = (M100ScanEpcCodesProtocol) feed(scan, TAG1.substring(20) + TAG2).get(0);
        assertEquals(2, reply.getResult().size());
        assertEquals("E20000172211012345678901", formatByteArray(reply.getResult().get(0)));
        // a wrong checksum is not a reply; the next whole reply is read afresh
        assertTrue(feed(scan, TAG1.replace("F97E", "F87E")).isEmpty());
        assertEquals(1, ((M100ScanEpcCodesProtocol) feed(scan, TAG2).get(0)).getResult().size());
    }

    @Test
    public void m100ErrorRepliesGoToTheirOwnCommand() {
        // 0x15: no tag on inventory, an empty result
        assertTrue(((M100ScanEpcCodesProtocol) feed(new M100ScanEpcCode(), "BB01FF000115167E").get(0)).getResult().isEmpty());
        // 0x10: write failed
        String writeFailed = "BB01FF000110117E";
        assertFalse(((M100WriteUserAreaDataProtocol) feed(new M100WriteUserAreaData(), writeFailed).get(0)).isSuccess());
        // Only the write processor claims the 0x10 error frame; the scan and read processors
        // return nothing for it.
        assertTrue(feed(new M100ScanEpcCode(), writeFailed).isEmpty());
        assertTrue(feed(new M100ReadUserAreaData(), writeFailed).isEmpty());
    }
}
