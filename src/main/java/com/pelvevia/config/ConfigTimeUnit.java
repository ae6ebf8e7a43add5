package com.pelvevia.config;

/**
 * Time unit of a Duration setting; NONE, then the names of java.util.concurrent.TimeUnit
 */
public enum ConfigTimeUnit {
    /**
     * NONE has no TimeUnit counterpart; DurationRule reads it as MILLISECONDS.
     */
    NONE,
    NANOSECONDS,
    MICROSECONDS,
    MILLISECONDS,
    SECONDS,
    MINUTES,
    HOURS,
    DAYS
}
