/*
 * Stand-in for xUtils 2's DbException (com.lidroid.xutils.exception): a failed database call.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DbException(String detailMessage)
	{
		super(detailMessage);
	}

	public DbException(Throwable throwable)
	{
		super(throwable);
	}
}
