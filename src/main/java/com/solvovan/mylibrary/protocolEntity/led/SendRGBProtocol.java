/*
 * Builds a complete byte command for an LED device at construction and appends a CRC16 from
 * DataTools. buildRequestCommand logs that array as hex and returns it unchanged. Replies are not
 * parsed; receiveMsg only writes them to the log.
 */
package com.solvovan.mylibrary.protocolEntity.led;

import android.util.Log;

import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.util.DataTools;

public class SendRGBProtocol extends DataProtocol {
    private byte[] command;

    @Override
    public byte[] buildRequestCommand() {
        Log.e("test", "led " + DataTools.formatByteArray(command));
        return command;
    }

    public SendRGBProtocol(int blue, int green, int red, int address) throws Exception {
        //根据的rgb的值来发送数据
        byte RED = DataTools.Str2ByteArray(DataTools.int2HexStr(red))[0];
        // Each conversion keeps only element 0 of the array that Str2ByteArray returns, so every
        // colour and the address become one byte each.
        byte GREEN = DataTools.Str2ByteArray(DataTools.int2HexStr(green))[0];
        byte BLUE = DataTools.Str2ByteArray(DataTools.int2HexStr(blue))[0];

        byte Address = DataTools.Str2ByteArray(DataTools.int2HexStr(address))[0];
        // The frame has the same layout as a Modbus function 0x10 request: start register 0x0000,
        // register count 0x0004 and byte count 0x08. These counts match the four two-byte values
        // that follow: 00 RED, 00 GREEN, 00 BLUE and 00 00.
        byte[] temp = new byte[]
                {Address, 0x10, 0x00, 0x00, 0x00, 0x04, 0x08, 0x00, RED, 0x00, GREEN, 0x00, BLUE, 0x00, 0x00};

        // The CRC is computed over all 15 frame bytes and then copied directly after them into
        // realCommond.
        byte[] crc16 = DataTools.calculateCrc16LowHight(temp);
        byte[] realCommond = new byte[temp.length + crc16.length];
        System.arraycopy(temp, 0, realCommond, 0, temp.length);
        System.arraycopy(crc16, 0, realCommond, temp.length, crc16.length);

        command = realCommond;
    }

    /**
     * Builds a six-byte frame with function 0x06. It holds the address, then a register number
     * with high byte 0 and low byte code, then a value with high byte 0 and low byte value. The
     * CRC is appended after these bytes.
     */
    public SendRGBProtocol(int code, int value,int address) throws Exception {
        //根据code和value的值来发送数据
        byte Address = DataTools.Str2ByteArray(DataTools.int2HexStr(address))[0];
        byte Code = DataTools.Str2ByteArray(DataTools.int2HexStr(code))[0];
        byte Value = DataTools.Str2ByteArray(DataTools.int2HexStr(value))[0];
        byte[] temp = new byte[]{Address, 0x06, 0x00, Code, 0x00,Value};
        byte[] crc16 = DataTools.calculateCrc16LowHight(temp);
        byte[] realCommond = new byte[temp.length + crc16.length];

        System.arraycopy(temp, 0, realCommond, 0, temp.length);
        System.arraycopy(crc16, 0, realCommond, temp.length, crc16.length);
        command = realCommond;
    }

    @Override
    public void receiveMsg(byte[] data, int len) {
        printLogData(data, len, "接受的数据");
    }

    /**
     * Prints the first len bytes as lowercase hex pairs, each followed by a space. For example,
     * the bytes 0x0A and 0xFF print as "0a ff ". The & 0xff step stops negative bytes from
     * printing as ffffffff-style values. A len larger than the array throws an exception.
     */
    void printLogData(byte[] receiveBytes, int len, String logPre) {
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            byte itemByte = receiveBytes[i];
            String hexString = Integer.toHexString(itemByte & 0xff);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            stringBuffer.append(hexString).append(" ");
        }
        Log.e(logPre + ">>>", stringBuffer.toString());
    }

}
