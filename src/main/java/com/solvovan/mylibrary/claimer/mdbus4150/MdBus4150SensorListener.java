/*
 * Receives one selected port reading, or a failure for timeouts or bad ports.
 */
package com.solvovan.mylibrary.claimer.mdbus4150;

import com.solvovan.mylibrary.claimer.DeviceDataListener;

public interface MdBus4150SensorListener extends DeviceDataListener {
    void onVal(int val);
    void onFail(Exception e);
}
