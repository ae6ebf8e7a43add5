/*
 * Validates an ip:port setting by parsing it with TypeSafeConfigUtil.getIPAddress and discarding
 * the address; check returns null, so an error is reported only through a ConfigException the
 * parse throws.
 */
package com.pelvevia.config.validation.rule;

import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.typesafe.config.Config;
import com.pelvevia.config.util.TypeSafeConfigUtil;

/**
 * An ip:port address, see TypeSafeConfigUtil.getIPAddress
 */
public class IPAddressRule extends AbstractRule {
    public IPAddressRule(final ConfigValidator validator) {
        super(validator);
    }

    @Override
    protected String check(final Settings.FieldDef def, final Config config, final String fullPath) {
        TypeSafeConfigUtil.getIPAddress(config, fullPath);
        return null;
    }
}
