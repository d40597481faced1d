/*
 * String helpers the bridge uses to format card identifiers: one pads with leading zeros, the
 * other converts hex strings of any length to decimal.
 */
package com.mellarel.app.mysanofi_workplace.STiD;

import java.util.ArrayList;

public class Util {
    /**
     * Prepends zeros until the text reaches expectedLength and never truncates longer text;
     * padLeft(3, "26") gives "026".
     */
    public static String padLeft(int expectedLength, String text) {
        String result = text;
        if (text.length() < expectedLength) {
            while (expectedLength > text.length()) {
                result = "0" + result;
                --expectedLength;
            }
        }
        return result;
    }

    /**
     * Stores the decimal value as base-10 digits, least significant first. For each hex digit it
     * multiplies the stored value by 16 and adds the digit, carrying into new positions as needed,
     * so there is no length limit. For "1A": '1' gives [1]; 'A' gives 10 + 1×16 = 26, stored as
     * [6, 2]. An all-zero or empty input returns "", and a non-hex character throws
     * NumberFormatException.
     */
    public static String hexToDecimal(String hex) {
        ArrayList<Integer> result = new ArrayList<>();

        for (int i = 0; i < hex.length(); i++) {
            int carry = Integer.parseInt(hex.charAt(i) + "", 16);
            for (int j = 0; j < result.size(); j++) {
                int temp = carry + result.get(j) * 16;
                result.set(j, temp % 10);
                carry = temp / 10;
            }
            while (carry > 0) {
                result.add(carry % 10);
                carry = carry / 10;
            }
        }
        int[] r1 = new int[result.size()];
        for (int i = 0; i < result.size(); i++) {
            r1[i] = result.get(i);
        }
        // Reverses the digits into most-significant-first order, so [6, 2] becomes "26".
        for (int i = 0; i < r1.length / 2; i++) {
            int temp = r1[i];
            r1[i] = r1[r1.length - i - 1];
            r1[r1.length - i - 1] = temp;
        }
        String str = "";
        for (int j : r1) str = str + j + "";
        return str;
    }
}
