/*
 * Callback contract receiving true once a relay reply arrives, or the timeout exception.
 */
package com.solvovan.mylibrary.claimer.zigbee;

import com.solvovan.mylibrary.claimer.DeviceDataListener;

public interface ZigBeeControlListener extends DeviceDataListener {

    void onCtrl(boolean success);

    void onFail(Exception e);

}
