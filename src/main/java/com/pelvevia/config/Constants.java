/*
 * Holds a shared compiled regular expression for a dotted IPv4 address followed by a colon and a
 * port.
 */
package com.pelvevia.config;

import java.util.regex.Pattern;

public class Constants {
    private Constants(){}

    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    /**
     * The alternatives split 0..65535 into digit ranges with no leading zero, so 65536 or 080
     * cannot match as a whole port.
     */
    private static final String PORT = "(6553[0-5]|655[0-2]\\d|65[0-4]\\d\\d|6[0-4]\\d{3}|[1-5]\\d{4}|[1-9]\\d{0,3}|0)";

    /**
     * An inet address in the format [0-255].[0-255].[0-255].[0-255]:[0-65535]
     */
    public static final Pattern IPADDRESS_PATTERN =
            Pattern.compile(OCTET + "\\." + OCTET + "\\." + OCTET + "\\." + OCTET + ":" + PORT);
}
