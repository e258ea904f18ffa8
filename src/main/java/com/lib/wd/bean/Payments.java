package com.lib.wd.bean;

/**
 * Reply of the order status upload; also kept on AppConfig.
 */
public class Payments extends BaseBean {
}
