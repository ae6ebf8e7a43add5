package com.pelvevia.config.types;

/**
 * Simple enable/disable flag
 */
public enum Mode {
    ENABLED,
    DISABLED
}
