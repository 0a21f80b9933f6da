/*
 * Sends requests to a relay and digital I/O module over a data bus and routes each reply to a
 * caller's listener. Every operation first checks that the bus is open, then registers a claimer
 * that holds the caller's listener, then sends the request. When the bus is closed it throws a
 * socket or serial exception, depending on the bus type. The public constructor registers the
 * relay and sensor processors and starts the bus; the package-private one leaves both to an owner
 * that shares the bus.
 */
package com.solvovan.mylibrary.device;

import com.solvovan.mylibrary.claimer.ProtocolClaimerListener;
import com.solvovan.mylibrary.claimer.mdbus4150.MdBus4150RelayListener;
import com.solvovan.mylibrary.claimer.mdbus4150.MdBus4150SensorListener;
import com.solvovan.mylibrary.claimer.mdbus4150.MdRelayProtocolClaimerListenerImpl;
import com.solvovan.mylibrary.claimer.mdbus4150.MdSensorProtocolClaimerListenerImpl;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.databus.SocketDataBus;
import com.solvovan.mylibrary.device.listener.AbsOpListener;
import com.solvovan.mylibrary.device.listener.ConnectResultListener;
import com.solvovan.mylibrary.enums.modbus.ModBus4150DO;
import com.solvovan.mylibrary.exeception.SerialException;
import com.solvovan.mylibrary.exeception.SocketException;
import com.solvovan.mylibrary.processStrategy.modbus4150.MD4150RelayProcessor;
import com.solvovan.mylibrary.processStrategy.modbus4150.MD4150SensorProcessor;
import com.solvovan.mylibrary.protocolEntity.modbus.ModBusSensorProtocol4150;
import com.solvovan.mylibrary.protocolEntity.modbus.ModbusRelayProtocol4150;

/**
 * 4150模块操作类
 */
public class Modbus4150 extends AbsOpListener {
    public Modbus4150(DataBus dataBus, ConnectResultListener connectResultListener) {
        super(dataBus, connectResultListener);
        if (dataBus != null) {
            dataBus
                    .registerProcessStrategy(new MD4150RelayProcessor())
                    .registerProcessStrategy(new MD4150SensorProcessor());
            // Setup comes after both processors are registered, so replies of either kind can be
            // handled once the bus starts.
            dataBus.setup(connectResultListener);
        }

    }

    Modbus4150(DataBus dataBus) {
        // Passes a null connect listener and registers nothing, so the owner must already have
        // registered processors and set up the bus.
        super(dataBus, null);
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
        if (dataBus.openSuccess()) {
            // portNum indexes the enum's declaration order directly, so it must be from 0 to the
            // constant count minus one. Otherwise an ArrayIndexOutOfBoundsException is thrown
            // before anything is registered or sent.
            ModBus4150DO modBus4150DO = ModBus4150DO.values()[portNum];
            ModbusRelayProtocol4150 modbusRelayProtocol = new ModbusRelayProtocol4150(address, open, modBus4150DO);
            ProtocolClaimerListener protocolClaimerListener = new MdRelayProtocolClaimerListenerImpl(mdBus4150RelayListener, modbusRelayProtocol, dataBus);
            // The claimer is added before the request goes out, so it is already on the bus when
            // the reply arrives; it also holds the request object itself.
            dataBus.addClaimer(protocolClaimerListener);
            dataBus.sendProtocolAsRequestFormat(modbusRelayProtocol);
        } else {
            // The exception type tells the caller which transport is closed: a SocketDataBus gives
            // SocketException, any other bus gives SerialException.
            if (dataBus instanceof SocketDataBus) {
                throw new SocketException("tcp尚未连接");
            } else {
                throw new SerialException("串口尚未打开");
            }
        }
    }


    public void ctrlRelay(int portNum, boolean open, MdBus4150RelayListener controlListener) throws Exception {
        this.ctrlRelay(portNum, open, 0x01, controlListener);
    }

    public void getDIVal(int portNum, int address, MdBus4150SensorListener valListener) throws Exception {
        if (dataBus.openSuccess()) {
            ProtocolClaimerListener mySensorProtocolClaimerListener = new MdSensorProtocolClaimerListenerImpl(MdSensorProtocolClaimerListenerImpl.Type.DI, portNum, valListener, dataBus);
            dataBus.addClaimer(mySensorProtocolClaimerListener);
            // The request carries only the address; the channel and the DI type live in the
            // claimer, which picks the value out of the reply. The byte cast keeps the low eight
            // bits, so address 257 goes out as 1.
            dataBus.sendProtocol(new ModBusSensorProtocol4150((byte) address));
        } else {
            if (dataBus instanceof SocketDataBus) {
                throw new SocketException("tcp尚未连接");
            } else {
                throw new SerialException("串口尚未打开");
            }
        }

    }

    public void getDIVal(int portNum, MdBus4150SensorListener valListener) throws Exception {
        getDIVal(portNum, 0x01, valListener);
    }

    public void getDOVal(int portNum, int address, MdBus4150SensorListener valListener) throws Exception {
        if (dataBus.openSuccess()) {
            ProtocolClaimerListener mySensorProtocolClaimerListener = new MdSensorProtocolClaimerListenerImpl(MdSensorProtocolClaimerListenerImpl.Type.DO, portNum, valListener, dataBus);
            dataBus.addClaimer(mySensorProtocolClaimerListener);
            // Sends the same request as getDIVal; only the claimer's DO type differs.
            dataBus.sendProtocol(new ModBusSensorProtocol4150((byte) address));

        } else {
            if (dataBus instanceof SocketDataBus) {
                throw new SocketException("tcp尚未连接");
            } else {
                throw new SerialException("串口尚未打开");
            }
        }
    }

    public void getDOVal(int portNum, MdBus4150SensorListener valListener) throws Exception {
        getDOVal(portNum, 0x01, valListener);
    }

}
