package com.elvivio.yueyue.sqlite;

/**
 * One condition of SqlWhereHelper: field (s1), operator (s2), value (s3).
 */
public class SqlWhereItem {
	public String s1;
	public String s2;
	public String s3;

	public SqlWhereItem(String s1, String s2, String s3) {
		this.s1 = s1;
		this.s2 = s2;
		this.s3 = s3;
	}
}
