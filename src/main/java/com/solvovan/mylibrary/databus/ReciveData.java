/*
 * Contract turning a received byte array into a string.
 */
package com.solvovan.mylibrary.databus;

public interface ReciveData {

    String getReciveData(byte[] datas);

}
