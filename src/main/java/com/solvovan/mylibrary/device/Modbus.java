/*
 * Wraps two module helpers over one shared data bus, so a single object can read analog inputs and
 * drive or read relay channels. Each call is passed on unchanged or with a default module address.
 * The constructor registers all three reply processors on the bus and starts it once. That is why
 * the inner helpers are built with the constructors that skip registration and setup.
 */
package com.solvovan.mylibrary.device;

import com.solvovan.mylibrary.claimer.mdbus4017.MD4017ValListener;
import com.solvovan.mylibrary.claimer.mdbus4150.MdBus4150RelayListener;
import com.solvovan.mylibrary.claimer.mdbus4150.MdBus4150SensorListener;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.device.listener.AbsOpListener;
import com.solvovan.mylibrary.device.listener.ConnectResultListener;
import com.solvovan.mylibrary.processStrategy.modbus4017.MD4017SensorProcessor;
import com.solvovan.mylibrary.processStrategy.modbus4150.MD4150RelayProcessor;
import com.solvovan.mylibrary.processStrategy.modbus4150.MD4150SensorProcessor;

public class Modbus extends AbsOpListener {
    private final MD4017 md4017;
    private final Modbus4150 modbus4150;

    public Modbus(DataBus dataBus, ConnectResultListener connectResultListener) {
        super(dataBus, connectResultListener);
        // Both helpers get the same bus, even a null one, so they share its connection and its
        // claimer list.
        md4017 = new MD4017(dataBus);
        modbus4150 = new Modbus4150(dataBus);
        // A null bus skips registration and setup; the helpers still exist but have no bus to talk
        // to.
        if (dataBus != null) {
            dataBus
                    .registerProcessStrategy(new MD4150RelayProcessor())
                    .registerProcessStrategy(new MD4150SensorProcessor())
                    .registerProcessStrategy(new MD4017SensorProcessor());
            // Setup runs after every processor is registered, and the connect result goes to the
            // caller's listener.
            dataBus.setup(connectResultListener);
        }
    }

    public void getVin(byte address, MD4017ValListener md4017ValListener) throws Exception {
        md4017.getVin(address, md4017ValListener);

    }

    public void getVin(MD4017ValListener md4017ValListener) throws Exception {
        // Defaults to module address 0x02, unlike the relay and digital methods here, which
        // default to 1.
        md4017.getVin((byte) 0x02, md4017ValListener);
    }

    /**
     * 控制modbus的某个通道数的继电器。
     *
     * @param portNum                通道号
     * @param open                   亮还是灭
     * @param address                地址
     * @param mdBus4150RelayListener 结果返回监听
     */
    public void ctrlRelay(int portNum, boolean open, int address, MdBus4150RelayListener mdBus4150RelayListener) throws Exception {
        modbus4150.ctrlRelay(portNum, open, address, mdBus4150RelayListener);
    }

    public void ctrlRelay(int portNum, boolean open, MdBus4150RelayListener controlListener) throws Exception {
        // Module address 1 is the default for the relay and digital overloads below.
        modbus4150.ctrlRelay(portNum, open, 1, controlListener);
    }

    public void getDIVal(int portNum, int address, MdBus4150SensorListener valListener) throws Exception {
        modbus4150.getDIVal(portNum, address, valListener);
    }

    public void getDIVal(int portNum, MdBus4150SensorListener valListener) throws Exception {
        modbus4150.getDIVal(portNum, 1, valListener);
    }

    public void getDOVal(int portNum, int address, MdBus4150SensorListener valListener) throws Exception {
        modbus4150.getDOVal(portNum, address, valListener);
    }

    public void getDOVal(int portNum, MdBus4150SensorListener valListener) throws Exception {
        modbus4150.getDOVal(portNum, 1, valListener);
    }


}
