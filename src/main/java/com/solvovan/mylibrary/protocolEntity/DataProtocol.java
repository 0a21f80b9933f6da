/*
 * Base of every request and reply. Subclasses supply the outgoing bytes, and receiveMsg keeps a
 * copy of the first len reply bytes, which stays null until a reply arrives.
 */
package com.solvovan.mylibrary.protocolEntity;

import java.util.Arrays;

/**
 * 协议基类：请求由buildRequestCommand()生成，应答由receiveMsg()填入
 */
public abstract class DataProtocol {
    private byte[] receiveData;

    public abstract byte[] buildRequestCommand();

    public void receiveMsg(byte[] data, int len) {
        receiveData = Arrays.copyOf(data, len);
    }

    public byte[] getReceiveData() {
        return receiveData;
    }
}
