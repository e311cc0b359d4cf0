/*
 * Feeds a GridView of reply pictures from a caller-supplied list of ThemePicModel entries. An
 * entry whose from value is 1 is drawn as an add cell with its delete button hidden, and every
 * other entry as a thumbnail with a delete button. Thumbnails come from NativeImageLoader: a
 * bitmap it returns at once is shown directly, otherwise a placeholder is shown and the load
 * callback later finds the cell by its position tag. Deleting removes from the caller's own list
 * and refreshes the grid, and getReplyImgs hands that list back.
 */
package com.brilavia.activity.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.brilavia.R;

import java.util.ArrayList;
import java.util.List;

public class ReplyImgAdapter extends BaseAdapter
{
	final int VIEW_TYPE = 2;
	final int TYPE_NORMAL = 0;
	final int TYPE_ADD = 1;
	private Context context;
	private LayoutInflater inflater;
	private List<ThemePicModel> imgList;
	private GridView mGridView;
	/**
	 * Shared by all cells: the last measured size of any thumbnail, passed to the loader for every
	 * later load; it stays 0,0 until a first measure arrives.
	 */
	private Point mPoint = new Point(0, 0);//用来封装ImageView的宽和高的对象

	public ReplyImgAdapter(Context context, GridView mgv, List<ThemePicModel> imglists)
	{
		imgList = new ArrayList<ThemePicModel>();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mGridView = mgv;
		// The adapter keeps the caller's list itself, so deletions here change the caller's list
		// too.
		this.imgList = imglists;
	}

	@Override
	public int getCount()
	{
		// With exactly four entries only the first three are shown, e.g. size 4 gives count 3 and
		// position 3 is never drawn; any other size shows every entry.
		return imgList.size() == 4 ? imgList.size() - 1 : imgList.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return imgList.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public int getItemViewType(int position)
	{
		if (imgList.get(position).getFrom() == 1) { return TYPE_ADD; }
		return TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount()
	{
		return VIEW_TYPE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		int type = getItemViewType(position);

		String path = imgList.get(position).getUrl();
		// A new row is inflated on every call and convertView is not reused, so each cell gets
		// fresh listeners and a fresh tag.
		convertView = inflater.inflate(R.layout.reply_img_grid_item, null);
		switch (type)
		{
		case TYPE_NORMAL:
			MyImageView mimgview = (MyImageView) convertView.findViewById(R.id.reply_gv_img);
			mimgview.setTag(position);
			mimgview.setOnMeasureListener(new MyImageView.OnMeasureListener()
			{
				@Override
				public void onMeasureSize(int width, int height)
				{
					mPoint.set(width, height);

				}
			});
			Button deletebtn = (Button) convertView.findViewById(R.id.reply_gv_deleteimg_btn);
			deletebtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					delete(position);
				}

			});
			// 获取图片
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint,
			// 图片加载完成后回调
				new NativeImageLoader.NativeImageCallBack()
				{

					@Override
					public void onImageLoader(Bitmap bit, String path)
					{
						try
						{
							// Looks the cell up by tag instead of holding mimgview, since by the
							// time the load finishes the grid may have rebuilt that cell.
							if (mGridView.findViewWithTag(position) != null)
							{
								ImageView mImageView = (ImageView) mGridView.findViewWithTag(position);
								if (bit != null && mImageView != null)
								{
									mImageView.setImageBitmap(bit);
								}
							}

						}
						catch (Exception e)
						{
							// Any failure while setting the bitmap redraws the whole grid, which
							// reruns getView and asks the loader again.
							notifyDataSetChanged();
						}
					}

				});

			if (bitmap != null)
			{
				mimgview.setImageBitmap(bitmap);
			}
			else
			{
				mimgview.setImageResource(R.drawable.friends_sends_pictures_no);
			}
			break;
		case TYPE_ADD:
			MyImageView addimgview = (MyImageView) convertView.findViewById(R.id.reply_gv_img);
			addimgview.setTag(position);
			Button delect = (Button) convertView.findViewById(R.id.reply_gv_deleteimg_btn);
			delect.setVisibility(View.GONE);
		}

		return convertView;

	}

	private void delete(int pos)
	{
		imgList.remove(pos);
		this.notifyDataSetChanged();
	}

	/** 获取需要提交的图片数据列表 **/
	public List<ThemePicModel> getReplyImgs()
	{
		return imgList;
	}

}
