/*
 * Tests VersionProviderImpl against the manifest of the jar that holds commons-lang3's
 * StringUtils, checking the pretty text form, whose first line is the title ending in CRLF, and
 * the JSON form, with title, a non-empty version and a Class-Path list.
 */
package com.pelvevia.config.version;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.ConfigSyntax;
import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class VersionProviderImplTest {

    @Test
    void readsManifestOfTheClassJar() {
        VersionProvider provider = new VersionProviderImpl(StringUtils.class);
        assertTrue(provider.toPrettyString().startsWith("Implementation-Title: Apache Commons Lang\r\n"), provider.toPrettyString());
        assertTrue(provider.toPrettyString().contains("Created-By: " + provider.getCreatedBy()));
        // Strict JSON syntax makes the parse fail on HOCON-only forms, so a pass shows the output
        // is real JSON.
        Config json = ConfigFactory.parseString(provider.toJsonString(), ConfigParseOptions.defaults().setSyntax(ConfigSyntax.JSON));
        assertEquals("Apache Commons Lang", json.getString("Implementation-Title"));
        assertFalse(json.getString("Implementation-Version").isEmpty());
        assertNotNull(json.getList("Class-Path"));
    }
}
