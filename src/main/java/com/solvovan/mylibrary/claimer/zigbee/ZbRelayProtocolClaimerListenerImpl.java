/*
 * Claims the reply to a ZigBee relay command and reports it to a ZigBeeControlListener on the
 * handler. Any ZigBeeRelayProtocol that arrives counts as success, and the claimer unregisters
 * itself first so it fires once. A timeout is posted as a failure without retrying.
 */
package com.solvovan.mylibrary.claimer.zigbee;

import com.solvovan.mylibrary.claimer.AbsClaimer;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.zigbee.ZigBeeRelayProtocol;

public class ZbRelayProtocolClaimerListenerImpl extends AbsClaimer<ZigBeeControlListener> {

    public ZbRelayProtocolClaimerListenerImpl(ZigBeeControlListener controlListener, DataBus dataBus) {
        super(dataBus, controlListener);
    }

    @Override
    public void parserOffForClaim(DataProtocol processedProtocol) {
        if (processedProtocol instanceof ZigBeeRelayProtocol) {
            if (deviceDataListener != null) {
                dataBus.removeClaimerListener(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // True is reported without inspecting the reply's contents; any relay
                        // frame is taken as confirmation.
                        deviceDataListener.onCtrl(true);
                    }
                });

            }

        }
    }

    @Override
    public void onTimeout(final Exception e) {
        if (deviceDataListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deviceDataListener.onFail(e);
                }
            });
        }
    }
}
