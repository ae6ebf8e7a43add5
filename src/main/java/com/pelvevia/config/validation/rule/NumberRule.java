/*
 * Reads a numeric setting and reports it when outside the field's min..max, both bounds included;
 * a non-number such as x throws ConfigException instead.
 */
package com.pelvevia.config.validation.rule;

import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.typesafe.config.Config;

/**
 * A number within min..max
 */
public class NumberRule extends AbstractRule {
    public NumberRule(final ConfigValidator validator) {
        super(validator);
    }

    @Override
    protected String check(final Settings.FieldDef def, final Config config, final String fullPath) {
        return checkRange(fullPath, config.getNumber(fullPath), def.min(), def.max());
    }
}
