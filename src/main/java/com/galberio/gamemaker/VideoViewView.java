/*
 * Plays one of two bundled raw videos in a view added to a given FrameLayout. When playback
 * completes or is closed, it stops the view, removes it and sends "video:complete" through
 * MainActivity.self.nativeAndroid. The layout and view fields set by showVideo are what the
 * callbacks act on.
 */
package com.galberio.gamemaker;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoViewView implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	private VideoView videoView;
	private FrameLayout layout;
	
	public void showVideo(FrameLayout layout,String videoName)
	{
		this.layout = layout;
		videoView = new FullScreenVideoView(MainActivity.self);
		layout.addView(videoView);
		
		
		String uriFile = "android.resource://"+MainActivity.self.getPackageName() + "/";
		
		// Any name other than "company" or "through" leaves the URI at the package root with no
		// resource id.
		if(videoName.equals("company"))
		{
			uriFile += R.raw.company;
		}
		else if(videoName.equals("through"))
		{
			uriFile += R.raw.through;
		}
		
		Log.d("egret", "播放视频 videoName = " + videoName + " path = " + uriFile);
		
		videoView.setVideoURI(Uri.parse(uriFile));
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		// Draws the video surface above the rest of the window.
		videoView.setZOrderOnTop(true);
		videoView.start();
		videoView.requestFocus();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d("egret", "播放视频 onPrepared");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("egret", "播放视频 onCompletion");
		videoView.stopPlayback();
		layout.removeView(videoView);
		MainActivity.self.nativeAndroid.callExternalInterface("sendToJS","video:complete");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("egret", "播放视频 onError");
		// Returning false leaves the error unhandled. This method neither removes the view nor
		// sends a completion message.
		return false;
	}

	public void onClose()
	{
		// showVideo must run first. Closing early ends the video as completion does, which does not
		// use the player it is given.
		onCompletion(null);
	}
}
