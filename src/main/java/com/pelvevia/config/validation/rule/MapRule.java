/*
 * Checks that a setting is an object and, when a valueType is given, validates every entry as that
 * settings class by recursing into the validator.
 */
package com.pelvevia.config.validation.rule;

import com.pelvevia.config.NONE;
import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigUtil;

/**
 * A HOCON object; with a valueType, each entry is validated as that settings class
 */
public class MapRule extends AbstractRule {
    public MapRule(final ConfigValidator validator) {
        super(validator);
    }

    @Override
    protected String check(final Settings.FieldDef def, final Config config, final String fullPath) {
        final Config map = config.getConfig(fullPath);
        if (NONE.class != def.valueType()) {
            // Each key is quoted so a dotted key stays one path element; the trailing dot readies
            // the prefix for the entry's field paths.
            for (String key : map.root().keySet())
                validator.validate(config, def.valueType(), fullPath + "." + ConfigUtil.quoteString(key) + ".");
        }
        return null;
    }
}
