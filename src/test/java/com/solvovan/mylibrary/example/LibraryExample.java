package com.solvovan.mylibrary.example;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solvovan.mylibrary.MqttHost;
import com.solvovan.mylibrary.Recorder;
import com.solvovan.mylibrary.claimer.mdbus4017.MD4017ValConvert;
import com.solvovan.mylibrary.claimer.rfid.RfidReadProtocolClaimerListenerImpl;
import com.solvovan.mylibrary.claimer.rfid.RfidWriteProtocolClaimerListenerImpl;
import com.solvovan.mylibrary.claimer.rfid.SingleReadListenerImpl;
import com.solvovan.mylibrary.claimer.zigbee.ZbRelayProtocolClaimerListenerImpl;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.databus.SocketDataBus;
import com.solvovan.mylibrary.device.Modbus;
import com.solvovan.mylibrary.device.RGBLed;
import com.solvovan.mylibrary.enums.modbus.Md4017VIN;
import com.solvovan.mylibrary.processStrategy.rfid.M100ReadUserAreaData;
import com.solvovan.mylibrary.processStrategy.rfid.M100ScanEpcCode;
import com.solvovan.mylibrary.processStrategy.rfid.M100WriteUserAreaData;
import com.solvovan.mylibrary.processStrategy.zigbee.ZigBeeRelayProcess;
import com.solvovan.mylibrary.protocolEntity.rfid.M100ReadUserAreaDataProtocol;
import com.solvovan.mylibrary.protocolEntity.rfid.M100ScanEpcCodesProtocol;
import com.solvovan.mylibrary.protocolEntity.rfid.M100WriteUserAreaDataProtocol;
import com.solvovan.mylibrary.protocolEntity.zigbee.ZigBeeRelayProtocol;
import com.solvovan.mylibrary.service.GateWayMQTTService;
import com.solvovan.mylibrary.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.concurrent.Callable;

import io.moquette.broker.Server;

/**
 * The example, left out of the default test run (its name is no test's): each device job once
 * against the device stand-in started as the README says (port 4001, or -Dstandin.port=N), then
 * the MQTT service against a broker that it starts. Robolectric is the Android host.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    private final Recorder recorder = new Recorder();

    /**
     * Arrays are expanded with Arrays.toString, because getVin yields an int[] whose own toString
     * shows no values; the result is returned for steps that use it.
     */
    private Object print(String job) throws InterruptedException {
        Object result = recorder.next();
        System.out.println(job + ": " + (result instanceof int[] ? Arrays.toString((int[]) result) : result));
        return result;
    }

    private SocketDataBus bus() {
        // Each device gets its own bus and connection; the port comes from the standin.port system
        // property, or 4001 if it is unset.
        return new SocketDataBus("127.0.0.1", Integer.getInteger("standin.port", 4001));
    }

    @Test
    public void devices() throws Exception {
        // Passing the recorder to the constructor makes the connection result the first value
        // queued, which the print below reads.
        RGBLed led = new RGBLed(bus(), recorder);
        print("RGBLed connect");
        led.controlRGB(0, 128, 255, 3, recorder);
        print("controlRGB(blue 0, green 128, red 255)");
        System.out.println("getRec: " + led.getRec());
        led.controlRGBOne(2, 64, 3, recorder);
        print("controlRGBOne(2, 64)");

        Modbus modbus = new Modbus(bus(), recorder);
        print("Modbus connect");
        modbus.ctrlRelay(0, true, recorder);
        print("ctrlRelay(DO0 on)");
        modbus.getDOVal(0, recorder);
        print("getDOVal(0)");
        modbus.getDIVal(0, recorder);
        print("getDIVal(0)");
        modbus.getVin(recorder);
        int[] vins = (int[]) print("getVin");
        // getRealValByType turns the raw register value into the unit of the chosen range, here
        // mA.
        System.out.println("VIN2 on the 4-20 mA range: " + MD4017ValConvert.getRealValByType(Md4017VIN.MA_4_20, vins[2]) + " mA");
        modbus.getDIVal(0, 9, recorder);
        print("getDIVal at address 9, which nobody serves");

        // One bus carries the RFID and ZigBee jobs, so each reply is parsed by whichever
        // registered strategy takes it. Unlike the devices above, this bus is connected explicitly
        // through setup.
        DataBus rfid = bus().registerProcessStrategy(new M100ScanEpcCode())
                .registerProcessStrategy(new M100ReadUserAreaData())
                .registerProcessStrategy(new M100WriteUserAreaData())
                .registerProcessStrategy(new ZigBeeRelayProcess());
        rfid.setup(recorder);
        print("RFID and ZigBee bus connect");
        // A claimer is added before each request so the reply finds its listener, which hands the
        // result to the recorder.
        rfid.addClaimer(new SingleReadListenerImpl(recorder, rfid, 3));
        rfid.sendProtocol(new M100ScanEpcCodesProtocol());
        print("scan EPC");
        byte[] datas = "Hello".getBytes();
        rfid.addClaimer(new RfidWriteProtocolClaimerListenerImpl(recorder, rfid, datas));
        rfid.sendProtocol(new M100WriteUserAreaDataProtocol(datas, 0x04, 0x00));
        print("write user area \"Hello\"");
        rfid.addClaimer(new RfidReadProtocolClaimerListenerImpl(recorder, rfid));
        rfid.sendProtocol(new M100ReadUserAreaDataProtocol(0x00, 0x04));
        print("read user area");
        rfid.addClaimer(new ZbRelayProtocolClaimerListenerImpl(recorder, rfid));
        rfid.sendProtocol(new ZigBeeRelayProtocol(Const.FirstOpen));
        print("ZigBee first relay open");
    }

    @Test
    public void mqttService() throws Exception {
        int port = MqttHost.freePort();
        Server broker = MqttHost.startBroker(port);
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("senddata: Type " + intent.getIntExtra("Type", 0) + ", ConnectStatus "
                        + intent.getBooleanExtra("ConnectStatus", false) + ", ReceiveData " + intent.getStringExtra("ReceiveData"));
            }
        }, new IntentFilter("senddata"), Context.RECEIVER_NOT_EXPORTED);
        ServiceController<GateWayMQTTService> service = MqttHost.createService(port);
        // The boolean results of these waits are ignored, so the example goes on after at most ten
        // seconds even if a log line never appears.
        MqttHost.logged("tag", "cloud连接成功");
        // subscribes to the query topic, so the service's own query publish comes back
        app.sendBroadcast(new Intent("getdata").putExtra("Type", Const.SUBTOPIC).putExtra("data", Const.MQTT_PUB_TOPIC_QUERY_DATA));
        MqttHost.logged("tag", "cloud订阅onSuccess");
        app.sendBroadcast(new Intent("getdata").putExtra("Type", Const.QueryPUBTOPIC).putExtra("data", "query data"));
        app.sendBroadcast(new Intent("getdata").putExtra("Type", Const.ControlPUBTOPIC).putExtra("data", "control data"));
        MqttHost.logged("tag", "接受:");
        MqttHost.logged("tag", "cloud发布成功onSuccess1: control data");
        service.destroy();
        // Waits until Const.isMqttConnect reads false, so the printed flag shows the state after
        // teardown.
        MqttHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Const.isMqttConnect;
            }
        });
        System.out.println("service destroyed, connected to the broker: " + Const.isMqttConnect);
        broker.stopServer();
    }
}
