/*
 * Reads a string setting and limits its length, counted in UTF-8 bytes rather than characters, to
 * maxLength.
 */
package com.pelvevia.config.validation.rule;

import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.typesafe.config.Config;

import java.nio.charset.StandardCharsets;

/**
 * A string of at most maxLength UTF-8 bytes
 */
public class TextRule extends AbstractRule {
    public TextRule(final ConfigValidator validator) {
        super(validator);
    }

    @Override
    protected String check(final Settings.FieldDef def, final Config config, final String fullPath) {
        final String value = config.getString(fullPath);
        // Counted in bytes, so abc is 3 and fits maxLength 3, abcd is 4 and fails, and a character
        // outside ASCII counts more than 1.
        final int length = value.getBytes(StandardCharsets.UTF_8).length;
        // A maxLength of -1 turns the limit off; any other value, even 0, is enforced.
        if (-1 != def.maxLength() && length > def.maxLength())
            return "Value at " + fullPath + " is " + length + " bytes long, more than " + def.maxLength();
        return null;
    }
}
