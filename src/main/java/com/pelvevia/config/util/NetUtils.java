/*
 * Turns "host:port" text into an InetSocketAddress.
 */
package com.pelvevia.config.util;

import java.net.InetSocketAddress;

public class NetUtils {
    private NetUtils(){}

    /**
     * Parse an ip:port address
     */
    public static InetSocketAddress parseHostAndPort(String address) {
        String[] items = address.trim().split("[:]");

        if(items.length != 2) {
            throw new IllegalArgumentException("Invalid address: " +address+". Requires host and port");
        }

        // A port that is not numeric throws NumberFormatException.
        return getByHostAndPort(items[0].trim(), Integer.parseInt(items[1].trim()));
    }

    public static InetSocketAddress getByHostAndPort(String host, int port) {
        return new InetSocketAddress(host, port);
    }
}
