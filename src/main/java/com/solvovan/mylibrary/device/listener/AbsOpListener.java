/*
 * Base that holds the DataBus a device class sends on and the listener for the bus's connect
 * result; MD4017 passes null for the listener.
 */
package com.solvovan.mylibrary.device.listener;

import com.solvovan.mylibrary.databus.DataBus;

/**
 * 设备操作类的基类，保存数据总线和连接结果监听
 */
public abstract class AbsOpListener {
    protected DataBus dataBus;
    protected ConnectResultListener connectResultListener;

    public AbsOpListener(DataBus dataBus, ConnectResultListener connectResultListener) {
        this.dataBus = dataBus;
        this.connectResultListener = connectResultListener;
    }
}
