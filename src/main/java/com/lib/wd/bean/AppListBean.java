package com.lib.wd.bean;

/**
 * Installed-app list kept on AppConfig.
 */
public class AppListBean {
}
