/*
 * Enum with no constants, used as FieldDef's default class.
 */
package com.pelvevia.config;

public enum NONE {
    ;
}
