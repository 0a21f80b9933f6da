/*
 * Channel-to-coil table read by ModbusRelayProtocol4150. The ordinal is the channel number, so the
 * order must stay DO0 to DO7.
 */
package com.solvovan.mylibrary.enums.modbus;

/**
 * 4150模块的DO通道，按通道号排列（values()[portNum]），DO0到DO7是线圈0x0010到0x0017
 */
public enum ModBus4150DO {
    DO0(0x10), DO1(0x11), DO2(0x12), DO3(0x13), DO4(0x14), DO5(0x15), DO6(0x16), DO7(0x17);

    private final int coil;

    ModBus4150DO(int coil) {
        this.coil = coil;
    }

    public int getCoil() {
        return coil;
    }
}
