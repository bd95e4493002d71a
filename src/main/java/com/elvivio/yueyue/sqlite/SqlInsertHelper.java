/*
 * Builds one SQL INSERT statement as text from an ordered list of SqlItem columns. Columns are set
 * by name, which creates or updates an entry, or by index into the existing list, and toSql joins
 * the names and values in list order. String values are quoted with embedded single quotes
 * doubled, while int and key values are written raw.
 */
package com.elvivio.yueyue.sqlite;

import java.util.ArrayList;

public class SqlInsertHelper {

    private String mTable;
    /**
     * List order is the column order of the generated statement; names are unique and matched
     * case-sensitively by getField.
     */
    private ArrayList<SqlItem> mSqlItems = new ArrayList<SqlItem>();


    public SqlInsertHelper(String table) {
        mTable = table;
    }


    public void setTable(String table) {
        mTable = table;
    }


    public void clear() {
        mSqlItems.clear();
    }

    /**
     * @Title: addField
     * @Description: 确定字段集合,确定字段个数 如果不调用addField,在提交具体数据时会连带提交字段名称,并确定字段个数
     * @param sfield
     */
    public void addField(String sfield) {
        // A repeated name is ignored. A new item has a null value and string type until set, and
        // toSql writes it as a bare null.
        SqlItem sqlItem = getField(sfield);
        if (sqlItem == null) {
            mSqlItems.add(new SqlItem(sfield));
        }
    }


    private SqlItem getField(String sfield) {
        SqlItem sqlItem = null;
        for (SqlItem item : mSqlItems) {
            if (sfield.compareTo(item.field) == 0) {
                sqlItem = item;
                break;
            }
        }
        return sqlItem;
    }


    /**
     * Setting an existing name replaces both its value and its type in place, keeping the column's
     * original position.
     */
    private void addItem(String sField, String sValue,SqlItem.keyType type) {
        SqlItem sqlItem = getField(sField);
        if (sqlItem == null) {
            sqlItem = new SqlItem(sField,sValue,type);
            mSqlItems.add(sqlItem);
        }
        else{
            sqlItem.value = sValue;
            sqlItem.type = type;
        }        
    }


    private void addItem(int index, String sValue,SqlItem.keyType type) {
        if (index >= 0 && index < mSqlItems.size()) {
            SqlItem sqlItem = mSqlItems.get(index);            
            sqlItem.value = sValue;
            sqlItem.type = type;
        }
    }
    
    public void addString(String sField, String sValue) {
        addItem(sField, sValue, SqlItem.keyType.DOT);
    }
    
    //按下标设置已有字段的值,下标越界时不做处理
    public void addString(int index, String sValue) {
        addItem(index, sValue,SqlItem.keyType.DOT);
    }
  
    public void addInt(String sField, int iValue) {
        addItem(sField, String.valueOf(iValue),SqlItem.keyType.NO_DOT);
    }


    public void addInt(int index, int iValue) {
        addItem(index, String.valueOf(iValue),SqlItem.keyType.NO_DOT);
    }

    /**
     * The value is placed into the statement exactly as given, with no quotes or escaping.
     */
    public void addKey(String sField, String sValue) {
        addItem(sField, sValue,SqlItem.keyType.NO_DOT);
    }
    public void addKey(int index, String sValue) {
        addItem(index, sValue,SqlItem.keyType.NO_DOT);
    }

    /**
     * Example: table t with addString("a","O'K") then addInt("b",3) gives insert into t (a,b)
     * values('O''K',3).
     */
    public String toSql() {
        boolean bNext = false;
        StringBuilder sSqlHead = new StringBuilder();
        sSqlHead.append("insert into ");
        sSqlHead.append(mTable);
        sSqlHead.append(" (");

        StringBuilder sSqlTail = new StringBuilder();
        sSqlTail.append("values(");

        for (SqlItem sqlItem : mSqlItems) {
            if (bNext) {
                sSqlHead.append(",");
                sSqlTail.append(",");
            }
            else{
                bNext = true;
            }

            sSqlHead.append(sqlItem.field);
            // A string item with a null value falls to the else branch and is appended as the bare
            // word null.
            if (sqlItem.type == SqlItem.keyType.DOT && sqlItem.value != null) {
                sSqlTail.append("'");
                String value = null;
				if(sqlItem.value !=null){
					value = sqlItem.value.replace("'", "''");
				}
                sSqlTail.append(value);
                sSqlTail.append("'");
            }
            else{
                sSqlTail.append(sqlItem.value);
            }
        }

        sSqlHead.append(") ");
        sSqlHead.append(sSqlTail);
        sSqlHead.append(")");

        return sSqlHead.toString();
    }

}
