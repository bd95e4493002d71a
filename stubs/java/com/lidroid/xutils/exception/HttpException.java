/*
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception): a failed request, with the
 * HTTP status when the server answered one of 300 or more (else 0).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception
{
	private static final long serialVersionUID = 1L;
	private int mExceptionCode;

	public HttpException(Throwable throwable)
	{
		super(throwable);
	}

	public HttpException(int exceptionCode, String detailMessage)
	{
		super(detailMessage);
		mExceptionCode = exceptionCode;
	}

	public int getExceptionCode()
	{
		return mExceptionCode;
	}
}
