/*
 * Built only through the nested Builder, whose name is passed to NamedService together with a null
 * listener.
 */
package com.ralnevio.documentreader.api.internal.service;

import com.ralnevio.documentreader.api.params.ApiParams;

public class ConfiguredService extends NamedService {

    public static class Builder {
        String name;

        public Builder(ApiParams apiParams) {
            throw null;
        }

        public ConfiguredService build() {
            return new ConfiguredService(this);
        }
    }

    private ConfiguredService(Builder builder) {
        super(builder.name, null);
    }
}
