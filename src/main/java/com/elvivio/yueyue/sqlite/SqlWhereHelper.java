/*
 * Collects field, operator and value triples and joins them with and into a WHERE clause; an empty
 * list yields an empty string.
 */
package com.elvivio.yueyue.sqlite;

import java.util.ArrayList;

public class SqlWhereHelper {

    private ArrayList<SqlWhereItem> mSqlItems = new ArrayList<SqlWhereItem>();


    public void add(String sField, String sOperator, String sValue) {
        mSqlItems.add(new SqlWhereItem(sField, sOperator, sValue));
    }


    public void clear() {
        mSqlItems.clear();
    }


    public String toSql() {
        String s = "";
        if (mSqlItems.size() > 0) {
            boolean bNext = false;
            StringBuilder sql = new StringBuilder();
            sql.append("where ");
            for (SqlWhereItem sWhere : mSqlItems) {
                if (bNext) {
                    sql.append(" and ");
                }
                else{
                    bNext = true;
                }              
                // Field and operator are appended verbatim with no spacing, and every value is
                // quoted. Example: add("age",">=","5") then add("n","=","O'K") gives where
                // age>='5' and n='O''K'.
                sql.append(sWhere.s1);
                sql.append(sWhere.s2);
                sql.append("'");
                // 转义单引号
                sql.append(sWhere.s3 == null ? null : sWhere.s3.replace("'", "''"));
                sql.append("'");                
            }
            s = sql.toString();
        }
        return s;
    }
}
