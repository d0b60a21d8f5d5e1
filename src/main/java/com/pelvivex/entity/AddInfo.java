/*
 * A plain mutable record holding one added-option name.
 */
package com.pelvivex.entity;

public class AddInfo {
    public String name;
}
