package com.galberio.gamemaker;

import android.content.Context;
import android.widget.VideoView;

/**
 * A VideoView that fills the layout it is put in, whatever the video's own size.
 */
public class FullScreenVideoView extends VideoView {
	public FullScreenVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
