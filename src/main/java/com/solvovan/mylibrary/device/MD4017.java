/*
 * Issues the 4017 analog read on a shared DataBus. getVin registers an
 * MD4017ProtocolClaimerListenerImpl for the reply, then sends a ModbusProtocol4017 request for the
 * given address.
 */
package com.solvovan.mylibrary.device;

import com.solvovan.mylibrary.claimer.mdbus4017.MD4017ProtocolClaimerListenerImpl;
import com.solvovan.mylibrary.claimer.mdbus4017.MD4017ValListener;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.databus.SocketDataBus;
import com.solvovan.mylibrary.device.listener.AbsOpListener;
import com.solvovan.mylibrary.exeception.SerialException;
import com.solvovan.mylibrary.exeception.SocketException;
import com.solvovan.mylibrary.protocolEntity.modbus.ModbusProtocol4017;

/**
 * 4017模块操作类。供Modbus使用，处理策略的注册和setup由Modbus完成。
 */
public class MD4017 extends AbsOpListener {

    /**
     * No ConnectResultListener is kept, since this class never opens the bus.
     */
    MD4017(DataBus dataBus) {
        super(dataBus, null);
    }

    /**
     * 读取VIN0到VIN7的原始值
     *
     * @param address           地址
     * @param md4017ValListener 结果返回监听
     */
    public void getVin(byte address, MD4017ValListener md4017ValListener) throws Exception {
        if (dataBus.openSuccess()) {
            // Added before sending so a fast reply already has a claimer; its timeout starts here.
            dataBus.addClaimer(new MD4017ProtocolClaimerListenerImpl(md4017ValListener, dataBus));
            dataBus.sendProtocol(new ModbusProtocol4017(address));
        } else {
            // The exception type only reflects the bus type: SocketException for SocketDataBus,
            // SerialException for any other bus.
            if (dataBus instanceof SocketDataBus) {
                throw new SocketException("tcp尚未连接");
            } else {
                throw new SerialException("串口尚未打开");
            }
        }
    }
}
