/*
 * Shared M100 framing. Request constructors build one frame with frame(), and dataInputStream
 * joins reply bytes across calls, walks whole frames and passes each frame's params to parseFrame.
 * It returns 0 only when the bytes end on a frame boundary and every frame was accepted.
 */
package com.solvovan.mylibrary.protocolEntity.rfid;

import com.solvovan.mylibrary.protocolEntity.DataProtocol;

import java.util.Arrays;

/**
 * M100模块的帧：BB 类型(00命令 01响应 02通知) 指令 参数长度(2字节，高字节在前) 参数 校验 7E，
 * 校验为类型到最后一个参数之和的低字节。错误响应为 BB 01 FF 00 01 错误码 校验 7E。
 * 一个应答可以分几次读到，也可以是几帧（每个标签一帧通知），由dataInputStream拼接。
 */
public abstract class M100Protocol extends DataProtocol {
    private byte[] command;
    /**
     * Holds every byte received for this object. It only grows, so callers drop the object after 0
     * or -1.
     */
    private byte[] buffer = new byte[0];

    /**
     * 应答用，由dataInputStream填入
     */
    protected M100Protocol() {
    }

    protected M100Protocol(int instruction, byte[] params) {
        command = frame(0x00, instruction, params);
    }

    /**
     * 由类型、指令和参数组成一帧
     */
    public static byte[] frame(int type, int instruction, byte[] params) {
        // Seven fixed bytes surround the params. Example: no params, type 0 and instruction 0x22
        // give BB 00 22 00 00 22 7E.
        byte[] frame = new byte[params.length + 7];
        frame[0] = (byte) 0xBB;
        frame[1] = (byte) type;
        frame[2] = (byte) instruction;
        frame[3] = (byte) (params.length >> 8);
        frame[4] = (byte) params.length;
        System.arraycopy(params, 0, frame, 5, params.length);
        frame[frame.length - 2] = checksum(frame, 1, frame.length - 2);
        frame[frame.length - 1] = 0x7E;
        return frame;
    }

    @Override
    public byte[] buildRequestCommand() {
        return command;
    }

    /**
     * @return 0 读到完整的应答；-1 不是本协议的应答；其他值表示应答还不完整，须继续输入
     */
    public int dataInputStream(byte[] data, int len) {
        byte[] bytes = Arrays.copyOf(buffer, buffer.length + len);
        System.arraycopy(data, 0, bytes, buffer.length, len);
        buffer = bytes;
        int pos = 0;
        while (pos < bytes.length) {
            if (bytes[pos] != (byte) 0xBB) {
                return -1;
            }
            if (bytes.length < pos + 5) {
                return 1;
            }
            // end is one past the tail. Example: length 00 0B gives end = pos + 18.
            int end = pos + 7 + ((bytes[pos + 3] & 0xFF) << 8 | bytes[pos + 4] & 0xFF);
            if (bytes.length < end) {
                return 1;
            }
            // A bad tail, a bad checksum or an unclaimed frame rejects the whole buffer.
            if (bytes[end - 1] != 0x7E || bytes[end - 2] != checksum(bytes, pos + 1, end - 2)
                    || !parseFrame(bytes[pos + 1], bytes[pos + 2], Arrays.copyOfRange(bytes, pos + 5, end - 2))) {
                return -1;
            }
            pos = end;
        }
        receiveMsg(bytes, bytes.length);
        return 0;
    }

    /**
     * 解析一帧的参数
     *
     * @return 不是本协议的帧时为false
     */
    protected abstract boolean parseFrame(byte type, byte instruction, byte[] params);

    /**
     * to is exclusive. The low byte of the int sum of signed bytes equals that of the unsigned
     * sum.
     */
    private static byte checksum(byte[] bytes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += bytes[i];
        }
        return (byte) sum;
    }
}
