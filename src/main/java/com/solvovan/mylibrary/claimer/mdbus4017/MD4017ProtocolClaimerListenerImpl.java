/*
 * Claims parsed 4017 Modbus readings: the eight input values are copied into an int array, the
 * claimer leaves the bus, and the array is posted to onVal. Timeouts post the exception to onFail
 * without touching the bus.
 */
package com.solvovan.mylibrary.claimer.mdbus4017;

import com.solvovan.mylibrary.claimer.AbsClaimer;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.modbus.ModbusProtocol4017;

public class MD4017ProtocolClaimerListenerImpl extends AbsClaimer<MD4017ValListener>{
    public MD4017ProtocolClaimerListenerImpl(MD4017ValListener deviceDataListener, DataBus dataBus) {
        super(dataBus, deviceDataListener);
    }

    @Override
    public void parserOffForClaim(DataProtocol processedProtocol) {
        // Both the protocol type and a non-null listener are required; otherwise the protocol is
        // ignored and the claimer stays registered.
        if (processedProtocol instanceof ModbusProtocol4017 && deviceDataListener!=null){
            ModbusProtocol4017 modbusProtocol4017 = (ModbusProtocol4017) processedProtocol;
            // Values are copied now, at parse time, so in the posted array index i holds input i,
            // and later changes to the protocol object do not reach the callback.
            final int[] valArray = new int[8];
            valArray[0] = modbusProtocol4017.getVin0();
            valArray[1] = modbusProtocol4017.getVin1();
            valArray[2] = modbusProtocol4017.getVin2();
            valArray[3] = modbusProtocol4017.getVin3();
            valArray[4] = modbusProtocol4017.getVin4();
            valArray[5] = modbusProtocol4017.getVin5();
            valArray[6] = modbusProtocol4017.getVin6();
            valArray[7] = modbusProtocol4017.getVin7();
            dataBus.removeClaimerListener(this);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deviceDataListener.onVal(valArray);
                }
            });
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
}
