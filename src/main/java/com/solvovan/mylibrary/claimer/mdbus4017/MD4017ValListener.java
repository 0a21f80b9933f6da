/*
 * Receives eight raw input readings, indexed 0 to 7, or a timeout failure.
 */
package com.solvovan.mylibrary.claimer.mdbus4017;

import com.solvovan.mylibrary.claimer.DeviceDataListener;

public interface MD4017ValListener extends DeviceDataListener {
    void onVal(int[] valArray);
    void onFail(Exception e);
}
