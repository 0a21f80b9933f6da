/*
 * Joins chunks into one pending M100WriteUserAreaDataProtocol and returns it once complete.
 * Accepted write-error replies come out here too, with isSuccess false.
 */
package com.solvovan.mylibrary.processStrategy.rfid;

import com.solvovan.mylibrary.processStrategy.DataProcess;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.rfid.M100WriteUserAreaDataProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns raw reader bytes into the reply of a user-area write; like M100ScanEpcCode, one protocol
 * object is kept while its reply is incomplete.
 */
public class M100WriteUserAreaData implements DataProcess {

    private M100WriteUserAreaDataProtocol m100WriteUserAreaDataProtocol;

    @Override
    public List<DataProtocol> process(byte[] data, int len) {
        List<DataProtocol> m100WriteUserAreaDataProtocols = new ArrayList<>();
        if (m100WriteUserAreaDataProtocol == null)
            m100WriteUserAreaDataProtocol = new M100WriteUserAreaDataProtocol();
        // With nothing pending, a chunk that does not start with 0xBB, such as a Modbus reply on
        // the same bus, gives -1.
        int result = m100WriteUserAreaDataProtocol.dataInputStream(data, len);
        if (result == 0)
            m100WriteUserAreaDataProtocols.add(m100WriteUserAreaDataProtocol);
        // Cleared on 0 and -1 alone, so a partial reply survives until its remaining bytes arrive.
        if (result == 0 || result == -1)
            m100WriteUserAreaDataProtocol = null;
        return m100WriteUserAreaDataProtocols;
    }
}
