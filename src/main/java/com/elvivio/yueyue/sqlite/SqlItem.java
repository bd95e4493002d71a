/*
 * One column for SqlInsertHelper: its name, its value as text, and whether toSql quotes it (DOT)
 * or writes it raw (NO_DOT).
 */
package com.elvivio.yueyue.sqlite;

public class SqlItem {

    public enum keyType {
        DOT,
        NO_DOT
    };

    public String field;
    public String value;
    public keyType type;


    public SqlItem(String sfield) {
        field = sfield;
        type = keyType.DOT;
    }


    public SqlItem(String sfield, String sValue,keyType t) {
        field = sfield;
        value = sValue;
        type = t;
    }
}
