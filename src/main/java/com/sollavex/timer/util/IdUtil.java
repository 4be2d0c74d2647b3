/*
 * Appends a three-digit serial suffix to plan ids and reads it back.
 */
package com.sollavex.timer.util;

import java.util.Locale;

public class IdUtil {

    /**
     * 在原有的id后面添加3位流水号
     * @param planId    原有的id
     * @param serialNumber  添加的流水号
     * @return 添加流水号后的id
     */
    public static String appendSerial(String planId, int serialNumber){
        // %03d zero-pads to at least three digits, e.g. 7 gives "007"; 1000 or more gives four or
        // more digits, and getSerialNumber reads only the last three.
        return planId + String.format(Locale.US, "%03d", serialNumber);
    }

    public static int getSerialNumber(String planId){

        // Ids of three characters or fewer have no prefix and return -1, as do suffixes that are
        // not numeric.
        if(planId == null || planId.length() <= 3){
            return -1;
        }

        String numberStr = planId.substring(planId.length()-3);
        try {
            return Integer.parseInt(numberStr);
        }catch (NumberFormatException ex){
            LogUtil.logErrorWithMessage("IdUtil","getIntid",ex);
        }
        return -1;
    }

}
