package com.gl.reonlinegame.statistics;

public class HexDigits {
    /**
     * Lowercase digits, indexed by nibble value 0 to 15.
     */
    public static final String[] digits = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"
    };
}
