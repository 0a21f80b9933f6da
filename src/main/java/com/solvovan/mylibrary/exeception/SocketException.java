/*
 * Checked, and distinct from java.net.SocketException; MD4017 throws it when a SocketDataBus is
 * not connected.
 */
package com.solvovan.mylibrary.exeception;

/**
 * tcp异常，如tcp尚未连接
 */
public class SocketException extends Exception {
    public SocketException(String message) {
        super(message);
    }
}
