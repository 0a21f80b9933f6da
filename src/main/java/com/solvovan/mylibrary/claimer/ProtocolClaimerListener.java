/*
 * Callbacks a claimer receives: each parsed protocol offered, or a timeout.
 */
package com.solvovan.mylibrary.claimer;

import com.solvovan.mylibrary.protocolEntity.DataProtocol;

public interface ProtocolClaimerListener {
    void parserOffForClaim(DataProtocol processedProtocol);

    void onTimeout(Exception e);
}
