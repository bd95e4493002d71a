/*
 * Wraps one blocking TCP socket to a configured host and port: callers set the server, then
 * connect or checkConnection, and exchange raw bytes or strings framed by a length prefix built
 * with ByteHelper. Failures come back as false, 0 or null instead of exceptions, except in
 * recvStringAllowTimeout, which lets other I/O exceptions reach the caller. close releases the
 * socket and resets its reference, so isConnected reports false until the next connect.
 */
package com.elvivio.yueyue.service;

import com.elvivio.yueyue.common.ByteHelper;
import com.elvivio.yueyue.global.LogGlobal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketHelper
{
	public static final int	CONNECT_ERR		= 0;
	public static final int	SEND_ERR		= 1;
	public static final int RECV_ERR		= 2;
	public static final int	SENDRECV_OK		= 3;		
	public static final int ACTION_CANCEL   = 4;
	
	private String mIP;
	private int mPort;
	private Socket mSocket;
	private OutputStream mOutputStream;
	private InputStream mInputStream;
	/**
	 * Connect timeout in milliseconds, used by connect.
	 */
	private int mConnectTimeOut;
	/**
	 * Read timeout in milliseconds; a value of 0 makes reads block without limit.
	 */
	private int mRecvTimeOut;
	/**
	 * Upper bound on the size of each write in sendData.
	 */
	private final int mOneSendLen;

	public SocketHelper()
	{
		mIP=new String("");
		mPort=0;
		mSocket=null;
		mOutputStream=null;
		mInputStream=null;
		mConnectTimeOut=5000;
		mRecvTimeOut=5000;
		mOneSendLen=1024;
	}
	
	public void close()
	{
		if(mSocket!=null)
		{
			try {
				if(mOutputStream!=null)
					mOutputStream.close();
				if(mInputStream!=null)
					mInputStream.close();

				mSocket.close();
			} catch (Exception e) {
				try{
					// getMessage can be null, which makes trim throw; the inner catch swallows
					// that so close itself never throws.
					String strText="socketAction:close:"+e.getMessage().trim();
					LogGlobal.logError(strText);
				}catch(Exception b)
				{
				}
			}
		}
		// Cleared even when closing failed, so isConnected turns false and checkConnection will
		// reconnect.
		mSocket=null;
	}
	
	public boolean connect()
	{
		boolean hz = true;
		LogGlobal.log("SocketHelper.miP : " + mIP);
		InetSocketAddress socketAddress = new InetSocketAddress(mIP, mPort);
		try
		{
			mSocket = new Socket();
			// The read timeout is fixed on the socket here, so a later setTimeOut call only takes
			// effect at the next connect.
			mSocket.setSoTimeout(mRecvTimeOut);
			mSocket.connect(socketAddress, mConnectTimeOut);
			if (mSocket != null)
			{
				mOutputStream = mSocket.getOutputStream();
				mInputStream = mSocket.getInputStream();
			}
		}
		catch (Exception e)
		{
			// On any failure the socket reference is dropped, so isConnected stays false.
			mSocket = null;
			hz = false;
		}
		return hz;
	}

	public boolean isConnected()
	{
		boolean rs=false;
		// Socket.isConnected stays true after the peer closes, so this only tells whether connect
		// succeeded and close has not been called since.
		if(mSocket != null && mSocket.isConnected())
			rs=true;
		return rs;
	}
	
	public boolean checkConnection()
	{
		boolean hz = true;
		if (!isConnected())
		{
			hz = connect();
		}
		return hz;
	}
	public void setTimeOut(int iConnect,int iRecv)
	{
		// The connect timeout is accepted only strictly between 5000 and 180000, so 5000 itself is
		// ignored; the receive timeout accepts 0 up to 179999.
		if(iConnect>5000&&iConnect<180000)
			mConnectTimeOut=iConnect;
		if(iRecv>=0&&iRecv<180000)
			mRecvTimeOut=iRecv;
	}
	
	public boolean connect(String ip, int port)
	{
		mIP=ip;
		mPort=port;
		return connect();
	}

	public void setServer(String ip, int port)
	{
		this.mIP = ip;
		this.mPort = port;
	}
	
	public void clearData()
	{
		if(mInputStream!=null)
		{
			try {
				// Skips only what available reports as already buffered, so it does not block;
				// bytes that arrive afterwards stay in the stream.
				mInputStream.skip(mInputStream.available());
			} catch (IOException e1) {
			}
		}
	}
	
	public boolean sendData(byte[] pData)
	{
		boolean hz = isConnected();
		try
		{
			if (hz)
			{
				// write in chunks of at most mOneSendLen bytes
				int iLeft = pData.length;
				int iOffset = 0;
				while (iLeft > 0)
				{
					// For 2500 bytes the writes are 1024, 1024 and 452, each flushed; an empty
					// array writes nothing and still returns true when connected.
					int iActual = iLeft;
					if (iActual > mOneSendLen)
						iActual = mOneSendLen;

					mOutputStream.write(pData, iOffset, iActual);
					mOutputStream.flush();
					iLeft -= iActual;
					iOffset += iActual;
				}
			}
		}
		catch (Exception e)
		{
			// Any write failure returns false, though chunks already flushed stay sent.
			hz = false;
		}
		return hz;
	}

	public int recvData(byte[] pRecv, int Offset, int iLen)
	{
		int iVal = 0;
		if (isConnected())
		{
			try
			{
				// Gives the count read, -1 at end of stream, and 0 both when not connected and
				// when the read throws, including a read timeout.
				iVal = mInputStream.read(pRecv, Offset, iLen);
			}
			catch (Exception e)
			{
			}
		}
		return iVal;
	}
	public int recvData(byte[] pRecv)
	{
		int iVal = 0;
		if (isConnected())
		{
			try
			{
				// Same result rules as the offset overload, filling from index 0 up to
				// pRecv.length.
				iVal = mInputStream.read(pRecv);
			}
			catch (Exception e)
			{
			}
		}
		return iVal;
	}
	
	
	public boolean sendString(String strData)
	{
		return sendString(strData,"utf-8");
	}
	
	public boolean sendString(String strData, String code)
	{
		LogGlobal.log("socketAction:sendString:" + strData);
		boolean hz = isConnected();
		if (hz)
		{
			try
			{
				// length prefix followed by the encoded payload
				byte[] pData = strData.getBytes(code);
				// The prefix holds the byte length of the encoded text, not its character count:
				// "héllo" in UTF-8 is 6 bytes.
				byte[] pLen = ByteHelper.intToByteB(pData.length);
				byte[] pBuffer = new byte[pData.length + pLen.length];
				System.arraycopy(pLen, 0, pBuffer, 0, pLen.length);
				System.arraycopy(pData, 0, pBuffer, pLen.length, pData.length);
				// Prefix and payload are joined so they go out in a single write call.
				mOutputStream.write(pBuffer);
				hz = true;
			}
			catch (Exception e)
			{
				LogGlobal.log("socketAction:sendString:" + e.getMessage());
				hz = false;
			}
		}
		LogGlobal.log("socketAction:sendString:end");
		return hz;
	}
	public String recvString()
	{
		return recvString("utf-8");
	}
	
	public String recvString(String code)
	{
		String strRecv = null;
		if (isConnected())
		{
			byte[] pLen = new byte[4];
			try
			{
				// The 4-byte prefix is read until complete; if the stream ends first, null is
				// returned.
				int iVal = mInputStream.read(pLen);
				while (iVal > 0 && iVal < 4)
				{
					int iRead = mInputStream.read(pLen, iVal, 4 - iVal);
					if (iRead < 0)
						break;
					iVal += iRead;
				}

				if (iVal == 4)
				{
					int iLeft = ByteHelper.byteToIntB(pLen);
					// A length of 0 or less, or 16777216 and above, gives null without reading the
					// body.
					if (iLeft > 0 && iLeft < 16777216)
					{
						int iOff = 0;
						byte[] pData = new byte[iLeft];
						// iVal still holds 4 from the prefix, which lets the loop start; a read
						// returning -1 stops it and raises iLeft by one, so iLeft stays non-zero
						// and null is returned.
						while (iLeft > 0 && iVal>0)
						{
							iVal = mInputStream
									.read(pData, iOff, iLeft);
							iOff += iVal;
							iLeft -= iVal;
						}
						if (iLeft == 0)
						{
							strRecv = new String(pData, code);
							LogGlobal.log("recvString:"+strRecv);
						}
					}
				}
			}
			catch (Exception e)
			{
			    String s = "error-socketAction:recvString---"+e.getMessage();

			}
		}
		return strRecv;
	}
	
	/**
	 * Reads a frame as recvString does, but the prefix must arrive in one read, so fewer than 4
	 * bytes yields null; timeouts and unsupported encodings are logged and give null, while any
	 * other exception reaches the caller.
	 */
	public String recvStringAllowTimeout(String code) throws Exception
	{
		String strRecv = null;
		if (isConnected())
		{
			byte[] pLen = new byte[4];
			try
			{
				int iVal = mInputStream.read(pLen); // 区分错误超时等

				if (iVal == 4)
				{
					int iLeft = ByteHelper.byteToIntB(pLen);
					LogGlobal.log("socketAction:recvString:" + iLeft);
					if (iLeft > 0 && iLeft < 16777216)
					{
						int iOff = 0;
						byte[] pData = new byte[iLeft];
						while (iLeft > 0 && iVal>0)
						{
							iVal = mInputStream
									.read(pData, iOff, iLeft);
							iOff += iVal;
							iLeft -= iVal;
						}
						if (iLeft == 0)
						{
							strRecv = new String(pData, code);
							LogGlobal.log("recvString:"+strRecv);
						}
					}
				}
			}
			catch (SocketTimeoutException e)
			{
				LogGlobal.logClass(e.getMessage());

			} catch (UnsupportedEncodingException e) {
				LogGlobal.logClass(e.getMessage());
			}
		}
		return strRecv;
	}
}
