package com.jalvirex.aqf.constants;

/**
 * Marks the services that ask the quote server for numbered fields.
 */
public interface FieldType {
}
