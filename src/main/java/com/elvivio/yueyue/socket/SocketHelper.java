/*
 * Blocking TCP client over one socket and its two streams, with separate connect and read
 * timeouts. Callers set the server through setServer or connect(ip, port), then use
 * checkConnection to connect lazily before each exchange. Strings travel as a 4-byte length
 * header, encoded by ByteHelper, followed by the encoded text. Failures come back as false, 0 or
 * null; only recvStringAllowTimeout lets some exceptions escape.
 */
package com.elvivio.yueyue.socket;

import com.elvivio.yueyue.common.ByteHelper;
import com.elvivio.yueyue.global.LogGlobal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketHelper {
	private String mIP = "";
	private int mPort = 0;
	private Socket mSocket = null;
	private OutputStream mOutputStream = null;
	private InputStream mInputStream = null;
	/**
	 * sendData writes at most this many bytes per write call and flushes after each one.
	 */
	private final int mOneSendLen = 1024;		//分段发送长度
	private int mConnectTimeOut = 5*1000;	//5秒(毫秒)connect()里设置
	private int mRecvTimeOut = 5*1000;		//5秒(毫秒)读取时设置,设为0时不超时

	public final static int CONNECT_ERR = 0;
	public final static int SEND_ERR = 1;
	public final static int RECV_ERR = 2;
	public final static int SENDRECV_OK = 3;
	public final static int ACTION_CANCEL = 4;		//停止连接
	
	/**
	 * A failure while closing is only logged; mSocket is cleared regardless, so isConnected
	 * reports false afterwards.
	 */
	public void close() {
		if(mSocket != null){
			try {
				if(mOutputStream != null){
					mOutputStream.close();
				}
				if(mInputStream != null){
					mInputStream.close();
				}
				mSocket.close();
			} catch (Exception e) {	
				try{
					String strText = "socketAction:close:"+e.getMessage().trim();
					LogGlobal.logError(strText);
				}
				catch(Exception ex){
				}			
			}
		}
		mSocket = null;
	}

	public boolean connect() {
		boolean hz = true;
		InetSocketAddress socketAddress = new InetSocketAddress(mIP, mPort);
		try {
			mSocket = new Socket();
			// The read timeout is set before connecting, so every later read throws
			// SocketTimeoutException after mRecvTimeOut ms; a value of 0 waits forever.
			mSocket.setSoTimeout(mRecvTimeOut);		//读超时
			mSocket.connect(socketAddress, mConnectTimeOut);
			if(mSocket != null){
				mOutputStream = mSocket.getOutputStream();
				mInputStream = mSocket.getInputStream();
			}
		} catch (Exception e) {
			mSocket = null;
			hz = false;
		}
		return hz;
	}
	/**
	 * Socket.isConnected stays true after the peer hangs up, so only close() or a failed connect
	 * turns this false.
	 */
	public boolean isConnected(){
		boolean rs = false;
		if(mSocket != null && mSocket.isConnected()){
			rs = true;
		}
		return rs;		
	}
	//check connection,if not , then connect it.
	//if connect ok, return true
	//if connect err, return false
	public boolean checkConnection(){
		boolean hz = true;
		if(!isConnected()){
			if(!connect()){
				hz = false;
			}
		}
		return hz;
	}
	//注意iCoonectTimeOut的设置
	//连接超时发生频繁时,可选用较高数值。但这个参数影响和服务器连不上时的等待时间
	public void setTimeOut(int iConnectTimeOut,int iRecvTimeOut){
		if(iConnectTimeOut > 5000 && iConnectTimeOut <180000){
			mConnectTimeOut = iConnectTimeOut;
		}
		if(iRecvTimeOut >=0 && iRecvTimeOut < 180000){
			mRecvTimeOut = iRecvTimeOut;
		}
	}
	public boolean connect(String ip, int port) {
		mIP = ip;
		mPort = port;
		return connect();
	}
	public void setServer(String ip, int port) {
		mIP = ip;
		mPort = port;
	}
	
	//清除网络中输入缓存中的数据
	public void clearData(){
		if(mInputStream != null){
			try {
				// available() counts only bytes already buffered, so this drains what has arrived
				// without blocking to wait for more.
				while (mInputStream.available() > 0) {
					mInputStream.skip(mInputStream.available());
				}
			} catch (IOException e) {
			}
		}
		
	}

	public boolean sendData(byte[] pData) {
		boolean hz = isConnected();
		if (hz) {
			try {
				int iOff = 0;
				int iLeft = pData.length;
				int iActual;
				// Example: 2500 bytes go out as writes of 1024, 1024 and 452. An empty array
				// writes nothing and still returns true.
				while (iLeft > 0) {
					iActual = iLeft;
					if (iActual > mOneSendLen) {
						iActual = mOneSendLen;
					}
					mOutputStream.write(pData, iOff, iActual);
					mOutputStream.flush();
					iLeft -= iActual;
					iOff += iActual;
				}
			} catch (Exception e) {
				hz = false;
			}
		}
		return hz;
	}
	
	//返回实际读取到的数据长度
	public int recvData(byte[] pRecv,int Offset,int iLen) {
		int iVal = 0;
		if (isConnected()) {
			try {
				iVal = mInputStream.read(pRecv,Offset,iLen);
			} catch (Exception e) {
			}
		}
		return iVal;
	}
	//返回实际读取到的数据长度
	public int recvData(byte[] pRecv) {
		int iVal = 0;
		if (isConnected()) {
			try {
				iVal = mInputStream.read(pRecv);
			} catch (Exception e) {
			}
		}
		return iVal;
	}
	public boolean sendString(String strData){
		return sendString(strData,"utf-8");
	}
	/*
	发送长文本
	见recvString函数描述
	 */
	public boolean sendString(String strData,String code) {
		boolean hz = isConnected();
		if (hz) {
			try {
				// Header and payload are copied into one buffer so that a single write sends the
				// whole frame.
				byte[] pData = strData.getBytes(code);
				byte[] pLen = ByteHelper.intToByteB(pData.length);
				byte[] pBuffer = new byte[pData.length + pLen.length];
				System.arraycopy(pLen, 0, pBuffer, 0, pLen.length);
				System.arraycopy(pData, 0, pBuffer, pLen.length, pData.length);
				mOutputStream.write(pBuffer);
				
				hz = true;
			} catch (Exception e) {
				LogGlobal.log("socketAction:sendString:" + e.getMessage());
				hz = false;
			}
		}
		return hz;
	}
	/*
	接收长文本
	要求发送方和接收方版本一样，否则接不到数据
	1.前4字节表示长度
	2.字节用字符编码“utf-8”
	3.长度须小于16777216，超出范围则认为是非正确数据
	在多数情况下，读取到了前4个字节，后面的数据也会很快到了
	这也好理解，因为字符串短，缓存能容纳得下
	*/
	public String recvString(){
		return recvString("utf-8");
	}
	/**
	 * Returns null in these cases: not connected, a stream that ends inside the 4 header bytes, a length
	 * outside 1..0xFFFFFF, a stream that ends early, or any exception, including a read timeout.
	 * A stream the peer has closed also closes this socket, so the caller reconnects.
	 */
	public String recvString(String code) {
		String strRecv = null;
		if (isConnected()) {
			byte[] pLen = new byte[4];
			try {
				//读取返回数据的长度
				int iVal = mInputStream.read(pLen);
				// One read may return fewer than 4 bytes, so reading continues until the header is
				// full or read reports end of stream with -1.
				while (iVal > 0 && iVal < 4) {
					int iRead = mInputStream.read(pLen, iVal, 4 - iVal);
					iVal = iRead < 0 ? iRead : iVal + iRead;
				}
				if (iVal < 0) {
					close();
				}
				if (iVal == 4) {
					int iLen = ByteHelper.byteToIntB(pLen);
					// Rejects 0, negative values and anything from 0x1000000 up as a corrupt
					// header.
					if (iLen > 0 && iLen < 0x1000000) {
						int iOff = 0;
						byte[] pData = new byte[iLen];
						// If read returns -1, iLen grows by one and the loop stops with iLen
						// nonzero, so null is returned instead of a partial string.
						while (iLen > 0 && iVal > 0) {
							iVal = mInputStream.read(pData, iOff, iLen);
							iOff += iVal;
							iLen -= iVal;
						}
						// 以utf-8编码得到文本
						if (iLen == 0) {
							strRecv = new String(pData,code);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return strRecv;
	}
	
	/*
	接收长文本
	要求发送方和接收方版本一样，否则接不到数据
	1.前4字节表示长度
	2.字节用字符编码“utf-8”
	3.长度须小于16777216，超出范围则认为是非正确数据
	在多数情况下，读取到了前4个字节，后面的数据也会很快到了
	这也好理解，因为字符串短，缓存能容纳得下
	*/

	//string已转换为utf-8的字节数据发送
	//读取数据时,以utf-8编码转换为string
	public String recvStringAllowTimeout(String code)throws Exception{
		// Unlike recvString, the header comes from a single read, so getting 1 to 3 bytes yields
		// null. Timeouts and unknown encodings are logged and yield null, while other IOExceptions
		// reach the caller.
		String strRecv = null;
		if (isConnected()) {
			byte[] pLen = new byte[4];
			
			try{
				//读取返回数据的长度
				
				int iVal = mInputStream.read(pLen);
				if(iVal == 4){
					int iLen = ByteHelper.byteToIntB(pLen);
										
					LogGlobal.log("socketAction:recvString:"+iLen);
					
					if(iLen >0 && iLen < 0x1000000){
						int iOff = 0;
						byte[] pData = new byte[iLen];
						while(iLen >0 && iVal >0){
							iVal = mInputStream.read(pData,iOff,iLen);
							iOff += iVal;
							iLen -= iVal;
						}
						//以utf-8编码得到文本
						if(iLen == 0){
							strRecv = new String(pData,code);
							LogGlobal.log("recvString:"+strRecv);
						}
					}
				}
			}
			catch (SocketTimeoutException e) {
					LogGlobal.logClass(e.getMessage());
			} 
			catch (UnsupportedEncodingException e) {
					LogGlobal.logClass(e.getMessage());
			}
		}
		return strRecv;
	}

}
