/*
 * Marker type bounding the listener parameter of AbsClaimer subclasses.
 */
package com.solvovan.mylibrary.claimer;

public interface DeviceDataListener {
}
