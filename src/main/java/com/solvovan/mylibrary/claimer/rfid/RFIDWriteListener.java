/*
 * Callback contract receiving a write's success flag or the failure that ended it.
 */
package com.solvovan.mylibrary.claimer.rfid;

import com.solvovan.mylibrary.claimer.DeviceDataListener;

public interface RFIDWriteListener extends DeviceDataListener {

    void onResult(boolean success);

    void onFail(Exception e);

}
