package com.zaldaria.libs.common;

import com.zaldaria.libs.utils.Constant;

/**
 * A model field as DbModel lists it: its name and column type.
 */
public class DbField {
    public String name;
    public Constant.DbFieldType type;

    public DbField(String name, Constant.DbFieldType type) {
        this.name = name;
        this.type = type;
    }
}
