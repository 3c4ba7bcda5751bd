/*
 * Plain holder for a configuration, filled by Gson or by the full constructor. Its string values
 * are kept in insertion order.
 */
package com.callator.mobile.obfclss;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value configuration with its version, revision and times.
 */
public class Config {

    public long createdAt;
    public long updatedAt;
    private String version;
    private String revision;
    /**
     * getString and getKeys both guard against this being null.
     */
    private LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public Config() {
    }

    public Config(String version, String revision, long createdAt, long updatedAt, Map<String, String> values) {
        this.version = version;
        this.revision = revision;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        // The map is copied, so later changes to the caller's map do not reach this config; a null
        // map throws here.
        this.values = new LinkedHashMap<>(values);
    }

    public String getString(String key) {
        return values == null ? null : values.get(key);
    }

    public Object getValue(String key) {
        // Every value is a String, so this returns the same as getString.
        return getString(key);
    }

    public String[] getKeys() {
        // Keys come back in insertion order.
        return values == null ? new String[0] : values.keySet().toArray(new String[0]);
    }

    public String getVersion() {
        return version;
    }

    public String getRevision() {
        return revision;
    }
}
