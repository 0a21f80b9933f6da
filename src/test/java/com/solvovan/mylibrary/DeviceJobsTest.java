/*
 * Runs each device job end to end over localhost TCP. A DeviceStandIn server, started once for the
 * class, answers the requests. Each test opens SocketDataBus connections to it, drives a device
 * class or the bus directly, and checks the results the Recorder hands back in order through
 * next(). Robolectric supplies the Android classes the bus uses, such as android.util.Log.
 */
package com.solvovan.mylibrary;

import com.solvovan.mylibrary.claimer.mdbus4017.MD4017ValConvert;
import com.solvovan.mylibrary.claimer.rfid.RfidReadProtocolClaimerListenerImpl;
import com.solvovan.mylibrary.claimer.rfid.RfidWriteProtocolClaimerListenerImpl;
import com.solvovan.mylibrary.claimer.rfid.SingleReadListenerImpl;
import com.solvovan.mylibrary.claimer.zigbee.ZbRelayProtocolClaimerListenerImpl;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.databus.SocketDataBus;
import com.solvovan.mylibrary.device.Modbus;
import com.solvovan.mylibrary.device.Modbus4150;
import com.solvovan.mylibrary.device.RGBLed;
import com.solvovan.mylibrary.enums.modbus.Md4017VIN;
import com.solvovan.mylibrary.exeception.SerialException;
import com.solvovan.mylibrary.exeception.SocketException;
import com.solvovan.mylibrary.processStrategy.rfid.M100ReadUserAreaData;
import com.solvovan.mylibrary.processStrategy.rfid.M100ScanEpcCode;
import com.solvovan.mylibrary.processStrategy.rfid.M100WriteUserAreaData;
import com.solvovan.mylibrary.processStrategy.zigbee.ZigBeeRelayProcess;
import com.solvovan.mylibrary.protocolEntity.rfid.M100ReadUserAreaDataProtocol;
import com.solvovan.mylibrary.protocolEntity.rfid.M100ScanEpcCodesProtocol;
import com.solvovan.mylibrary.protocolEntity.rfid.M100WriteUserAreaDataProtocol;
import com.solvovan.mylibrary.protocolEntity.zigbee.ZigBeeRelayProtocol;
import com.solvovan.mylibrary.util.Const;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.TimeoutException;

import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Each device job through the library's own classes, over TCP to the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private static final String EPC = "E20000172211012345678901";
    private static DeviceStandIn standIn;
    /**
     * Instance field, so JUnit gives each test a fresh recorder and no leftover result carries
     * over between tests.
     */
    private final Recorder recorder = new Recorder();

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Seed data the assertions depend on: the eight vin values come back from getVin, and the
        // first tag's EPC is what the scan returns.
        standIn = new DeviceStandIn(0, "vin=0,1000,32768,65535,4,5,6,7", "di=1000101",
                "tag=" + EPC + ":4142", "tag=300833B2DDD9014000000000");
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        standIn.close();
    }

    /**
     * A new bus per call, so each device object gets its own connection.
     */
    private SocketDataBus bus() {
        return new SocketDataBus("127.0.0.1", standIn.getPort());
    }

    @Test
    public void connectReportsResultAndClosedBusThrows() throws Exception {
        // The constructor's connect result is the first value the recorder yields.
        new RGBLed(bus(), recorder);
        assertEquals(true, recorder.next());
        int closedPort;
        // Binding port 0 and closing at once leaves a free port with nothing listening, so the
        // connect below fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        RGBLed led = new RGBLed(new SocketDataBus("127.0.0.1", closedPort), recorder);
        assertEquals(false, recorder.next());
        try {
            // On the unconnected bus the call must throw rather than report through the recorder.
            led.controlRGB(1, 2, 3, 3, recorder);
            fail("no SocketException");
        } catch (SocketException expected) {
        }
    }

    @Test
    public void rgbLedSetsControllerRegisters() throws Exception {
        RGBLed led = new RGBLed(bus(), recorder);
        assertEquals(true, recorder.next());
        led.controlRGB(30, 20, 10, 3, recorder);
        assertEquals(true, recorder.next());
        // The 30, 20, 10 passed in are asserted to land as 10, 20, 30 in the first three
        // registers.
        assertArrayEquals(new int[]{10, 20, 30, 0}, standIn.ledRegisters);
        // getRec gives the last reply as the asserted text, in lowercase hex with a trailing
        // space.
        assertEquals("03 10 00 00 00 04 c0 28 ", led.getRec());
        led.controlRGBOne(1, 99, 3, recorder);
        assertEquals(true, recorder.next());
        assertEquals(99, standIn.ledRegisters[1]);
        // the controller has no register 7: its exception reply is a failure
        led.controlRGBOne(7, 1, 3, recorder);
        assertEquals(false, recorder.next());
    }

    @Test
    public void modbus4150SwitchesRelayAndReadsInputs() throws Exception {
        Modbus4150 module = new Modbus4150(bus(), recorder);
        assertEquals(true, recorder.next());
        // Each read follows a write on DO5, so reading 1 and then 0 shows the relay state changed.
        module.ctrlRelay(5, true, recorder);
        assertEquals(true, recorder.next());
        module.getDOVal(5, recorder);
        assertEquals(1, recorder.next());
        module.ctrlRelay(5, false, recorder);
        assertEquals(true, recorder.next());
        module.getDOVal(5, recorder);
        assertEquals(0, recorder.next());
        // DI4 reads 1 and DI5 reads 0 under the seeded di entry.
        module.getDIVal(4, recorder);
        assertEquals(1, recorder.next());
        module.getDIVal(5, recorder);
        assertEquals(0, recorder.next());
        // Channel 7 is past DI6, and the failure comes back through the recorder as a
        // SerialException, even on TCP.
        module.getDIVal(7, recorder);
        assertTrue(recorder.next() instanceof SerialException);
    }

    @Test
    public void modbusReadsVinAndSwitchesRelayOnSharedBus() throws Exception {
        // One bus carries both the 4017 and the 4150 jobs, so the strategies must tell their
        // replies apart.
        Modbus modbus = new Modbus(bus(), recorder);
        assertEquals(true, recorder.next());
        modbus.getVin(recorder);
        int[] vins = (int[]) recorder.next();
        // Raw values return unscaled and in channel order, including both ends, 0 and 65535.
        assertArrayEquals(new int[]{0, 1000, 32768, 65535, 4, 5, 6, 7}, vins);
        // 32768 of 65535 on the 4 to 20 mA range is asserted to convert to 12.0 within 0.01.
        assertEquals(12.0f, MD4017ValConvert.getRealValByType(Md4017VIN.MA_4_20, vins[2]), 0.01f);
        modbus.ctrlRelay(7, true, recorder);
        assertEquals(true, recorder.next());
        modbus.getDOVal(7, recorder);
        assertEquals(1, recorder.next());
        modbus.getDIVal(0, recorder);
        assertEquals(1, recorder.next());
    }

    @Test
    public void unansweredAddressTimesOut() throws Exception {
        Modbus4150 module = new Modbus4150(bus(), recorder);
        assertEquals(true, recorder.next());
        // No reply comes for this call, so the bus's sweep drops the claimer after 3000 ms and its
        // TimeoutException reaches the recorder.
        module.getDIVal(0, 9, recorder);
        assertTrue(recorder.next() instanceof TimeoutException);
    }

    @Test
    public void rfidScansWritesAndReadsTag() throws Exception {
        // No device class is used here, so the three M100 strategies are registered by hand; each
        // sees every chunk.
        DataBus bus = bus().registerProcessStrategy(new M100ScanEpcCode())
                .registerProcessStrategy(new M100ReadUserAreaData())
                .registerProcessStrategy(new M100WriteUserAreaData());
        bus.setup(recorder);
        assertEquals(true, recorder.next());
        // Claimer added before the request so the reply finds it registered.
        bus.addClaimer(new SingleReadListenerImpl(recorder, bus, 3));
        bus.sendProtocol(new M100ScanEpcCodesProtocol());
        assertEquals(EPC, recorder.next());
        // Two bytes go into a four-word write, and M100WriteUserAreaDataProtocol pads the other
        // six with zeros.
        byte[] datas = "Hi".getBytes();
        bus.addClaimer(new RfidWriteProtocolClaimerListenerImpl(recorder, bus, datas));
        bus.sendProtocol(new M100WriteUserAreaDataProtocol(datas, 0x04, 0x00));
        assertEquals(true, recorder.next());
        bus.addClaimer(new RfidReadProtocolClaimerListenerImpl(recorder, bus));
        bus.sendProtocol(new M100ReadUserAreaDataProtocol(0x00, 0x04));
        // Reading the same four words back is asserted to give the written text.
        assertEquals("Hi", recorder.next());
    }

    @Test
    public void emptyScansAreResentThenFail() throws Exception {
        // A second server, started without tag entries.
        DeviceStandIn noTags = new DeviceStandIn(0);
        DataBus bus = new SocketDataBus("127.0.0.1", noTags.getPort()).registerProcessStrategy(new M100ScanEpcCode());
        bus.setup(recorder);
        assertEquals(true, recorder.next());
        bus.addClaimer(new SingleReadListenerImpl(recorder, bus, 2));
        bus.sendProtocol(new M100ScanEpcCodesProtocol());
        assertTrue(recorder.next() instanceof TimeoutException);
        // With 2 given to the claimer, the asserted 3 inventories are the first scan plus two
        // resends before the TimeoutException.
        assertEquals(3, noTags.inventories);
        // Closed here because it is not the class-wide server.
        noTags.close();
    }

    @Test
    public void zigBeeRelayCommandIsAnswered() throws Exception {
        DataBus bus = bus().registerProcessStrategy(new ZigBeeRelayProcess());
        bus.setup(recorder);
        assertEquals(true, recorder.next());
        bus.addClaimer(new ZbRelayProtocolClaimerListenerImpl(recorder, bus));
        // The echoed FirstOpen frame is parsed by ZigBeeRelayProcess and reported to the recorder
        // as true.
        bus.sendProtocol(new ZigBeeRelayProtocol(Const.FirstOpen));
        assertEquals(true, recorder.next());
    }
}
