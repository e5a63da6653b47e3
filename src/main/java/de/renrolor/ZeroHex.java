package de.renrolor;

import java.util.HexFormat;

// Hex text for the toString methods: upper case, zero-padded to the width of the type.
public class ZeroHex {

    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    // Two digits, so (byte) 0xAB gives "AB" and not a sign-extended "FFFFFFAB".
    public static String toZeroHexString(byte bValue) {
        return HEX.toHexDigits(bValue);
    }

    public static String toZeroHexString(int dwValue) {
        return HEX.toHexDigits(dwValue);
    }
}
