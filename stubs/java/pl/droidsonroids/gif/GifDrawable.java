/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): that library decodes
 * through an Android-only native library, so this one shows the GIF's first frame as a still
 * bitmap and answers a MediaController as a player of one still frame that never plays.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.MediaController;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable implements MediaController.MediaPlayerControl
{
	public GifDrawable(File file) throws IOException
	{
		super((Resources) null, firstFrame(file));
	}

	private static Bitmap firstFrame(File file) throws IOException
	{
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null)
		{
			throw new IOException("cannot decode " + file);
		}
		return bitmap;
	}

	@Override
	public void start()
	{
	}

	@Override
	public void pause()
	{
	}

	@Override
	public int getDuration()
	{
		return 0;
	}

	@Override
	public int getCurrentPosition()
	{
		return 0;
	}

	@Override
	public void seekTo(int pos)
	{
	}

	@Override
	public boolean isPlaying()
	{
		return false;
	}

	@Override
	public int getBufferPercentage()
	{
		return 100;
	}

	@Override
	public boolean canPause()
	{
		return false;
	}

	@Override
	public boolean canSeekBackward()
	{
		return false;
	}

	@Override
	public boolean canSeekForward()
	{
		return false;
	}

	@Override
	public int getAudioSessionId()
	{
		return 0;
	}
}
