/*
 * Reply-only wrapper from RGBLedProcess. isSuccess reads the function code byte, so receiveMsg
 * must have run first.
 */
package com.solvovan.mylibrary.protocolEntity.led;

import com.solvovan.mylibrary.protocolEntity.DataProtocol;

/**
 * RGBLed控制器的应答：正常应答为成功，异常应答（功能码最高位为1）为失败
 */
public class LedRequestSuccessTag extends DataProtocol {

    /**
     * 只作应答，不发送
     */
    @Override
    public byte[] buildRequestCommand() {
        return null;
    }

    public boolean isSuccess() {
        return (getReceiveData()[1] & 0x80) == 0;
    }
}
