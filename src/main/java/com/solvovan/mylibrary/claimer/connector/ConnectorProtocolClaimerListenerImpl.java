/*
 * Claims parsed protocols of the success-tag type for a connector listener. On a match, the
 * claimer leaves the bus and posts the tag's flag to the listener, while a timeout posts the
 * exception to onFail. Other protocol types are ignored, so the claimer stays on the bus until a
 * tag arrives.
 */
package com.solvovan.mylibrary.claimer.connector;

import com.solvovan.mylibrary.claimer.AbsClaimer;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.led.LedRequestSuccessTag;

public class ConnectorProtocolClaimerListenerImpl extends AbsClaimer<ConnectorListener> {

    public ConnectorProtocolClaimerListenerImpl(ConnectorListener deviceDataListener, DataBus dataBus) {
        super(dataBus,deviceDataListener);
    }

    @Override
    public void parserOffForClaim(DataProtocol processedProtocol) {
        if (processedProtocol instanceof LedRequestSuccessTag){
            final LedRequestSuccessTag ledRequestSuccessTag = (LedRequestSuccessTag) processedProtocol;
            if (deviceDataListener!=null){
                // Removal happens only when a listener exists; with a null listener the claimer is
                // never removed here.
                dataBus.removeClaimerListener(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deviceDataListener.onSuccess(ledRequestSuccessTag.isSuccess());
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
}
