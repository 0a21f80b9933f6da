/*
 * Checked; MD4017 throws it when a bus other than SocketDataBus is not open.
 */
package com.solvovan.mylibrary.exeception;

/**
 * 串口异常，如串口尚未打开
 */
public class SerialException extends Exception {
    public SerialException(String message) {
        super(message);
    }
}
