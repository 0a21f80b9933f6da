/*
 * SocketDataBus calls it once per setup call, with true only when connected.
 */
package com.solvovan.mylibrary.device.listener;

/**
 * 数据总线打开（连接）的结果
 */
public interface ConnectResultListener {
    void onConnectResult(boolean success);
}
