/*
 * Callback contract receiving either the decoded read text or the failure exception.
 */
package com.solvovan.mylibrary.claimer.rfid;

import com.solvovan.mylibrary.claimer.DeviceDataListener;

public interface RFIDReadListener extends DeviceDataListener {

    void onResult(String result);

    void onFail(Exception e);

}
