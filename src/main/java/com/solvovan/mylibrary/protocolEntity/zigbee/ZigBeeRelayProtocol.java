/*
 * Fixed three-byte frame around one instruction byte. buildRequestCommand returns a fresh array on
 * each call, and ZigBeeRelayProcess rebuilds an instance from an echoed middle byte.
 */
package com.solvovan.mylibrary.protocolEntity.zigbee;

import com.solvovan.mylibrary.protocolEntity.DataProtocol;

/**
 * ZigBee两路继电器的控制帧：帧头0xFE 指令 帧尾0xFF，指令为Const.FirstOpen、FirstClose、SecondOpen或SecondClose。
 * 继电器节点以相同的帧应答。
 */
public class ZigBeeRelayProtocol extends DataProtocol {
    public static final byte HEAD = (byte) 0xFE;
    public static final byte TAIL = (byte) 0xFF;

    private final byte command;

    public ZigBeeRelayProtocol(byte command) {
        this.command = command;
    }

    @Override
    public byte[] buildRequestCommand() {
        return new byte[]{HEAD, command, TAIL};
    }
}
