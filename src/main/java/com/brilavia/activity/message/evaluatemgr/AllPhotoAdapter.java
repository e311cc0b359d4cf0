/*
 * Shows photos from a folder on external storage as a grid of thumbnails and lets the user tap a
 * photo to select it or clear it. The constructor attaches the grid's click listener, which adds
 * or removes the photo in the picked set and redraws the grid. getView sets each cell's check box
 * from that set. A caller reads the picked photos and their positions with getPicPhoto, then
 * passes those positions to removePosList, which removes the photos and clears their selection.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;

import com.brilavia.R;
import com.brilavia.activity.host.MyImageView;
import com.brilavia.model.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * 多拍整理画面的照片网格：点击照片切换选中（右上角勾选框），
 * 选中的照片由 {@link #getPicPhoto(List)} 取出，移走后用 {@link #removePosList(List)} 从网格中删除。
 * 照片文件在 外部存储/path/照片文件名。
 */
public class AllPhotoAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<Photo> list;
	private DisplayImageOptions options;
	private String photoPath;
	/** 选中的照片 */
	private Set<Photo> picked = Collections.newSetFromMap(new IdentityHashMap<Photo, Boolean>());

	public AllPhotoAdapter(Context context, GridView mGridView, List<Photo> list,
			String path)
	{
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount returns 0 and the grid shows nothing.
		this.list = list == null ? new ArrayList<Photo>() : list;
		photoPath = "file://"
				+ Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + path;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no)
				.cacheOnDisk(false).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
		// 点击照片切换选中
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes list directly, so list must be the same list the grid is
				// showing.
				Photo photo = AllPhotoAdapter.this.list.get(position);
				if (picked.contains(photo))
				{
					picked.remove(photo);
				} else
				{
					picked.add(photo);
				}
				notifyDataSetChanged();
			}
		});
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

	/**
	 * 取出选中的照片（按网格顺序）
	 *
	 * @param outPickedPositions 调用方传入的空列表，放入选中照片的位置
	 * @return 选中的照片
	 */
	public List<Photo> getPicPhoto(List<Integer> outPickedPositions)
	{
		List<Photo> result = new ArrayList<Photo>();
		for (int i = 0; i < list.size(); i++)
		{
			// The loop walks list from front to back, so photos come back in grid order and
			// positions are added in ascending order, for example [0, 4, 7].
			if (picked.contains(list.get(i)))
			{
				result.add(list.get(i));
				if (outPickedPositions != null)
				{
					outPickedPositions.add(i);
				}
			}
		}
		return result;
	}

	/**
	 * 从网格中删除这些位置的照片，并取消其选中
	 */
	public void removePosList(List<Integer> posList)
	{
		if (posList == null || posList.isEmpty())
		{
			return;
		}
		List<Integer> sorted = new ArrayList<Integer>(posList);
		// 从后往前删，前面的位置不受影响
		Collections.sort(sorted, Collections.reverseOrder());
		for (Integer pos : sorted)
		{
			// Null positions and positions outside 0..size-1 are skipped, with no error.
			if (pos != null && pos >= 0 && pos < list.size())
			{
				// list.remove(int) returns the removed Photo, and that instance is then dropped
				// from picked.
				picked.remove(list.remove(pos.intValue()));
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.all_photo_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (MyImageView) convertView
					.findViewById(R.id.all_photo_item_img);
			viewHolder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.all_photo_item_check);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled cell still shows the previous photo, so it is reset to the placeholder
			// before the new image loads.
			viewHolder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		Photo photo = list.get(position);
		String path = photoPath + "/" + photo.getImgFileName();
		viewHolder.mImageView.setTag(path);
		ImageLoader.getInstance().displayImage(path, viewHolder.mImageView, options);
		// Views are recycled, so the check state is set again from picked on every bind rather
		// than kept in the view.
		viewHolder.mCheckBox.setChecked(picked.contains(photo));
		return convertView;
	}

	static class ViewHolder
	{
		MyImageView mImageView;
		CheckBox mCheckBox;
	}
}
