/*
 * Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils.http): one request that HttpUtils runs on
 * a background thread with HttpURLConnection, reporting to its RequestCallBack on the main thread.
 * The reply text is read as UTF-8; a status of 300 or more is a failure. A download is written to
 * its target file (appended after a 206 reply to a resumed request; a 416 reply means the file is
 * already whole). Connection failures are retried after 500 ms as xUtils' retry rule does: always
 * for unknown host / socket errors, never for timeouts or SSL handshakes, otherwise only for GET.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;

/**
 * A plain Runnable in this stub, run on whatever thread it is given, whereas xUtils 2's
 * HttpHandler is an async task that the library itself schedules.
 */
public class HttpHandler<T> implements Runnable
{
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final long PROGRESS_INTERVAL = 300;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final HttpRequest.HttpMethod mMethod;
	private final String mUrl;
	private final HttpEntity mEntity;
	private final RequestCallBack<T> mCallBack;
	private final int mTimeout;
	private final int mRetryCount;
	private final HostnameVerifier mHostnameVerifier;
	private final File mTarget;
	private final boolean mAutoResume;
	private final boolean mAutoRename;
	private volatile boolean mCancelled;
	private volatile HttpURLConnection mConnection;
	private long mLastProgress;

	/**
	 * Made by HttpUtils. target is null for a text request; hostnameVerifier null keeps the
	 * platform's.
	 */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack, int timeout, int retryCount,
			HostnameVerifier hostnameVerifier, File target, boolean autoResume, boolean autoRename)
	{
		mMethod = method;
		mUrl = url;
		mEntity = params == null ? null : params.getEntity();
		mCallBack = callBack;
		mTimeout = timeout;
		mRetryCount = retryCount;
		mHostnameVerifier = hostnameVerifier;
		mTarget = target;
		mAutoResume = autoResume;
		mAutoRename = autoRename;
	}

	/** Stops the request; the callback hears nothing more. */
	public void cancel()
	{
		mCancelled = true;
		HttpURLConnection connection = mConnection;
		if (connection != null)
		{
			connection.disconnect();
		}
	}

	@Override
	public void run()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				mCallBack.onStart();
			}
		});
		int tries = 0;
		while (!mCancelled)
		{
			try
			{
				final T result = request();
				post(new Runnable()
				{
					@Override
					public void run()
					{
						mCallBack.onSuccess(new ResponseInfo<T>(result));
					}
				});
				return;
			}
			catch (IOException e)
			{
				if (tries < mRetryCount && retryable(e) && !mCancelled)
				{
					tries++;
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException ie)
					{
						return;
					}
					continue;
				}
				final HttpException error = e instanceof StatusException ? ((StatusException) e).mError : new HttpException(e);
				post(new Runnable()
				{
					@Override
					public void run()
					{
						mCallBack.onFailure(error, error.getMessage());
					}
				});
				return;
			}
		}
	}

	private boolean retryable(IOException e)
	{
		if (e instanceof StatusException)
		{
			return false;
		}
		if (e instanceof UnknownHostException || e instanceof SocketException)
		{
			return true;
		}
		if (e instanceof InterruptedIOException || e instanceof SSLHandshakeException)
		{
			return false;
		}
		return mMethod != HttpRequest.HttpMethod.POST;
	}

	@SuppressWarnings("unchecked")
	private T request() throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(encodeUrl(mUrl)).openConnection();
		mConnection = connection;
		try
		{
			connection.setConnectTimeout(mTimeout);
			connection.setReadTimeout(mTimeout);
			connection.setUseCaches(false);
			connection.setRequestMethod(mMethod.name());
			if (mHostnameVerifier != null && connection instanceof HttpsURLConnection)
			{
				((HttpsURLConnection) connection).setHostnameVerifier(mHostnameVerifier);
			}
			long resumeFrom = 0;
			if (mTarget != null && mAutoResume && mTarget.isFile())
			{
				resumeFrom = mTarget.length();
				connection.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
			}
			if (mMethod == HttpRequest.HttpMethod.POST)
			{
				writeBody(connection);
			}
			int status = connection.getResponseCode();
			if (status == 416 && resumeFrom > 0)
			{
				return (T) mTarget;
			}
			if (status >= 300)
			{
				throw new StatusException(new HttpException(status, connection.getResponseMessage()));
			}
			InputStream in = connection.getInputStream();
			try
			{
				if (mTarget == null)
				{
					return (T) readText(in);
				}
				return (T) saveFile(connection, in, status == 206 ? resumeFrom : 0);
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			mConnection = null;
		}
	}

	private void writeBody(HttpURLConnection connection) throws IOException
	{
		connection.setDoOutput(true);
		long length = mEntity == null ? 0 : mEntity.getContentLength();
		if (mEntity != null && mEntity.getContentType() != null)
		{
			connection.setRequestProperty("Content-Type", mEntity.getContentType().getValue());
		}
		if (length >= 0)
		{
			connection.setFixedLengthStreamingMode(length);
		}
		else
		{
			connection.setChunkedStreamingMode(0);
		}
		OutputStream out = connection.getOutputStream();
		try
		{
			if (mEntity != null)
			{
				final long total = length;
				mEntity.writeTo(new FilterOutputStream(out)
				{
					private long mCurrent;

					@Override
					public void write(byte[] b, int off, int len) throws IOException
					{
						out.write(b, off, len);
						mCurrent += len;
						progress(total, mCurrent, true, mCurrent == total);
					}

					@Override
					public void write(int b) throws IOException
					{
						write(new byte[] { (byte) b }, 0, 1);
					}
				});
			}
		}
		finally
		{
			out.close();
		}
	}

	private String readText(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
		{
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), UTF_8);
	}

	private File saveFile(HttpURLConnection connection, InputStream in, long done) throws IOException
	{
		long length = connection.getContentLength();
		long total = length < 0 ? -1 : length + done;
		File dir = mTarget.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists())
		{
			dir.mkdirs();
		}
		OutputStream out = new FileOutputStream(mTarget, done > 0);
		long current = done;
		try
		{
			byte[] buffer = new byte[8192];
			int n;
			progress(total, current, false, true);
			while (!mCancelled && (n = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
				current += n;
				progress(total, current, false, false);
			}
		}
		finally
		{
			out.close();
		}
		progress(total, current, false, true);
		if (mAutoRename)
		{
			String name = fileName(connection.getHeaderField("Content-Disposition"));
			if (name.length() > 0)
			{
				File renamed = new File(dir, name);
				while (renamed.exists())
				{
					renamed = new File(dir, System.currentTimeMillis() + name);
				}
				return mTarget.renameTo(renamed) ? renamed : mTarget;
			}
		}
		return mTarget;
	}

	/** The filename of a Content-Disposition header, without any directory part; "" if none. */
	private static String fileName(String disposition)
	{
		int i = disposition == null ? -1 : disposition.toLowerCase(Locale.US).indexOf("filename=");
		if (i < 0)
		{
			return "";
		}
		String name = disposition.substring(i + 9);
		int end = name.indexOf(';');
		name = (end < 0 ? name : name.substring(0, end)).trim().replace("\"", "");
		return new File(name).getName();
	}

	private void progress(final long total, final long current, final boolean isUploading, boolean force)
	{
		long now = System.currentTimeMillis();
		if (!force && now - mLastProgress < PROGRESS_INTERVAL)
		{
			return;
		}
		mLastProgress = now;
		post(new Runnable()
		{
			@Override
			public void run()
			{
				mCallBack.onLoading(total, current, isUploading);
			}
		});
	}

	private void post(final Runnable call)
	{
		mMainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!mCancelled)
				{
					call.run();
				}
			}
		});
	}

	/** Percent-encodes (as UTF-8) the characters a URL may not hold raw, such as spaces. */
	private static String encodeUrl(String url)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1))
		{
			int cp = url.codePointAt(i);
			if (cp > 0x20 && cp < 0x7f && "\"<>\\^`{|}".indexOf(cp) < 0)
			{
				sb.append((char) cp);
			}
			else
			{
				for (byte b : new String(Character.toChars(cp)).getBytes(UTF_8))
				{
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
			}
		}
		return sb.toString();
	}

	/** Carries a reply status failure through the IOException path without a retry. */
	private static class StatusException extends IOException
	{
		private static final long serialVersionUID = 1L;
		private final HttpException mError;

		StatusException(HttpException error)
		{
			super(error.getMessage());
			mError = error;
		}
	}
}
