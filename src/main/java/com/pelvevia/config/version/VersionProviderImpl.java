/*
 * Reports build metadata read from the main attributes of the jar manifest that holds a given
 * class, either as a JSON object or as CRLF-separated "Name: value" text. Each field getter reads
 * its attribute once through getManifestValue and caches it. The two renderers call those getters
 * and cache their finished string. The Class-Path attribute is split on spaces, sorted, and
 * rendered as a JSON array or an indented list, and main drives it all from the command line.
 */
package com.pelvevia.config.version;

import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionProviderImpl implements VersionProvider {
    private static Logger logger = LoggerFactory.getLogger(VersionProviderImpl.class);

    /**
     * Only its code source location is used, to find which jar's manifest to read.
     */
    private Class<?> clazz;

    // Manifest constants
    private static final String IMPLEMENTATION_TITLE = "Implementation-Title";
    private static final String IMPLEMENTATION_VERSION = "Implementation-Version";
    private static final String BUILD_HASH = "Build-Hash";
    private static final String BUILD_BRANCH = "Build-Branch";
    private static final String BUILD_TIME = "Build-Time";
    private static final String CREATED_BY = "Created-By";
    private static final String CLASS_PATH = "Class-Path";

    private static final String EOL = "\r\n";
    private static final String JSON_FIELD_SEPARATOR = "\":\"";
    private static final String PRETTY_SEPARATOR = ": ";
    private static final String PRETTY_INDENT = "    ";

    private String json;
    private String prettyString;

    /**
     * Each attribute cache is filled on first use; getManifestValue returns "" rather than null,
     * so a successful lookup is not repeated.
     */
    private String title;
    private String version;
    private String buildHash;
    private String buildBranch;
    private String buildTime;
    private String createdBy;
    private String classpath;

    /**
     * These are derived from classpath by getClasspathAsJson and getClasspathAsPrettyString and
     * cached the same way.
     */
    private String jsonClasspath;
    private String prettyClasspath;

    public VersionProviderImpl(Class<?> clazz) {
        this.clazz = clazz;
    }

    @Override
    public String toJsonString() {
        if (null == json) {
            StringBuilder sb = new StringBuilder(2048);

            sb.append('{');

            sb.append('"').append(IMPLEMENTATION_TITLE).append(JSON_FIELD_SEPARATOR).append(getTitle()).append("\",");
            sb.append('"').append(IMPLEMENTATION_VERSION).append(JSON_FIELD_SEPARATOR).append(getVersion()).append("\",");
            sb.append('"').append(BUILD_HASH).append(JSON_FIELD_SEPARATOR).append(getBuildHash()).append("\",");
            sb.append('"').append(BUILD_BRANCH).append(JSON_FIELD_SEPARATOR).append(getBuildBranch()).append("\",");
            sb.append('"').append(BUILD_TIME).append(JSON_FIELD_SEPARATOR).append(getBuildTime()).append("\",");
            sb.append('"').append(CREATED_BY).append(JSON_FIELD_SEPARATOR).append(getCreatedBy()).append("\",");
            // the classpath is an unquoted json array
            sb.append('"').append(CLASS_PATH).append("\":").append(getClasspathAsJson());

            sb.append('}');

            json = sb.toString();
        }
        return json;
    }

    @Override
    public String toPrettyString() {
        if (null == prettyString) {
            StringBuilder sb = new StringBuilder(2048);

            sb.append(IMPLEMENTATION_TITLE).append(PRETTY_SEPARATOR).append(getTitle()).append(EOL);
            sb.append(IMPLEMENTATION_VERSION).append(PRETTY_SEPARATOR).append(getVersion()).append(EOL);
            sb.append(BUILD_HASH).append(PRETTY_SEPARATOR).append(getBuildHash()).append(EOL);
            sb.append(BUILD_BRANCH).append(PRETTY_SEPARATOR).append(getBuildBranch()).append(EOL);
            sb.append(BUILD_TIME).append(PRETTY_SEPARATOR).append(getBuildTime()).append(EOL);
            sb.append(CREATED_BY).append(PRETTY_SEPARATOR).append(getCreatedBy()).append(EOL);
            // The pretty classpath starts with its own EOL, so its entries appear on lines below
            // the "Class-Path: " label.
            sb.append(CLASS_PATH).append(PRETTY_SEPARATOR).append(getClasspathAsPrettyString());

            prettyString = sb.toString();
        }
        return prettyString;
    }

    public String toJsonArrayString(String input, String delim) {
        if (null == input) {
            return null;
        }

        StringBuilder sb = new StringBuilder(1024);
        sb.append('[');

        // delim is a regular expression for String.split; with " " and input "b.jar a.jar", the
        // sorted entries give ["a.jar","b.jar"].
        String[] split = input.split(delim);
        Arrays.stream(split)
                .sorted(Comparator.naturalOrder())
                .forEach(entry -> sb.append('"').append(entry).append("\","));
        // drop the trailing comma
        if (split.length > 0) {
            // Removes the comma after the last entry; for input made only of delimiters, such as "
            // ", split returns no entries and the opening bracket must stay.
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append(']');

        return sb.toString();
    }

    public String toPrettyArrayString(String input, String delim) {
        if (null == input) {
            return null;
        }

        StringBuilder sb = new StringBuilder(1024);
        sb.append(EOL);

        // Same split and sort as the JSON form; "b.jar a.jar" becomes EOL, "    a.jar" EOL, "
        // b.jar" EOL, so the result ends with a line break.
        String[] split = input.split(delim);
        Arrays.stream(split)
                .sorted(Comparator.naturalOrder())
                .forEach(entry -> sb.append(PRETTY_INDENT).append(entry).append(EOL));

        return sb.toString();
    }

    @Override
    public String getTitle() {
        // Every getter below follows this pattern: read the attribute once, then return the cached
        // value.
        if (null == title) {
            title = getManifestValue(IMPLEMENTATION_TITLE);
        }
        return title;
    }

    @Override
    public String getVersion() {
        if (null == version) {
            version = getManifestValue(IMPLEMENTATION_VERSION);
        }
        return version;
    }

    @Override
    public String getBuildHash() {
        if (null == buildHash) {
            buildHash = getManifestValue(BUILD_HASH);
        }
        return buildHash;
    }

    @Override
    public String getBuildBranch() {
        if (null == buildBranch) {
            buildBranch = getManifestValue(BUILD_BRANCH);
        }
        return buildBranch;
    }

    @Override
    public String getBuildTime() {
        if (null == buildTime) {
            buildTime = getManifestValue(BUILD_TIME);
        }
        return buildTime;
    }

    @Override
    public String getCreatedBy() {
        if (null == createdBy) {
            createdBy = getManifestValue(CREATED_BY);
        }
        return createdBy;
    }

    @Override
    public String getClasspath() {
        if (null == classpath) {
            classpath = getManifestValue(CLASS_PATH);
        }
        return classpath;
    }

    public String getClasspathAsJson() {
        // Caches the array form so the classpath is split and sorted only once.
        if (null == jsonClasspath) {
            // create json array string, split by space, sorted alphabetically
            jsonClasspath = toJsonArrayString(getClasspath(), " ");
        }
        return jsonClasspath;
    }

    public String getClasspathAsPrettyString() {
        if (null == prettyClasspath) {
            // create pretty array string, split by space, sorted alphabetically
            prettyClasspath = toPrettyArrayString(getClasspath(), " ");
        }
        return prettyClasspath;
    }

    public String getManifestValue(String name) {
        // The code source location is where the class was loaded from; prefixing "jar:" and
        // appending "!/META-INF/MANIFEST.MF" addresses the manifest entry inside that jar.
        String classContainer = clazz.getProtectionDomain().getCodeSource().getLocation().toString();
        String urlString = "jar:" + classContainer + "!/META-INF/MANIFEST.MF";
        String result = null;
        try {
            URL manifestUrl = new URL(urlString);
            // The manifest is opened and parsed anew on each call; the getters' caching keeps this
            // to once per attribute.
            Manifest m = new Manifest(manifestUrl.openStream());
            Attributes ma = m.getMainAttributes();
            result = ma.getValue(name);
        } catch (MalformedURLException e) {
            logger.warn("Unable to find manifest due to malformed URL: {}", urlString);
        } catch (IOException e) {
            logger.warn("Unable to find manifest [" + urlString + "] due to IOException: " + e.getMessage(), e);
        }
        // Missing attributes and failed reads both yield "", so the getters and renderers never
        // receive null from here.
        return result == null ? "" : result;
    }

    private static void printHelp(PrintStream ps) {
        ps.println("Usage: java com.pelvevia.config.version.VersionProviderImpl [-options]");
        ps.println();
        ps.println("where options include:");
        ps.println("    -h --help    this message");
        ps.println("    -j --json    output in json format");
    }

    // test drive
    public static void main(String[] args) {
        boolean json = false;
        if (null != args && args.length > 0) {
            // Only the first argument is examined; -j or --json selects JSON output.
            switch (args[0]) {
                case "-j":
                case "--json":
                    json = true;
                    break;
                case "-h":
                case "--help":
                // Help and any unrecognized option print the usage text and exit with status 0
                // without reporting a version.
                default:
                    printHelp(System.out);
                    System.exit(0);
                    break;
            }
        }

        // Passing this class makes the output describe the manifest of the jar this class was
        // loaded from.
        VersionProvider pvdr = new VersionProviderImpl(VersionProviderImpl.class);
        String version = json ? pvdr.toJsonString() : pvdr.toPrettyString();
        System.out.println(version);
    }
}
