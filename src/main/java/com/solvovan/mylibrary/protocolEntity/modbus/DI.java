/*
 * Holds eight int values, DI0 to DI7, with one getter and one setter for each. Nothing limits a
 * value to 0 or 1, so any int can be stored, and a field that is never set reads 0.
 */
package com.solvovan.mylibrary.protocolEntity.modbus;

public class DI {
   private int DI0;
   private int DI1;
   private int DI2;
   private int DI3;
   private int DI4;
   private int DI5;
   private int DI6;
   private int DI7;

    public int getDI0() {
        return DI0;
    }

    public void setDI0(int DI0) {
        this.DI0 = DI0;
    }

    public int getDI1() {
        return DI1;
    }

    public void setDI1(int DI1) {
        this.DI1 = DI1;
    }

    public int getDI2() {
        return DI2;
    }

    public void setDI2(int DI2) {
        this.DI2 = DI2;
    }

    public int getDI3() {
        return DI3;
    }

    public void setDI3(int DI3) {
        this.DI3 = DI3;
    }

    public int getDI4() {
        return DI4;
    }

    public void setDI4(int DI4) {
        this.DI4 = DI4;
    }

    public int getDI5() {
        return DI5;
    }

    public void setDI5(int DI5) {
        this.DI5 = DI5;
    }

    public int getDI6() {
        return DI6;
    }

    public void setDI6(int DI6) {
        this.DI6 = DI6;
    }

    public int getDI7() {
        return DI7;
    }

    public void setDI7(int DI7) {
        this.DI7 = DI7;
    }
}
