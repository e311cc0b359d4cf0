/*
 * Binds a list of Photo items to a grid, loading each image through the shared Universal Image
 * Loader instance. The constructor turns the given folder into a file URI under external storage
 * and fixes the display options. getView then picks, for each item, either a drawable resource or
 * a file in that folder and hands the resulting path to ImageLoader.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.brilavia.R;
import com.brilavia.activity.host.MyImageView;
import com.brilavia.model.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.List;

public class GroupPhotoAdapter extends BaseAdapter
{
	private Context context; // 上下文
	private GridView mGridView; // GridView
	private LayoutInflater mInflater;
	private List<Photo> list;
	private DisplayImageOptions options;
	private String photoPath;

	public GroupPhotoAdapter(Context context, GridView mGridView,
			List<Photo> list, String path)
	{
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mGridView = mGridView;
		this.list = list;
		photoPath = "file://"
				+ Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + path;

		// Images are cached in memory but not on disk and decoded as RGB_565, which uses two bytes
		// per pixel. The same placeholder is shown while loading and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no)
				.cacheOnDisk(false).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String path = "";
		// 判断是否为示例图片
		if (list.get(position).getGroupCode().equals("sample"))
		{
			path = "drawable://" + list.get(position).getImgID();
		} else
		{
			path = photoPath + "/" + list.get(position).getImgFileName();

			File file = new File(path);
			// When the file exists, the path becomes the encoded path of a FileProvider URI whose
			// authority is the package name plus ".fileprovider"; otherwise the file URI string is
			// kept.
			if (file.exists()) {
				Uri photoUri = Uri.fromFile(file);
				photoUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getApplicationContext().getPackageName()+".fileprovider", file);
				path = photoUri.getEncodedPath();
			}
		}
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.group_photo_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (MyImageView) convertView
					.findViewById(R.id.group_photo_item_img);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row shows the placeholder first, so the previous item's image is not seen
			// while the new one loads.
			viewHolder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		// The view is tagged with the path it is about to load.
		viewHolder.mImageView.setTag(path);
		ImageLoader.getInstance().displayImage(path, viewHolder.mImageView,
				options);
		return convertView;
	}

	public static class ViewHolder
	{
		public MyImageView mImageView;
	}

}
