/*
 * Collects reader input into one M100ScanEpcCodesProtocol object that is kept across process
 * calls, so data arriving over several reads goes to the same object. The returned list stays
 * empty until the object's dataInputStream reports 0.
 */
package com.solvovan.mylibrary.processStrategy.rfid;

import com.solvovan.mylibrary.processStrategy.DataProcess;
import com.solvovan.mylibrary.protocolEntity.DataProtocol;
import com.solvovan.mylibrary.protocolEntity.rfid.M100ScanEpcCodesProtocol;

import java.util.ArrayList;
import java.util.List;

public class M100ScanEpcCode implements DataProcess {

    private M100ScanEpcCodesProtocol m100ScanEpcCodesProtocol;

    @Override
    public List<DataProtocol> process(byte[] data, int len) {
        List<DataProtocol> m100ScanEpcCodesProtocols = new ArrayList<>();
        if (m100ScanEpcCodesProtocol == null)
            m100ScanEpcCodesProtocol = new M100ScanEpcCodesProtocol();
        int result = m100ScanEpcCodesProtocol.dataInputStream(data, len);
        if (result == 0)
            m100ScanEpcCodesProtocols.add(m100ScanEpcCodesProtocol);
        // A result of 0 or -1 drops the current object, so the next call starts a new one; any
        // other result keeps it for the next chunk.
        if (result == 0 || result == -1)
            m100ScanEpcCodesProtocol = null;
        return m100ScanEpcCodesProtocols;
    }
}
