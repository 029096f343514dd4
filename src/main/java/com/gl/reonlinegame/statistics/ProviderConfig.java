package com.gl.reonlinegame.statistics;

import java.util.Arrays;

public class ProviderConfig {

    public static String getProviderAuthority(int appType) {
        String callPackageName;
        String authority = "";
        switch (appType) {
            case 0:
                callPackageName = "co" + "m.b" + "b.mypr" + "ovider";
                break;
            case 1:
                callPackageName = "co" + "m.day" + "day.mypr" + "ovider";
                break;
            default:
                return "";
        }
        authority = callPackageName + "/" + "use" + "rid";
        return authority;
    }

    public static final char[] keySegment1 = { 'X', 'X', 'X', 'X', 'X' };
    public static final char[] keySegment2 = { 'X', 'X', 'X', 'X' };
    public static final char[] keySegment3 = { 'X', 'X', 'X', 'X', 'X' };
    public static final char[] keySegment4 = { 'X', 'X', 'X', 'X', 'X' };
    public static final char[] keySegment5 = { 'X', 'X', 'X', 'X', 'X', 'X' };
    public static final char[] keySegment6 = { 'X', 'X', 'X', 'X', 'X' };

    public static char[] concat(char[] a, char[] b) {
        char[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    public static String buildAesKey() {
        char[] combined = concat(keySegment6, keySegment3);
        combined = concat(combined, keySegment4);
        combined = concat(combined, keySegment1);
        combined = concat(combined, keySegment5);
        combined = concat(combined, keySegment2);

        return new String(combined, 8, 16);
    }

}
