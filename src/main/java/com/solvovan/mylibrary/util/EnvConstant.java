/*
 * Holds one global debug switch that any code may change; it starts off.
 */
package com.solvovan.mylibrary.util;

/**
 * 是否为调试环境
 *
 */

public class EnvConstant {
    public static Boolean DEBUG = false;
}
