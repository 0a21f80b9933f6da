/*
 * Implements the library's listener interfaces and puts each callback's argument into one blocking
 * queue. A test therefore reads results in the order the callbacks fired, whichever listener they
 * came through. Boolean results from different listeners look alike, so only the order of calls
 * tells them apart.
 */
package com.solvovan.mylibrary;

import com.solvovan.mylibrary.claimer.connector.ConnectorListener;
import com.solvovan.mylibrary.claimer.mdbus4017.MD4017ValListener;
import com.solvovan.mylibrary.claimer.mdbus4150.MdBus4150RelayListener;
import com.solvovan.mylibrary.claimer.mdbus4150.MdBus4150SensorListener;
import com.solvovan.mylibrary.claimer.rfid.RFIDReadListener;
import com.solvovan.mylibrary.claimer.rfid.RFIDWriteListener;
import com.solvovan.mylibrary.claimer.rfid.SingleEpcListener;
import com.solvovan.mylibrary.claimer.zigbee.ZigBeeControlListener;
import com.solvovan.mylibrary.device.listener.ConnectResultListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;

/**
 * Every listener of the library at once: each callback's value (or exception) is queued for next().
 */
public class Recorder implements ConnectResultListener, ConnectorListener, MdBus4150RelayListener,
        MdBus4150SensorListener, MD4017ValListener, SingleEpcListener, RFIDReadListener, RFIDWriteListener,
        ZigBeeControlListener {
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    /**
     * Waits up to 15 seconds and fails the test with "no callback" if nothing comes; poll removes
     * the result, so each one is read only once.
     */
    public Object next() throws InterruptedException {
        Object result = results.poll(15, TimeUnit.SECONDS);
        assertNotNull("no callback", result);
        return result;
    }

    @Override
    public void onConnectResult(boolean success) {
        results.add(success);
    }

    @Override
    public void onSuccess(boolean success) {
        results.add(success);
    }

    @Override
    public void onCtrl(boolean success) {
        results.add(success);
    }

    @Override
    public void onVal(int val) {
        results.add(val);
    }

    @Override
    public void onVal(int[] valArray) {
        results.add(valArray);
    }

    @Override
    public void onVal(String val) {
        results.add(val);
    }

    @Override
    public void onResult(String result) {
        results.add(result);
    }

    @Override
    public void onResult(boolean success) {
        results.add(success);
    }

    @Override
    public void onFail(Exception e) {
        // Exceptions share the queue with values, so a caller must check the type of what next()
        // returns.
        results.add(e);
    }
}
