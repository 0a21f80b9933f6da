/*
 * Callback contract receiving one formatted scanned code or the failure exception.
 */
package com.solvovan.mylibrary.claimer.rfid;

import com.solvovan.mylibrary.claimer.DeviceDataListener;

public interface SingleEpcListener extends DeviceDataListener {

    void onVal(String val);

    void onFail(Exception e);

}
