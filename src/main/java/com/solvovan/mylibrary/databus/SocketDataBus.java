/*
 * Connects to host:port on a new thread, and that thread then reads the socket. Each chunk read is
 * handed to the single worker, which also sweeps expired claimers every 100 ms and performs every
 * write. outputStream doubles as the connection flag: it is set after connect and cleared when
 * reading stops. Each setup call schedules another sweep and opens another socket.
 */
package com.solvovan.mylibrary.databus;

import android.util.Log;

import com.solvovan.mylibrary.claimer.ProtocolClaimerListener;
import com.solvovan.mylibrary.device.listener.ConnectResultListener;
import com.solvovan.mylibrary.processStrategy.DataProcess;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.util.TimeoutEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * tcp数据总线：连接和读取在总线自己的线程上，不占用调用者的线程
 */
public class SocketDataBus implements DataBus {
    private static final String TAG = "SocketDataBus";
    /**
     * 连接和等待应答的时间（毫秒）
     */
    private static final int TIMEOUT = 3000;

    private final String host;
    private final int port;
    /**
     * Every chunk goes through all strategies in registration order, and copy-on-write lets
     * registration happen while a dispatch iterates.
     */
    private final List<DataProcess> dataProcesses = new CopyOnWriteArrayList<>();
    /**
     * Claimers are paired with the time addClaimer ran, so the timeout counts from then, not from
     * the send.
     */
    private final List<TimeoutEntry<ProtocolClaimerListener>> claimers = new CopyOnWriteArrayList<>();
    /**
     * 解析、认领、超时检查和发送都在这一个线程上，按顺序进行
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null only while connected. It is set and cleared by the connect/read thread, and read by
     * the worker and by openSuccess.
     */
    private volatile OutputStream outputStream;
    private volatile byte[] receiveData;

    public SocketDataBus(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public DataBus registerProcessStrategy(DataProcess dataProcess) {
        dataProcesses.add(dataProcess);
        return this;
    }

    @Override
    public void setup(final ConnectResultListener connectResultListener) {
        // The sweep runs from setup on, with a 100 ms first delay and period, so expiry may lag
        // TIMEOUT by about 100 ms.
        worker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                for (TimeoutEntry<ProtocolClaimerListener> entry : claimers) {
                    // remove returns true only for whoever removed the entry, so a claimer taken
                    // out elsewhere never also gets onTimeout. Example: a claimer added at t=0 is
                    // timed out by the first sweep after t=3000.
                    if (now - entry.getAddTime() > TIMEOUT && claimers.remove(entry)) {
                        entry.getEntry().onTimeout(new TimeoutException("等待应答超时"));
                    }
                }
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
        // connect can block for up to TIMEOUT, so it runs here, and the same thread then stays in
        // receive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, port), TIMEOUT);
                    // Stays null if connect throws, and the success check below depends on that.
                    outputStream = socket.getOutputStream();
                } catch (IOException e) {
                    Log.e(TAG, "连接失败: " + e);
                }
                final boolean success = outputStream != null;
                if (connectResultListener != null) {
                    new DataBusHandlerExecutor().post(new Runnable() {
                        @Override
                        public void run() {
                            connectResultListener.onConnectResult(success);
                        }
                    });
                }
                if (success) {
                    receive(socket);
                }
            }
        }).start();
    }

    /**
     * Loops until end of stream or an IO error, then clears outputStream so openSuccess turns
     * false and later sends are dropped.
     */
    private void receive(Socket socket) {
        byte[] buffer = new byte[1024];
        try {
            InputStream inputStream = socket.getInputStream();
            int len;
            while ((len = inputStream.read(buffer)) >= 0) {
                // Copied because the next read overwrites buffer before the worker runs this
                // chunk.
                final byte[] data = Arrays.copyOf(buffer, len);
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(data);
                    }
                });
            }
        } catch (IOException e) {
            Log.e(TAG, "读取失败: " + e);
        }
        outputStream = null;
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "关闭失败: " + e);
        }
    }

    /**
     * Runs only on the worker. A chunk reaches every strategy even after an earlier one parsed it,
     * and each protocol goes to every claimer still registered.
     */
    private void dispatch(byte[] data) {
        receiveData = data;
        for (DataProcess dataProcess : dataProcesses) {
            for (DataProtocol dataProtocol : dataProcess.process(data, data.length)) {
                // 认领时认领者会移除或重新加入自己，所以遍历的是快照，已移除的不再认领
                for (TimeoutEntry<ProtocolClaimerListener> entry : claimers) {
                    if (claimers.contains(entry)) {
                        entry.getEntry().parserOffForClaim(dataProtocol);
                    }
                }
            }
        }
    }

    @Override
    public boolean openSuccess() {
        return outputStream != null;
    }

    @Override
    public void addClaimer(ProtocolClaimerListener protocolClaimerListener) {
        claimers.add(new TimeoutEntry<>(System.currentTimeMillis(), protocolClaimerListener));
    }

    @Override
    public void removeClaimerListener(ProtocolClaimerListener protocolClaimerListener) {
        // Matches by identity and removes every entry that wraps this listener.
        for (TimeoutEntry<ProtocolClaimerListener> entry : claimers) {
            if (entry.getEntry() == protocolClaimerListener) {
                claimers.remove(entry);
            }
        }
    }

    @Override
    public void sendProtocol(DataProtocol dataProtocol) {
        final byte[] command = dataProtocol.buildRequestCommand();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Read once so a disconnect between the null check and the write cannot null it
                // mid-use. While unconnected, the command is dropped without an error.
                OutputStream out = outputStream;
                try {
                    if (out != null) {
                        out.write(command);
                        out.flush();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "发送失败: " + e);
                }
            }
        });
    }

    @Override
    public void sendProtocolAsRequestFormat(DataProtocol dataProtocol) {
        sendProtocol(dataProtocol);
    }

    @Override
    public byte[] getReceiveData() {
        return receiveData;
    }
}
