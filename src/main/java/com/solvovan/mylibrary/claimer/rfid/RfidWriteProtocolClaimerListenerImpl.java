/*
 * Claims the acknowledgement of an RFID user-area write and reports its success flag to an
 * RFIDWriteListener on the handler. On a matching M100WriteUserAreaDataProtocol, the claimer
 * leaves the bus before posting. Each timeout re-registers the claimer and resends a write built
 * from the stored bytes, until pollTime is spent and the timeout exception is posted as the
 * failure.
 */
package com.solvovan.mylibrary.claimer.rfid;

import com.solvovan.mylibrary.claimer.AbsClaimer;
import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.rfid.M100WriteUserAreaDataProtocol;

public class RfidWriteProtocolClaimerListenerImpl extends AbsClaimer<RFIDWriteListener> {

    /**
     * A separate reference to the listener that is also passed to the superclass; every callback
     * in this class goes through it.
     */
    private final RFIDWriteListener rfidWriteListener;
    private int pollTime = 20;

    /**
     * Payload reused unchanged for every resend.
     */
    private final byte[] datas;

    public RfidWriteProtocolClaimerListenerImpl(RFIDWriteListener rfidWriteListener, DataBus dataBus, byte[] datas) {
        super(dataBus, rfidWriteListener);
        this.rfidWriteListener = rfidWriteListener;
        this.datas = datas;
    }

    @Override
    public void parserOffForClaim(DataProtocol processedProtocol) {
        if (processedProtocol instanceof M100WriteUserAreaDataProtocol) {
            final M100WriteUserAreaDataProtocol m100WriteUserAreaDataProtocol = (M100WriteUserAreaDataProtocol) processedProtocol;
            if (rfidWriteListener != null) {
                dataBus.removeClaimerListener(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rfidWriteListener.onResult(m100WriteUserAreaDataProtocol.isSuccess());
                    }
                });
            }
        }
    }

    @Override
    public void onTimeout(final Exception e) {
        // Post-decrement: the test sees the old count, so 20 allows twenty resends, and the count
        // is never restored for a reused instance.
        if (pollTime-- > 0) {
            dataBus.addClaimer(this);
            M100WriteUserAreaDataProtocol m100WriteUserAreaDataProtocol = new M100WriteUserAreaDataProtocol(datas, 0x04, 0x00);
            dataBus.sendProtocol(m100WriteUserAreaDataProtocol);
        } else if (rfidWriteListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rfidWriteListener.onFail(e);
                }
            });
        }
    }


}
