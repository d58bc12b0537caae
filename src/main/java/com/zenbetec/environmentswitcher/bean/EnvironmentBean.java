/*
 * An immutable record of one environment with a link back to its ModuleBean. Because the module
 * also lists its environments, serializing either object writes both, and Java serialization keeps
 * that cycle intact.
 */
package com.zenbetec.environmentswitcher.bean;

import java.io.Serializable;

/**
 * One environment of a module: its name, base URL and display alias.
 */
public class EnvironmentBean implements Serializable {

    private final String name;
    private final String url;
    private final String alias;
    private final ModuleBean module;

    public EnvironmentBean(String name, String url, String alias, ModuleBean module) {
        this.name = name;
        this.url = url;
        this.alias = alias;
        this.module = module;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getAlias() {
        return alias;
    }

    public ModuleBean getModule() {
        return module;
    }

    @Override
    public String toString() {
        // The name dev with alias Test gives "dev " followed by the url and " (Test)".
        return name + " " + url + " (" + alias + ")";
    }
}
