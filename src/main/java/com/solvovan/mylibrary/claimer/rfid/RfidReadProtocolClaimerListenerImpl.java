/*
 * Claims the reply to an RFID user-area read on the data bus and reports it to an
 * RFIDReadListener. When an M100ReadUserAreaDataProtocol arrives, its bytes become text, the
 * claimer unregisters itself, and the result is posted through the inherited handler. Each timeout
 * re-registers the claimer and resends the same read until pollTime is spent, and then the failure
 * is posted.
 */
package com.solvovan.mylibrary.claimer.rfid;

import com.solvovan.mylibrary.claimer.AbsClaimer;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.rfid.M100ReadUserAreaDataProtocol;

public class RfidReadProtocolClaimerListenerImpl extends AbsClaimer<RFIDReadListener> {

    /**
     * Retries left after timeouts: with 20, timeouts 1 to 20 each resend the read and the 21st
     * reports failure; the count is never restored.
     */
    private int pollTime = 20;

    public RfidReadProtocolClaimerListenerImpl(RFIDReadListener rfidReadListener, DataBus dataBus) {
        super(dataBus, rfidReadListener);
    }

    @Override
    public void parserOffForClaim(DataProtocol processedProtocol) {
        if (processedProtocol instanceof M100ReadUserAreaDataProtocol) {
            final M100ReadUserAreaDataProtocol m100ReadUserAreaDataProtocol = (M100ReadUserAreaDataProtocol) processedProtocol;
            if (deviceDataListener != null) {
                byte[] result = m100ReadUserAreaDataProtocol.getUserData();
                // Each byte is cast straight to a char, one byte per character, so negative bytes
                // sign-extend to chars near 0xFFFF.
                final char[] readableData = new char[result.length];
                for (int i = 0; i < result.length; i++) {
                    readableData[i] = (char) result[i];
                }
                // Unregistering before posting stops later frames from reaching this claimer once
                // a result has been taken.
                dataBus.removeClaimerListener(this);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deviceDataListener.onResult(new String(readableData).trim());
                    }
                });

            }

        }
    }

    @Override
    public void onTimeout(final Exception e) {
        if (pollTime-- > 0) {
            // Re-adding comes before the send so the reply has a claimer waiting for it.
            dataBus.addClaimer(this);
            M100ReadUserAreaDataProtocol m100ReadUserAreaDataProtocol = new M100ReadUserAreaDataProtocol(0x00, 0x04);
            dataBus.sendProtocol(m100ReadUserAreaDataProtocol);
        } else {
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

}
