/*
 * Confirms a relay command by echo. The claimer keeps the request protocol it was built with, and
 * a parsed relay response counts as success only when its received bytes equal a freshly built
 * request command. A match removes the claimer from the bus and posts onCtrl(true). A mismatch
 * does nothing, so the claimer waits for another response or a timeout, which posts onFail.
 */
package com.solvovan.mylibrary.claimer.mdbus4150;

import com.solvovan.mylibrary.claimer.AbsClaimer;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.modbus.ModbusRelayProtocol4150;

public class MdRelayProtocolClaimerListenerImpl extends AbsClaimer<MdBus4150RelayListener> {

     public MdRelayProtocolClaimerListenerImpl(MdBus4150RelayListener deviceDataListener,ModbusRelayProtocol4150 modbusRelayProtocol4150, DataBus dataBus) {
        super(dataBus, deviceDataListener, modbusRelayProtocol4150);
    }

    @Override
    public void parserOffForClaim(DataProtocol processedProtocol) {
        if (processedProtocol instanceof ModbusRelayProtocol4150){
            // The control succeeded when the response equals the sent request
            byte[] receiveData = processedProtocol.getReceiveData();
            // The request command is rebuilt for every response, so the three-argument constructor
            // must supply a non-null request protocol.
            boolean isSuccess =  byteEqual(receiveData,requestDataProtocol.buildRequestCommand());
            if (isSuccess && deviceDataListener!=null){
                dataBus.removeClaimerListener(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deviceDataListener.onCtrl(true);
                    }
                });
            }
        }
    }

    @Override
    public void onTimeout(final Exception e) {
        if (deviceDataListener!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deviceDataListener.onFail(e);
                }
            });
        }

    }

    /**
     * Compares two arrays element by element; null on either side or unequal lengths give false.
     * For example, {1,5} against {1,5} is true, and {1,5} against {1,5,0} is false.
     */
    private boolean byteEqual(byte[] bytes0,byte[] bytes1){
        if (bytes0 == null || bytes1 == null){
            return false;
        }else{
            if (bytes0.length == bytes1.length){
                for (int i=0;i<bytes0.length;i++){
                    if (bytes0[i] != bytes1[i]){
                        return false;
                    }
                }
                return true;
            }else{
                return false;
            }
        }
    }
}
