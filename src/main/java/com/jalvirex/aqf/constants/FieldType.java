package com.jalvirex.aqf.constants;

public interface FieldType {
}
