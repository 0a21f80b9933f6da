/*
 * Strategy the bus runs on every received chunk; len counts the valid bytes of data.
 */
package com.solvovan.mylibrary.processStrategy;

import com.solvovan.mylibrary.protocolEntity.DataProtocol;

import java.util.List;

/**
 * 把总线收到的字节解析成协议对象；不是自己的应答时返回空列表
 */
public interface DataProcess {
    List<DataProtocol> process(byte[] data, int len);
}
