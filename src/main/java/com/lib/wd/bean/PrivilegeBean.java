/*
 * Read-only pair of a privilege's name and icon string, both defaulting to empty strings.
 */
package com.lib.wd.bean;

/**
 * One VIP privilege shown in the privilege grid.
 */
public class PrivilegeBean {
    private String name = "";
    private String icon = "";

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
