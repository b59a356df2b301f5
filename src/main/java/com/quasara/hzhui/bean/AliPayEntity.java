/*
 * Wraps a single string field, key, with no base class.
 */
package com.quasara.hzhui.bean;

public class AliPayEntity {
    public String key;
}
