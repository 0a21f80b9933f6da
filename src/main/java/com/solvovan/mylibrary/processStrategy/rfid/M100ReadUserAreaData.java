/*
 * Feeds every chunk into one pending M100ReadUserAreaDataProtocol and returns it only once
 * dataInputStream reports a whole accepted reply.
 */
package com.solvovan.mylibrary.processStrategy.rfid;

import com.solvovan.mylibrary.processStrategy.DataProcess;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.rfid.M100ReadUserAreaDataProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns raw reader bytes into the reply of a user-area read; like M100ScanEpcCode, one protocol
 * object is kept while its reply is incomplete.
 */
public class M100ReadUserAreaData implements DataProcess {

    /**
     * Null between replies; it holds the partial reply while its frames are still arriving.
     */
    private M100ReadUserAreaDataProtocol m100ReadUserAreaDataProtocol;

    @Override
    public List<DataProtocol> process(byte[] data, int len) {
        List<DataProtocol> m100ReadUserAreaDataProtocols = new ArrayList<>();
        if (m100ReadUserAreaDataProtocol == null)
            m100ReadUserAreaDataProtocol = new M100ReadUserAreaDataProtocol();
        int result = m100ReadUserAreaDataProtocol.dataInputStream(data, len);
        if (result == 0)
            m100ReadUserAreaDataProtocols.add(m100ReadUserAreaDataProtocol);
        // Reset on 0 or -1 so the next chunk starts a fresh buffer, while any other result keeps
        // the bytes. Example: an 18-byte frame read as 10 and then 8 bytes gives 1, then 0.
        if (result == 0 || result == -1)
            m100ReadUserAreaDataProtocol = null;
        return m100ReadUserAreaDataProtocols;
    }
}
