/*
 * Base for settings classes: keeps the resolved Config that subclass getters read, and rejects a
 * null config when constructed.
 */
package com.pelvevia.config;

import com.typesafe.config.Config;

public class BasicSettings implements Settings {
    protected final Config config;

    /**
     * Hiding default CTOR
     */
    private BasicSettings() {
        this.config = null;
    }

    public BasicSettings(final Config config) {
        if (null == config)
            throw new IllegalArgumentException("Missing required parameter 'config'");
        this.config = config.resolve();
    }
}
