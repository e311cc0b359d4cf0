/*
 * Plays a video from the "url" Intent extra in a VideoView with standard media controls and keeps
 * the screen on. A progress dialog is shown before playback and dismissed once the player is
 * prepared; buffering-start and buffering-end info events show and hide it again. The playback
 * position is saved with the instance state and restored with seekTo when the activity is
 * recreated. getWH records whether the display is wider than tall, and onConfigurationChanged
 * requests that stored orientation.
 */
package com.brilavia.activity.host;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brilavia.R;
import com.brilavia.utils.component.dialog.CProgressDialog;

public class MovieActivity extends Activity {
	private VideoView videoView;
	private ImageView firstImg;
	private Button fullScreenBtn;
	private Button completeBtn;
	private FrameLayout placeholder;

	private int screenWidth;
	private int screenHeight;
	private int orientationLandscape;

	private String url;
	private int position;
	private CProgressDialog cProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_movie);

		url = getIntent().getStringExtra("url");
		// The "url" extra must be present, since Uri.parse needs a non-null string.
		Uri uri = Uri.parse(url);

		videoView = (VideoView) findViewById(R.id.video_view);

		cProgressDialog = new CProgressDialog(this);
		cProgressDialog.showVideoDialog();
		cProgressDialog.setPDialogText("加载中,请稍候...");

		// 设置播放加载路径
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(uri);
		// Restores the position in milliseconds saved by onSaveInstanceState; the URI is set first
		// so the seek applies to this video.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position");
			videoView.seekTo(position);
		}

		videoView.setKeepScreenOn(true);// 把屏幕设置为常亮
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 设置准备好后才取消ProgressDialog

					@Override
					public void onPrepared(MediaPlayer mp) {
						cProgressDialog.dismissPDialog();
					}
				});

		videoView.setOnInfoListener(onInfoToPlayStateListener);
		videoView.start();
		videoView.requestFocus();
	}

	public void getWH() {
		// 获取宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// A 1920x1080 display gives landscape; a square display counts as portrait.
		if (screenHeight < screenWidth) {
			orientationLandscape = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			orientationLandscape = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Log.i("方向", orientationLandscape + "");
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(orientationLandscape);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Reads the live position just before saving, so recreation resumes near where playback
		// stopped.
		position = videoView.getCurrentPosition();
		System.out.println("position=" + position);
		outState.putInt("position", position);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from staying attached to a destroyed activity.
		if (cProgressDialog != null) {
			cProgressDialog.dismissPDialog();
		}
		super.onDestroy();
	}

	final MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Recreates the dialog if it is missing, so buffering events can always show it.
			if (cProgressDialog == null) {
				cProgressDialog = new CProgressDialog(MovieActivity.this);
			}
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				cProgressDialog.showVideoDialog();
				cProgressDialog.setPDialogText("视频加载中,请稍候...");
				// Returning true marks the buffering events as handled; any other info code
				// returns false.
				return true;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				cProgressDialog.dismissPDialog();
				return true;
			}
			return false;
		}
	};
}
