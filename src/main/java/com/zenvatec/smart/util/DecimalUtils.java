/*
 * Does double arithmetic through BigDecimal so results follow decimal rather than binary rounding.
 * Each method converts both operands, computes, and converts the result back to Double.
 */
package com.zenvatec.smart.util;

import java.math.BigDecimal;

/**
 * Description：浮点型计算工具类
 */
public class DecimalUtils {

    /**
     * Digits kept after the point by divide, so 1.0 / 3.0 rounds half-up to 0.3333333333.
     */
    private static final int DIV_SCALE = 10;

    // Add
    public static Double add(Double v1, Double v2) {
        // Building from toString uses the shortest decimal form of the double, so 0.1 + 0.2 gives
        // 0.3 rather than 0.30000000000000004. A null operand throws NullPointerException, and NaN
        // or infinity throws NumberFormatException.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return new Double(b1.add(b2).doubleValue());
    }

    // Subtract
    public static Double subtract(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return new Double(b1.subtract(b2).doubleValue());
    }

    // Multiply
    public static Double multiply(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return new Double(b1.multiply(b2).doubleValue());
    }

    // Divide
    public static Double divide(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        // A zero divisor makes BigDecimal throw ArithmeticException instead of returning infinity.
        return new Double(b1.divide(b2, DIV_SCALE, BigDecimal.ROUND_HALF_UP)
                .doubleValue());
    }

    // Divide2
    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数绝对定精度，
     * 以后的数字四舍五入。
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @param scale
     *            绝对精度
     * @return 两个参数的商
     */
    public static Double divideScale(Double v1, Double v2, int scale) {
        // A negative scale is rejected before any conversion. For example, 2.0 / 3.0 gives 0.67
        // with scale 2 and 1.0 with scale 0.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return new Double(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue());
    }
}
