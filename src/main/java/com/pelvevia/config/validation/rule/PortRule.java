/*
 * Reads an int setting and keeps it within 0..65535 inclusive, so 65536 fails; getInt throws
 * ConfigException for a non-numeric value such as x.
 */
package com.pelvevia.config.validation.rule;

import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.typesafe.config.Config;

/**
 * A port within 0..65535
 */
public class PortRule extends AbstractRule {
    public PortRule(final ConfigValidator validator) {
        super(validator);
    }

    @Override
    protected String check(final Settings.FieldDef def, final Config config, final String fullPath) {
        return checkRange(fullPath, config.getInt(fullPath), 0, 65535);
    }
}
