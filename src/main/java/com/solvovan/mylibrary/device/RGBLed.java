/*
 * Drives an RGB LED strip over a data bus and returns the raw bytes the bus has received as hex
 * text. The constructor registers the LED processor and starts the bus. Each control call checks
 * that the bus is open, registers a connector claimer with the caller's listener, then sends a
 * colour request. If the bus is closed, it throws a socket or serial exception depending on the
 * bus type.
 */
package com.solvovan.mylibrary.device;

import android.util.Log;

import com.solvovan.mylibrary.claimer.connector.ConnectorListener;
import com.solvovan.mylibrary.claimer.connector.ConnectorProtocolClaimerListenerImpl;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.databus.SocketDataBus;
import com.solvovan.mylibrary.device.listener.AbsOpListener;
import com.solvovan.mylibrary.device.listener.ConnectResultListener;
import com.solvovan.mylibrary.exeception.SerialException;
import com.solvovan.mylibrary.exeception.SocketException;
import com.solvovan.mylibrary.processStrategy.led.RGBLedProcess;
import com.solvovan.mylibrary.protocolEntity.led.SendRGBProtocol;

/**
 * RGBLed条操作类
 */
public class RGBLed extends AbsOpListener {

    public RGBLed(DataBus dataBus, ConnectResultListener connectResultListener) {
        super(dataBus, connectResultListener);
        if (dataBus != null) {
            dataBus
                    .registerProcessStrategy(new RGBLedProcess());
                    // Setup follows registration so the LED processor is in place when the bus
                    // starts.
                    dataBus.setup(connectResultListener);
        }
    }

    /**
     * 控制RGBLed灯条的颜色
     *
     * @param connectorListener 连接器监听
     */
    public void controlRGB(int blue, int green, int red, int address, ConnectorListener connectorListener) throws Exception {
        if (dataBus.openSuccess()) { // 数据总线打开正常
            // A new claimer is added for each request, before sending, so it is on the bus when
            // the reply arrives.
            dataBus.addClaimer(new ConnectorProtocolClaimerListenerImpl(connectorListener,dataBus));
            dataBus.sendProtocol(new SendRGBProtocol(blue, green, red, address));
        } else {
            if (dataBus instanceof SocketDataBus) {
                throw new SocketException("tcp尚未连接");
            } else {
                throw new SerialException("串口尚未打开");
            }
        }
    }

    /**
     * 控制RGBLed灯条的单个颜色通道
     *
     * @param code              颜色代码
     * @param value             颜色值
     * @param connectorListener 连接器监听
     */
    public void controlRGBOne(int code, int value, int address, ConnectorListener connectorListener) throws Exception {
        if (dataBus.openSuccess()) { // 数据总线打开正常
            dataBus.addClaimer(new ConnectorProtocolClaimerListenerImpl(connectorListener,dataBus));
            // Uses the three-argument SendRGBProtocol constructor, which takes a code and one
            // value instead of separate blue, green and red values.
            dataBus.sendProtocol(new SendRGBProtocol(code, value, address));
        } else {
            if (dataBus instanceof SocketDataBus) {
                throw new SocketException("tcp尚未连接");
            } else {
                throw new SerialException("串口尚未打开");
            }
        }
    }


    /**
     * 将字节转为十六进制字符串并打印日志
     *
     * @param logPre 日志标签前缀
     */
    String printLogData(byte[] b, int size, String logPre) {
        StringBuilder stringBuffer = new StringBuilder();
        // Only the first size bytes are read, so size must not exceed b.length.
        for (int i = 0; i < size; i++) {
            byte item = b[i];
            // Masking with 0xFF reads the byte as unsigned: byte -1 gives "ff" and byte 10 gives
            // "a", padded to "0a" below. The result then looks like "0a ff " with a trailing
            // space.
            String hexString = Integer.toHexString(item & 0xFF);
            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            stringBuffer.append(hexString).append(" ");
        }
        // Logged at error level under the tag prefix followed by ">>>".
        Log.e(logPre + ">>>", stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * 读取总线接收的数据并以十六进制字符串返回
     */
    public String getRec(){
        byte[] receiveData = dataBus.getReceiveData();
        // A null or empty buffer returns an empty string and logs nothing.
        if (receiveData != null && receiveData.length != 0) {
            return printLogData(receiveData, receiveData.length, "RGB接收的消息");
        }
        return "";
    }
}
