/*
 * Base for claimers: holds the bus, the typed device listener, the handler executor and an
 * optional request protocol that subclasses read when matching a parsed response.
 */
package com.solvovan.mylibrary.claimer;

import com.solvovan.mylibrary.databus.DataBus;
import com.solvovan.mylibrary.databus.DataBusHandlerExecutor;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;

public abstract class AbsClaimer <T extends DeviceDataListener> implements ProtocolClaimerListener {
    protected DataBus dataBus;
    protected T deviceDataListener;
    /**
     * Each claimer creates its own executor, and subclasses post their listener callbacks through
     * it.
     */
    protected DataBusHandlerExecutor handler = new DataBusHandlerExecutor();
    protected DataProtocol requestDataProtocol;

    public AbsClaimer(DataBus dataBus, T deviceDataListener) {
        this.dataBus = dataBus;
        this.deviceDataListener = deviceDataListener;
    }

    public AbsClaimer(DataBus dataBus, T deviceDataListener, DataProtocol requestDataProtocol) {
        this(dataBus,deviceDataListener);
        this.requestDataProtocol = requestDataProtocol;
    }
}
