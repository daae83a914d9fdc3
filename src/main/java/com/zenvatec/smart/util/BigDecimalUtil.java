/*
 * Arithmetic helpers on doubles that route each operation through BigDecimal, so that results
 * follow decimal rather than binary rounding, and then hand back a double again.
 */
package com.zenvatec.smart.util;

import java.math.BigDecimal;

public class BigDecimalUtil {

    /**
     * Unlike the helpers below, this builds the BigDecimal from the exact binary value of num
     * rather than from its Double.toString text. So 2.675, which is stored slightly below 2.675,
     * rounds to 2.67 at scale 2 under HALF_UP. mode is a BigDecimal rounding-mode int.
     */
    public static double roundDouble(double num, int after, int mode){
        BigDecimal bigDecimal = new BigDecimal(num);
        BigDecimal lastBigDecimal = bigDecimal.setScale(after, mode);
        return lastBigDecimal.doubleValue();
    }

    /**
     * Going through Double.toString keeps the short decimal form, so add2(0.1, 0.2) adds 0.1 and
     * 0.2 exactly and returns 0.3 rather than 0.30000000000000004.
     */
    public static double add2(double num,double num2){
        BigDecimal b1 = new BigDecimal(Double.toString(num));
        BigDecimal b2 = new BigDecimal(Double.toString(num2));
        return b1.add(b2).doubleValue();
    }

    public static double subtract2(double num,double num2){
        BigDecimal b1 = new BigDecimal(Double.toString(num));
        BigDecimal b2 = new BigDecimal(Double.toString(num2));
        return b1.subtract(b2).doubleValue();
    }

    public static double multiply2(double num, double num2) {
        BigDecimal b1 = new BigDecimal(Double.toString(num));
        BigDecimal b2 = new BigDecimal(Double.toString(num2));
        return b1.multiply(b2).doubleValue();
    }

    public static double multiplyIntAndDouble(int num, double num2) {
        BigDecimal b1 = new BigDecimal(Integer.toString(num));
        BigDecimal b2 = new BigDecimal(Double.toString(num2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * next is the number of decimal places, rounded half up: divide2(1, 3, 2) gives 0.33. A zero
     * divisor throws ArithmeticException.
     */
    public static double divide2(double num,double num2,int next){
        BigDecimal b1 = new BigDecimal(Double.toString(num));
        BigDecimal b2 = new BigDecimal(Double.toString(num2));
        return b1.divide(b2,next,BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * yuan * 100 is computed in double before rounding to two places, and the int cast then drops
     * any fraction. For example, 1.5 becomes 150.0 and the method returns "150".
     */
    public static String toCentsString(double yuan) {
        BigDecimal bigDecimal = new BigDecimal(yuan * 100);
        BigDecimal b2 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        double cents = b2.doubleValue();
        return String.valueOf((int)cents);
    }

}
