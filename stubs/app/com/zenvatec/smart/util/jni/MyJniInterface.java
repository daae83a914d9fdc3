/*
 * Stand-in for the campus devices' protocol library (a native library, not to be had): the device
 * is not rebuilt, so the packets here are plain text that the stand-in device of the tests
 * (standin.CampusBleDevice) reads. A request is "{C,<op>,<user>,<n>,<trade no>}" (n: an amount, or
 * 1 start / 2 go on / 0 stop for a continuous operation) or "{H,<a>,<b>,<c>,<d>}"; a reply is
 * "{<mark>,<ok>,<error>,<trade no>,<value>}".
 */
package com.zenvatec.smart.util.jni;

public class MyJniInterface {

    private static int tradeCount;

    private String deviceCode;
    private String tradeNo;
    /** The operation whose continuous use was started (n = 1) and not stopped yet, or 0. */
    private char openOp;

    /** 1 when the library is ready for the device with the code; 0 otherwise. */
    public int LibInit(String mac, String code) {
        deviceCode = code;
        return mac == null || mac.isEmpty() || code == null || code.isEmpty() ? 0 : 1;
    }

    public void SetCommKey(String code, String password) {
        deviceCode = code;
    }

    /** {trade no, packet}; a go-on (2) or stop (0) packet keeps the trade number of its start. */
    public String[] GetConsumeString(char op, int userId, int n) {
        if (op != openOp || (n != 2 && n != 0)) {
            tradeNo = deviceCode + System.currentTimeMillis() + (++tradeCount);
        }
        openOp = n == 1 ? op : n == 0 ? 0 : openOp;
        return new String[] {tradeNo, "{C," + op + "," + userId + "," + n + "," + tradeNo + "}"};
    }

    public String GetHeadString(int a, int b, int c, int d) {
        return "{H," + a + "," + b + "," + c + "," + d + "}";
    }

    /** The fields of a reply, at least five. */
    public String[] OnRecvHeadString(String reply) {
        String body = reply.trim();
        int start = body.lastIndexOf('{');
        int end = body.lastIndexOf('}');
        if (start < 0 || end < start) {
            return new String[0];
        }
        String[] fields = body.substring(start + 1, end).split(",", -1);
        if (fields.length >= 5) {
            return fields;
        }
        String[] padded = new String[] {"", "", "", "", ""};
        System.arraycopy(fields, 0, padded, 0, fields.length);
        return padded;
    }
}
