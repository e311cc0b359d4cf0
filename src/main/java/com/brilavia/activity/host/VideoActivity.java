/*
 * Plays, full screen, the stream named by the "url" extra into a SurfaceView through a
 * MediaPlayer. Playback starts when the surface is created, and again on resume if the surface is
 * still valid. The field position holds the last offset, so play, the start button and the
 * lifecycle callbacks can seek back to it. Tapping the surface toggles the button bar, start and
 * pause swap which icon shows, and completion brings the start icon back.
 */
package com.brilavia.activity.host;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilavia.R;
import com.brilavia.utils.component.BaseActivity;

import java.io.IOException;
import java.util.Timer;

public class VideoActivity extends BaseActivity implements SurfaceHolder.Callback,View.OnClickListener{
	private SurfaceView surfaceView;
	private LinearLayout btnll;
	private ImageView playImg,pauseImg;
	private ImageView startImg;
	private MediaPlayer mediaPlayer;
	/**
	 * Last playback offset in milliseconds; 0 means start from the beginning.
	 */
	private int position=0;
	private Timer timer;
	private String url;
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setContentView(R.layout.video);
		
		surfaceView=(SurfaceView)this.findViewById(R.id.surfaceView);
		btnll=(LinearLayout)this.findViewById(R.id.btnll);
		playImg=(ImageView)this.findViewById(R.id.start);
		pauseImg=(ImageView)this.findViewById(R.id.pause);
		
		
		playImg.setOnClickListener(this);
		pauseImg.setOnClickListener(this);
		surfaceView.setOnClickListener(this);		
		mediaPlayer=new MediaPlayer();
		
		url=getIntent().getStringExtra("url");
		
		surfaceView.getHolder().setKeepScreenOn(true);
		// Playback waits for surfaceCreated because setDisplay needs a surface that exists.
		surfaceView.getHolder().addCallback(this);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playImg.setVisibility(View.VISIBLE);
				pauseImg.setVisibility(View.GONE);
				
			}
		});
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		play(path);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		position=mediaPlayer.getCurrentPosition();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After stop the player must be reset and prepared again before it can play, and play does
		// both.
		if(mediaPlayer != null && mediaPlayer.isPlaying()) {
			position=mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
		}
	}
	
	/**
	 * Reads the url field. It resets first so the player can come from any earlier state (stopped,
	 * completed or fresh). Because prepare is synchronous, start is reached only once the stream
	 * is ready.
	 */
	private void play(String path){
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);		
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.setDisplay(surfaceView.getHolder());
			mediaPlayer.prepare();
			// Resumes from the saved offset when one was recorded by a pause, a stop or a surface
			// change.
			if(position>0){
				mediaPlayer.seekTo(position);
			}
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	protected void onResume() {
		 System.out.println("onResume");
		// On first launch the surface is not yet valid here, so surfaceCreated starts playback
		// instead. When the surface outlives a pause, this path restarts playback.
		if(surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
			play(path);
		}
		 super.onResume();
	};
	
	protected void onPause() {
		System.out.println("onPause");
		Log.i("onPause", "onPause");
		if(mediaPlayer.isPlaying()) {
			// The offset is saved before stop so the next play can seek back to it.
			position=mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
		}		
		super.onPause();
	}

	protected void onDestroy() {
		Log.i("onDestroy", "onDestroy");
		if(mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		// After release the player cannot be used again, so this must come last.
		mediaPlayer.release();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.surfaceView:
			
			if(btnll.getVisibility()==View.VISIBLE){
				btnll.setVisibility(View.GONE);
			}else{
				btnll.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.start:
			
			// With no saved offset it does a full load through play; otherwise it seeks to the
			// offset and starts the existing player.
			if(position==0){
				play(path);
			}else{
				mediaPlayer.seekTo(position);
				mediaPlayer.start();
			}			
			playImg.setVisibility(View.GONE);
			pauseImg.setVisibility(View.VISIBLE);
			break;
		case R.id.pause:
			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				// The offset is saved after pausing so a later start resumes there.
				position=mediaPlayer.getCurrentPosition();
			}
			playImg.setVisibility(View.VISIBLE);
			pauseImg.setVisibility(View.GONE);
			break;
		}
	}	
}
