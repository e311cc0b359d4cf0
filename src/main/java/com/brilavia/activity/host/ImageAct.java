/*
 * Shows one image full-screen from the "url" extra using Universal Image Loader, and closes when
 * the image is tapped. The tap listener is set before the url check, so even with no url, after
 * the toast, a tap on the empty view still closes the screen.
 */
package com.brilavia.activity.host;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.utils.component.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图：显示extra "url" 的图片，点击图片返回
 */
public class ImageAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_act);
		ImageView bigPic = (ImageView) findViewById(R.id.big_pic);
		bigPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// The same placeholder is shown while loading and on failure. The image is cached in
		// memory and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888,
		// halving memory for large pictures.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, bigPic, options);
	}
}
