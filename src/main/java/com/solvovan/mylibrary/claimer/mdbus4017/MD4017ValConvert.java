package com.solvovan.mylibrary.claimer.mdbus4017;

import com.solvovan.mylibrary.enums.modbus.Md4017VIN;

public class MD4017ValConvert {
    // Linearly maps a raw 16-bit reading onto the input range of the given type
    public static float getRealValByType(Md4017VIN vin, int val){
        // The 1.0f forces float division. With min 4, max 20 and val 32768, this gives about 12.0.
        return (vin.getMax() - vin.getMin())*1.0f/65535 * val + vin.getMin();
    }
}
