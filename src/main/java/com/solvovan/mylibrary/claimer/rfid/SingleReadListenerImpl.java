/*
 * Waits on the data bus for a scan result and delivers the first code it contains, formatted as
 * text, to a SingleEpcListener. An empty M100ScanEpcCodesProtocol reply triggers a fresh scan with
 * the claimer re-registered, until the caller-supplied retry count is used up and a
 * TimeoutException is posted. Unlike the RFID read and write claimers, a bus timeout is reported
 * at once rather than retried.
 */
package com.solvovan.mylibrary.claimer.rfid;

import com.solvovan.mylibrary.claimer.AbsClaimer;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.rfid.M100ScanEpcCodesProtocol;
import com.solvovan.mylibrary.util.DataTools;

import java.util.concurrent.TimeoutException;

public class SingleReadListenerImpl extends AbsClaimer<SingleEpcListener> {

    /**
     * Rescans left after empty replies: 0 fails on the first empty reply, and 3 allows three
     * rescans before failing on the fourth.
     */
    private int pollTime;

    public SingleReadListenerImpl(SingleEpcListener valListener, DataBus dataBus, int pollTime) {
        super(dataBus, valListener);
        this.pollTime = pollTime;
    }

    @Override
    public void parserOffForClaim(DataProtocol processedProtocol) {
        if (processedProtocol instanceof M100ScanEpcCodesProtocol) {
            M100ScanEpcCodesProtocol m100ScanEpcCodesProtocol = (M100ScanEpcCodesProtocol) processedProtocol;
            if (m100ScanEpcCodesProtocol.getResult().size() > 0) {
                // Only the first code is used, even when several were returned.
                final String result = DataTools.formatByteArray(m100ScanEpcCodesProtocol.getResult().get(0));
                dataBus.removeClaimerListener(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deviceDataListener.onVal(result);
                    }
                });
            } else {
                if (pollTime-- > 0) {
                    M100ScanEpcCodesProtocol resendData = new M100ScanEpcCodesProtocol();
                    // Removed and re-added before the resend, so the claimer is registered afresh
                    // for the next reply.
                    resetListener();
                    dataBus.sendProtocol(resendData);

                } else {
                    // Leaves the bus before reporting, so no later frame reaches a claimer that
                    // has already failed.
                    dataBus.removeClaimerListener(this);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deviceDataListener.onFail(new TimeoutException("retrieval failed ,at several times"));
                        }
                    });

                }
            }
        }
    }

    private void resetListener() {
        dataBus.removeClaimerListener(this);
        dataBus.addClaimer(this);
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
