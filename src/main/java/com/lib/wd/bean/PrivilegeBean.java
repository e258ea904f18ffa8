package com.lib.wd.bean;

/**
 * One VIP privilege shown in the privilege grid.
 */
public class PrivilegeBean {
}
