/*
 * Claims a parsed 4150 sensor protocol and reports the value of one port, chosen by the type and
 * port number fixed at construction. On a match with a listener present, the claimer leaves the
 * bus and posts a task. The task picks the field and calls onVal, or calls onFail with a
 * SerialException for an out-of-range port. Timeouts post the exception to onFail.
 */
package com.solvovan.mylibrary.claimer.mdbus4150;

import com.solvovan.mylibrary.claimer.AbsClaimer;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.exeception.SerialException;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.modbus.ModBusSensorProtocol4150;

public class MdSensorProtocolClaimerListenerImpl extends AbsClaimer<MdBus4150SensorListener> {

    /**
     * Type and port are final, so one claimer always reads the same port; reading another port
     * needs a new claimer.
     */
    private final Type type;
    private final int portNum;

    public MdSensorProtocolClaimerListenerImpl(Type type, int portNum, MdBus4150SensorListener deviceDataListener, DataBus dataBus) {
        super(dataBus, deviceDataListener);
        this.portNum = portNum;
        this.type = type;
    }
    @Override
    public void parserOffForClaim(DataProtocol processedProtocol) {
        if (processedProtocol instanceof ModBusSensorProtocol4150){
            final ModBusSensorProtocol4150 modBusSensorProtocol4150 = (ModBusSensorProtocol4150) processedProtocol;
            if (deviceDataListener!=null){
                // Removal comes before the port is checked, so an invalid port number still ends
                // the claim, and the failure is reported through onFail rather than as a value.
                dataBus.removeClaimerListener(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Selection runs inside the posted task, not at parse time, so fields are
                        // read from the protocol object when the task executes.
                        switch (type){
                            case DI:
                                // DI accepts ports 0 to 6; for example, portNum 7 with DI reaches
                                // default and calls onFail.
                                switch (portNum){
                                    case 0:deviceDataListener.onVal(modBusSensorProtocol4150.DI0Val); break;
                                    case 1:deviceDataListener.onVal(modBusSensorProtocol4150.DI1Val); break;
                                    case 2:deviceDataListener.onVal(modBusSensorProtocol4150.DI2Val); break;
                                    case 3:deviceDataListener.onVal(modBusSensorProtocol4150.DI3Val); break;
                                    case 4:deviceDataListener.onVal(modBusSensorProtocol4150.DI4Val); break;
                                    case 5:deviceDataListener.onVal(modBusSensorProtocol4150.DI5Val); break;
                                    case 6:deviceDataListener.onVal(modBusSensorProtocol4150.DI6Val); break;
                                    default:deviceDataListener.onFail(new SerialException("端子号不正确")); break;
                                }
                                break;
                            case DO:
                                // DO accepts ports 0 to 7, one more than DI: portNum 7 here
                                // returns DO7VAL, while negative numbers reach default.
                                switch (portNum){
                                    case 0:deviceDataListener.onVal(modBusSensorProtocol4150.DO0VAL); break;
                                    case 1:deviceDataListener.onVal(modBusSensorProtocol4150.DO1VAL); break;
                                    case 2:deviceDataListener.onVal(modBusSensorProtocol4150.DO2VAL); break;
                                    case 3:deviceDataListener.onVal(modBusSensorProtocol4150.DO3VAL); break;
                                    case 4:deviceDataListener.onVal(modBusSensorProtocol4150.DO4VAL); break;
                                    case 5:deviceDataListener.onVal(modBusSensorProtocol4150.DO5VAL); break;
                                    case 6:deviceDataListener.onVal(modBusSensorProtocol4150.DO6VAL); break;
                                    case 7:deviceDataListener.onVal(modBusSensorProtocol4150.DO7VAL); break;
                                    default:deviceDataListener.onFail(new SerialException("端子号不正确")); break;
                                }
                                break;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onTimeout(final Exception e) {
        // A timeout is only forwarded to onFail; the bus has removed the claimer, and it does not re-add itself.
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
     * Selects which group of port fields the posted task reads from.
     */
    public enum Type{
        DI,DO
    }
}
