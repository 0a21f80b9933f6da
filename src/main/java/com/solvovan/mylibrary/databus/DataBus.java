/*
 * Contract between device classes and a transport. Requests go out through sendProtocol, and every
 * received chunk is parsed by the registered DataProcess strategies and offered to the claimers
 * added with addClaimer. Callers check openSuccess before sending, as MD4017 does.
 */
package com.solvovan.mylibrary.databus;

import com.solvovan.mylibrary.claimer.ProtocolClaimerListener;
import com.solvovan.mylibrary.device.listener.ConnectResultListener;
import com.solvovan.mylibrary.processStrategy.DataProcess;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;

/**
 * 数据总线：收到的数据经各处理策略解析成协议，再交给各认领者认领
 */
public interface DataBus {

    /**
     * @return 总线本身，可以链式注册
     */
    DataBus registerProcessStrategy(DataProcess dataProcess);

    /**
     * 打开总线，结果交给connectResultListener
     */
    void setup(ConnectResultListener connectResultListener);

    boolean openSuccess();

    /**
     * 认领者在超时前收不到应答时，被移出总线并回调onTimeout
     */
    void addClaimer(ProtocolClaimerListener protocolClaimerListener);

    void removeClaimerListener(ProtocolClaimerListener protocolClaimerListener);

    void sendProtocol(DataProtocol dataProtocol);

    /**
     * SocketDataBus sends exactly what sendProtocol sends.
     */
    void sendProtocolAsRequestFormat(DataProtocol dataProtocol);

    /**
     * @return 最近一次收到的数据
     */
    byte[] getReceiveData();
}
