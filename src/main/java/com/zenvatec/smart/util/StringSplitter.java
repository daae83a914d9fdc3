package com.zenvatec.smart.util;

import java.util.ArrayList;
import java.util.List;

public class StringSplitter {

    /**
     * Cuts the text into pieces of at most size characters, in order.
     */
    public static List<String> split(String text, int size) {
        List<String> pieces = new ArrayList<String>();
        for (int start = 0; start < text.length(); start += size) {
            pieces.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return pieces;
    }
}
