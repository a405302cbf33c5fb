package com.dorsarel.xlzxyjb.easeIm.bean;

import java.nio.charset.Charset;

/**
 * Index letter of a name: a Latin initial as it is, a Chinese one by its pinyin (GB2312 orders
 * its common characters by pinyin, so the code of the first character falls between the codes
 * where each letter starts), "#" for anything else.
 */
public class GetInitialLetter {
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    public String getLetter(String name) {
        if (name == null || name.isEmpty()) return "#";
        char first = Character.toUpperCase(name.charAt(0));
        if (first >= 'A' && first <= 'Z') return String.valueOf(first);
        byte[] bytes = String.valueOf(first).getBytes(Charset.forName("GB2312"));
        if (bytes.length < 2) return "#";
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= STARTS[i] && code < STARTS[i + 1]) return String.valueOf(LETTERS.charAt(i));
        }
        return "#";
    }
}
