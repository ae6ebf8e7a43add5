/*
 * Checks that a string setting names a path that is a directory on the local file system at
 * validation time; a relative path resolves against the working directory.
 */
package com.pelvevia.config.validation.rule;

import com.pelvevia.config.Settings;
import com.pelvevia.config.validation.ConfigValidator;
import com.typesafe.config.Config;

import java.io.File;

/**
 * A string naming an existing directory
 */
public class DirectoryRule extends AbstractRule {
    public DirectoryRule(final ConfigValidator validator) {
        super(validator);
    }

    @Override
    protected String check(final Settings.FieldDef def, final Config config, final String fullPath) {
        // An object or list value makes getString throw ConfigException, which report turns into
        // the error.
        final String directory = config.getString(fullPath);
        if (!new File(directory).isDirectory())
            return "Directory `" + directory + "` at " + fullPath + " does not exist";
        return null;
    }
}
