/*
 * Stateless boolean validators for form input: date-time text, 14-digit timestamps, ports, MAC and
 * IPv4 addresses, subnet masks, blank text, numbers, one-decimal values and integers. Several of
 * them catch their own parse exceptions and report false, but isValidDateTime, isValidTimestamp,
 * isValidPort and isDigitsOnly dereference their argument and throw on null. isValidPort builds on
 * isDigitsOnly and isValidOneDecimal builds on isNumeric. The IP and mask checks share the same
 * dotted-quad pattern and the same rule against leading zeros.
 */
package com.zenvatec.smart.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import org.apache.regexp.RE;


public class InputValidator {

    /**
     * result starts as true, so the if block is always entered. The first parse throws
     * ParseException on text it cannot read. The second parse uses a ParsePosition to report how
     * far parsing got, so the check passes only if the whole string was consumed.
     */
    public boolean isValidDateTime(String newDateTime) {
        boolean result = true;

        if (result) {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            formatter.setLenient(false);
            try {
                // Unparsable input, out-of-range fields or trailing text return false; the accepted
                // layout is fixed to yyyy-MM-dd HH:mm:ss.
                formatter.parse(newDateTime).getTime();
                ParsePosition position = new ParsePosition(0);
                formatter.parse(newDateTime, position);
                result = position.getIndex() == newDateTime.length();
            } catch (ParseException e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Reads the first 14 characters as yyyyMMddHHmmss: month from characters 4-5, day from 6-7,
     * hour from 8-9, minute from 10-11 and second from 12-13. The year digits and anything past
     * character 14 are never read. For example, month 02 with day 30 fails because February's
     * limit here is 28.
     */
    public boolean isValidTimestamp(String code) {

        if (code.length() < 14)
            return false;

        if (!isDigitsOnly(code)) {
            return false;
        }

        int month = Integer.parseInt(code.substring(4, 6));
        int date = Integer.parseInt(code.substring(6, 8));
        int hour = Integer.parseInt(code.substring(8, 10));
        int minute = Integer.parseInt(code.substring(10, 12));
        int second = Integer.parseInt(code.substring(12, 14));

        if (month < 1 || month > 12) {
            return false;
        }

        // Day 0 is rejected here; the checks below supply each month's upper limit.
        if (date < 1) {
            return false;
        }
        if (month == 1 && date > 31) {
            return false;
        }
        if (month == 2 && date > 28) {
            return false;
        }
        if (month == 3 && date > 31) {
            return false;
        }
        if (month == 4 && date > 30) {
            return false;
        }
        if (month == 5 && date > 31) {
            return false;
        }
        if (month == 6 && date > 30) {
            return false;
        }
        if (month == 7 && date > 31) {
            return false;
        }
        if (month == 8 && date > 31) {
            return false;
        }
        if (month == 9 && date > 30) {
            return false;
        }
        if (month == 10 && date > 31) {
            return false;
        }
        if (month == 11 && date > 30) {
            return false;
        }
        if (month == 12 && date > 31) {
            return false;
        }

        // isDigitsOnly has already excluded a minus sign, so hours, minutes and seconds can't be
        // negative and only their upper bounds need checking.
        if (hour > 23)
            return false;
        if (minute > 59)
            return false;
        if (second > 59)
            return false;
        return true;
    }

    /**
     * A leading zero is rejected only when there is more than one digit. So "080" fails, while "0"
     * parses to 0 and passes, because the range check has no lower bound.
     */
    public boolean isValidPort(String port) {
        if (!isDigitsOnly(port)) {
            return false;
        }

        if (port.length() >= 2 && port.indexOf("0") == 0) {
            return false;
        }

        // Empty input passes isDigitsOnly and reaches this parse, which throws; so does a digit
        // string too long for int. Neither is a valid port.
        try {
            int portValue = Integer.parseInt(port);
            return portValue <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks each char against the ten ASCII digits. An empty string has no chars to fail on, so
     * it returns true; null throws.
     */
    public boolean isDigitsOnly(String input) {
        String digits = "0123456789";
        for (int i = 0; i < input.length(); i++) {
            if (!(digits.indexOf(input.charAt(i)) != -1))
                return false;
        }

        return true;
    }

    /**
     * The pattern is twelve hex digits in a row with no separators, which is the colon-free form
     * that MacAddressUtil's getters produce. Any exception while building or running the pattern
     * makes the method return false.
     */
    public static boolean isValidMacAddress(String macAddr) {
        boolean rtnVal = true;
        String checkValue = "";

        try {
            checkValue = "[A-Fa-f0-9]{12}";
            return (new RE(checkValue)).match(macAddr);
        } catch (Exception e) {
            rtnVal = false;
            System.out.println("format incorrect!!");
        }
        return rtnVal;
    }

    public boolean isValidIpAddress(String ip) {
        boolean rtnVal = true;
        String checkValue;

        try {
            checkValue = "^[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+$";

            if (!(new RE(checkValue)).match(ip))
                return false;

            String[] ipAddrParts = ip.split("\\.");

            if ((ipAddrParts[0].startsWith("0") && ipAddrParts[0].length() > 1)
                    || (ipAddrParts[1].startsWith("0") && ipAddrParts[1]
                            .length() > 1)
                    || (ipAddrParts[2].startsWith("0") && ipAddrParts[2]
                            .length() > 1)
                    || (ipAddrParts[3].startsWith("0") && ipAddrParts[3]
                            .length() > 1))
                return false;

            rtnVal = (Integer.parseInt(ipAddrParts[0]) > 0
                    && Integer.parseInt(ipAddrParts[0]) < 224
                    && Integer.parseInt(ipAddrParts[1]) >= 0
                    && Integer.parseInt(ipAddrParts[1]) <= 255
                    && Integer.parseInt(ipAddrParts[2]) >= 0
                    && Integer.parseInt(ipAddrParts[2]) <= 255
                    && Integer.parseInt(ipAddrParts[3]) >= 0 && Integer
                    .parseInt(ipAddrParts[3]) < 255);
        }

        catch (Exception e) {
            rtnVal = false;
            System.out.println("Invalid IP format");
        }

        return rtnVal;
    }

    public boolean isValidSubnetMask(String mask) {
        boolean rtnVal = true;
        String checkValue;
        long binarymask;
        String strbinarymask;

        try {
            checkValue = "^[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+$";
            if (!(new RE(checkValue)).match(mask))
                return false;

            String[] subMaskAddrParts = mask.split("\\.");

            if ((subMaskAddrParts[0].startsWith("0") && subMaskAddrParts[0]
                    .length() > 1)
                    || (subMaskAddrParts[1].startsWith("0") && subMaskAddrParts[1]
                            .length() > 1)
                    || (subMaskAddrParts[2].startsWith("0") && subMaskAddrParts[2]
                            .length() > 1)
                    || (subMaskAddrParts[3].startsWith("0") && subMaskAddrParts[3]
                            .length() > 1))
                return false;

            rtnVal = (Integer.parseInt(subMaskAddrParts[0]) > 128
                    && Integer.parseInt(subMaskAddrParts[0]) <= 255
                    && Integer.parseInt(subMaskAddrParts[1]) >= 0
                    && Integer.parseInt(subMaskAddrParts[1]) <= 255
                    && Integer.parseInt(subMaskAddrParts[2]) >= 0
                    && Integer.parseInt(subMaskAddrParts[2]) <= 255
                    && Integer.parseInt(subMaskAddrParts[3]) >= 0 && Integer
                    .parseInt(subMaskAddrParts[3]) <= 255);

            if (rtnVal) {
                binarymask = 0;
                for (int i = 0; i < 4; i++) {
                    binarymask = binarymask * 256
                            + Long.parseLong(subMaskAddrParts[i]);
                }
                strbinarymask = Long.toBinaryString(binarymask);

                if (strbinarymask.indexOf("1") == -1)
                    return false;
                if (strbinarymask.lastIndexOf("1") < strbinarymask.indexOf("0"))
                    rtnVal = true;
                else
                    rtnVal = false;
            }
        } catch (Exception e) {
            rtnVal = false;
            System.out.println("Invalid SubnetMask format");
        }
        return rtnVal;
    }

    /**
     * Null, empty and whitespace-only strings count as blank. trim only removes characters up to
     * U+0020, so other whitespace, such as a full-width space, makes the string non-blank.
     */
    public boolean isBlank(String str) {
        boolean result = true;

        if (str != null) {
            if (str.trim() != null) {
                result = str.trim().length() == 0;
            } else {
                result = true;
            }
        } else {
            result =  true;
        }
        return result;
    }

    /**
     * Anything Double.parseDouble accepts counts as numeric, including " 1.5 ", "1e3", "NaN" and
     * "Infinity". A null argument is caught and gives false.
     */
    public boolean isNumeric(String value) {
        try {
            Double.parseDouble(value);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * A dot after the first character must be the second-to-last character, so "3.5" passes while
     * "3.25" and "3." fail. A string with no dot, or one starting with the dot such as ".25",
     * skips that check and passes if it is numeric.
     */
    public boolean isValidOneDecimal(String value) {
        boolean rtnVal = true;

        if (!isNumeric(value)) {
            return false;
        } else {
            if (value.indexOf(".") > 0) {
                if (value.indexOf(".") != value.length() - 2) {
                    return false;
                }
            }
        }

        return rtnVal;
    }

    /**
     * Integer.parseInt rejects decimals, spaces and values outside the int range, so "2147483648"
     * gives false. A leading + or - sign is accepted.
     */
    public boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
