/*
 * Stand-in for the field devices, which are not to be had here. It is not the devices' own code:
 * a plain TCP server, on one port of this machine, that answers as the devices on the library's
 * byte bus do:
 * - Modbus RTU: a 4150 style DI/DO module at address 1 (DI0-DI6 coils 0x0000-0x0006, DO0-DO7 coils
 *   0x0010-0x0017), a 4017 style analog module at address 2 (VIN0-VIN7 holding registers
 *   0x0000-0x0007) and an RGB LED controller at address 3 (registers 0-3: red, green, blue, 0).
 *   Any other address gets no answer, so a timeout can be seen.
 * - An M100 UHF RFID reader holding the tags given on the command line (EPC and user memory).
 * - A ZigBee two-channel relay node, which echoes each relay frame.
 * It keeps coil, LED register and tag state and prints each change.
 *
 * Usage: DeviceStandIn PORT [vin=V0,...,V7] [di=BITS, DI0 first] [tag=EPCHEX:USERHEX]...
 */
package standin;

import com.solvovan.mylibrary.protocolEntity.rfid.M100Protocol;
import com.solvovan.mylibrary.protocolEntity.zigbee.ZigBeeRelayProtocol;
import com.solvovan.mylibrary.util.DataTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceStandIn {
    private static final int USER_MEMORY = 64;

    private final int[] vins = new int[8];
    /**
     * Bit i is coil i of the 4150.
     */
    private int coils;
    public final int[] ledRegisters = new int[4];
    /**
     * Each tag is {EPC, user memory}.
     */
    private final List<byte[][]> tags = new ArrayList<>();
    public volatile int inventories;
    private final ServerSocket server;

    public DeviceStandIn(int port, String... options) throws IOException {
        for (String option : options) {
            String[] keyValue = option.split("=", 2);
            if (keyValue[0].equals("vin")) {
                String[] values = keyValue[1].split(",");
                for (int i = 0; i < values.length; i++) {
                    vins[i] = Integer.parseInt(values[i]);
                }
            } else if (keyValue[0].equals("di")) {
                for (int i = 0; i < keyValue[1].length(); i++) {
                    coils |= (keyValue[1].charAt(i) == '1' ? 1 : 0) << i;
                }
            } else if (keyValue[0].equals("tag")) {
                String[] tag = (keyValue[1] + ":").split(":");
                tags.add(new byte[][]{DataTools.Str2ByteArray(tag[0]),
                        Arrays.copyOf(DataTools.Str2ByteArray(tag.length > 1 ? tag[1] : ""), USER_MEMORY)});
            } else {
                throw new IllegalArgumentException("unknown option " + option);
            }
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }).start();
    }

    public static void main(String[] args) throws IOException {
        DeviceStandIn standIn = new DeviceStandIn(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("device stand-in listening on 127.0.0.1:" + standIn.getPort());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        byte[] buffer = new byte[0];
        byte[] chunk = new byte[1024];
        try (Socket client = socket) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer = Arrays.copyOf(buffer, buffer.length + n);
                System.arraycopy(chunk, 0, buffer, buffer.length - n, n);
                int len;
                while (buffer.length > 0 && (len = frameLength(buffer)) <= buffer.length) {
                    byte[] reply = answer(Arrays.copyOf(buffer, len));
                    buffer = Arrays.copyOfRange(buffer, len, buffer.length);
                    if (reply != null) {
                        out.write(reply);
                        out.flush();
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("connection ended: " + e);
        }
    }

    /**
     * Length of the request at the start of the bytes, or more than there are while it is unknown.
     */
    private static int frameLength(byte[] b) {
        if (b[0] == (byte) 0xBB) {
            return b.length < 5 ? Integer.MAX_VALUE : 7 + ((b[3] & 0xFF) << 8 | b[4] & 0xFF);
        }
        if (b[0] == ZigBeeRelayProtocol.HEAD) {
            return 3;
        }
        if (b.length < 7) {
            return Integer.MAX_VALUE;
        }
        return b[1] == 0x10 ? 9 + (b[6] & 0xFF) : 8;
    }

    private synchronized byte[] answer(byte[] f) {
        if (f[0] == (byte) 0xBB) {
            return rfid(f);
        }
        if (f[0] == ZigBeeRelayProtocol.HEAD) {
            System.out.println("ZigBee relay command " + DataTools.formatByteArray(new byte[]{f[1]}));
            return f;
        }
        if (!DataTools.checkCrc16LowHight(f, f.length)) {
            return null;
        }
        int address = f[0];
        int function = f[1];
        int register = (f[2] & 0xFF) << 8 | f[3] & 0xFF;
        int value = (f[4] & 0xFF) << 8 | f[5] & 0xFF;
        if (address == 1 && function == 0x05) {
            if (register < 0x10 || register > 0x17) {
                return modbus(address, function | 0x80, 0x02);
            }
            // Here any value other than FF00 turns the coil off. A Modbus device takes only FF00
            // and 0000 and answers any other value with exception code 03.
            coils = value == 0xFF00 ? coils | 1 << register : coils & ~(1 << register);
            System.out.println("4150 DO" + (register - 0x10) + (value == 0xFF00 ? " on" : " off"));
            return f;
        }
        if (address == 1 && function == 0x01) {
            if (register + value > 24) {
                return modbus(address, function | 0x80, 0x02);
            }
            int[] reply = new int[3 + (value + 7) / 8];
            reply[0] = address;
            reply[1] = function;
            reply[2] = reply.length - 3;
            for (int i = 0; i < value; i++) {
                reply[3 + i / 8] |= (coils >> (register + i) & 1) << i % 8;
            }
            return modbus(reply);
        }
        if (address == 2 && function == 0x03) {
            if (register + value > 8) {
                return modbus(address, function | 0x80, 0x02);
            }
            int[] reply = new int[3 + 2 * value];
            reply[0] = address;
            reply[1] = function;
            reply[2] = 2 * value;
            for (int i = 0; i < value; i++) {
                reply[3 + 2 * i] = vins[register + i] >> 8;
                reply[4 + 2 * i] = vins[register + i];
            }
            return modbus(reply);
        }
        if (address == 3 && (function == 0x06 || function == 0x10)) {
            int count = function == 0x06 ? 1 : value;
            if (register + count > ledRegisters.length) {
                return modbus(address, function | 0x80, 0x02);
            }
            for (int i = 0; i < count; i++) {
                ledRegisters[register + i] = function == 0x06 ? value : (f[7 + 2 * i] & 0xFF) << 8 | f[8 + 2 * i] & 0xFF;
            }
            System.out.println("LED registers (red, green, blue, 0) " + Arrays.toString(ledRegisters));
            return function == 0x06 ? f : modbus(address, function, register >> 8, register, count >> 8, count);
        }
        // An address served here gets no answer for a function it does not handle, whereas a
        // Modbus slave replies with exception code 01.
        return null;
    }

    /**
     * The bytes given, with their CRC.
     */
    private static byte[] modbus(int... values) {
        byte[] body = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            body[i] = (byte) values[i];
        }
        return DataTools.appendCrc16LowHight(body);
    }

    private byte[] rfid(byte[] f) {
        byte[] p = Arrays.copyOfRange(f, 5, f.length - 2);
        if (!Arrays.equals(f, M100Protocol.frame(f[1], f[2], p))) {
            return null;
        }
        if (f[2] == 0x22) {
            inventories++;
            if (tags.isEmpty()) {
                return M100Protocol.frame(0x01, 0xFF, new byte[]{0x15});
            }
            ByteArrayOutputStream notices = new ByteArrayOutputStream();
            for (byte[][] tag : tags) {
                // RSSI PC EPC CRC
                ByteArrayOutputStream params = new ByteArrayOutputStream();
                params.write(0xC8);
                byte[] pcAndEpc = pcAndEpc(tag);
                params.write(pcAndEpc, 0, pcAndEpc.length);
                params.write(DataTools.calculateCrc16LowHight(pcAndEpc), 0, 2);
                byte[] notice = M100Protocol.frame(0x02, 0x22, params.toByteArray());
                notices.write(notice, 0, notice.length);
            }
            return notices.toByteArray();
        }
        if (f[2] != 0x39 && f[2] != 0x49 || p.length < 9) {
            return null;
        }
        int start = 2 * ((p[5] & 0xFF) << 8 | p[6] & 0xFF);
        int count = 2 * ((p[7] & 0xFF) << 8 | p[8] & 0xFF);
        if (tags.isEmpty() || p[4] != 0x03 || start + count > USER_MEMORY) {
            return M100Protocol.frame(0x01, 0xFF, new byte[]{(byte) (f[2] == 0x39 ? 0x09 : 0x10)});
        }
        byte[][] tag = tags.get(0);
        byte[] pcAndEpc = pcAndEpc(tag);
        ByteArrayOutputStream params = new ByteArrayOutputStream();
        params.write(pcAndEpc.length);
        params.write(pcAndEpc, 0, pcAndEpc.length);
        if (f[2] == 0x39) {
            params.write(tag[1], start, count);
        } else {
            System.arraycopy(p, 9, tag[1], start, count);
            System.out.println("tag " + DataTools.formatByteArray(tag[0]) + " user memory " + DataTools.formatByteArray(tag[1]));
            params.write(0);
        }
        return M100Protocol.frame(0x01, f[2], params.toByteArray());
    }

    private static byte[] pcAndEpc(byte[][] tag) {
        byte[] pcAndEpc = new byte[tag[0].length + 2];
        pcAndEpc[0] = (byte) (tag[0].length / 2 << 3);
        System.arraycopy(tag[0], 0, pcAndEpc, 2, tag[0].length);
        return pcAndEpc;
    }
}
