/*
 * Receives a relay control confirmation or a timeout exception.
 */
package com.solvovan.mylibrary.claimer.mdbus4150;

import com.solvovan.mylibrary.claimer.DeviceDataListener;

public interface MdBus4150RelayListener extends DeviceDataListener {
    void onCtrl(boolean success);
    void onFail(Exception e);
}
