/*
 * Receives the result flag of a parsed success tag, or a timeout failure.
 */
package com.solvovan.mylibrary.claimer.connector;

import com.solvovan.mylibrary.claimer.DeviceDataListener;

public interface ConnectorListener extends DeviceDataListener {
    void onSuccess(boolean success);
    void onFail(Exception e);
}
