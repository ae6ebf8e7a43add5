/*
 * Declares read access to build metadata fields and to their combined JSON and readable text
 * renderings.
 */
package com.pelvevia.config.version;

public interface VersionProvider {
    String toJsonString();

    String toPrettyString();

    String getTitle();

    String getVersion();

    String getBuildHash();

    String getBuildBranch();

    String getBuildTime();

    String getCreatedBy();

    String getClasspath();
}
