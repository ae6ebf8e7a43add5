/*
 * Reads a named endpoint from config: required text at "name" and an ip:port string at "ip", each
 * getter tagged with a FieldDef so the validator can check it. Each getter reads and parses on its
 * first call, then caches the result in a field.
 */
package com.pelvevia.config.settings;

import com.pelvevia.config.BasicSettings;
import com.pelvevia.config.FieldType;
import com.pelvevia.config.Presence;
import com.pelvevia.config.Settings;
import com.pelvevia.config.util.TypeSafeConfigUtil;
import com.typesafe.config.Config;

import java.net.InetSocketAddress;

/**
 * Settings for a named endpoint with an ip:port address
 */
public class EndpointSettings extends BasicSettings {

    private static final String ENDPOINT_NAME = "name";
    private static final String IP = "ip";

    private String name;
    private InetSocketAddress ipAddress;

    public EndpointSettings(Config config) {
        super(config);
    }

    @Settings.FieldDef(type = FieldType.TEXT, presence = Presence.REQUIRED, path = ENDPOINT_NAME)
    public String getName() {
        if (null == this.name)
            this.name = config.getString(ENDPOINT_NAME);
        return this.name;
    }

    @Settings.FieldDef(type = FieldType.IPADDRESS, presence = Presence.REQUIRED, path = IP)
    public InetSocketAddress getIPAddress() {
        // A value that is not of the form w.x.y.z:port throws here, which leaves the field null,
        // so the next call tries again.
        if (null == this.ipAddress)
            this.ipAddress = TypeSafeConfigUtil.getIPAddress(config, IP);
        return this.ipAddress;
    }
}
