/*
 * Input ranges for scaling raw 4017 readings; the test asserts that raw 32768 on MA_4_20 converts
 * to 12.0.
 */
package com.solvovan.mylibrary.enums.modbus;

/**
 * 4017模块的输入量程，最小值和最大值以整数单位（mA或V）表示
 */
public enum Md4017VIN {
    MA_4_20(4, 20), MA_0_20(0, 20), V_0_10(0, 10), V_NEG10_10(-10, 10);

    private final int min;
    private final int max;

    Md4017VIN(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
