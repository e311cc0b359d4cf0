/*
 * Backs a GridView of selectable pictures. The constructor routes the grid's item clicks to
 * togglePick, which adds or removes a model in pickedList and redraws. getView binds each cell's
 * thumbnail and check box. The cap adds pickedList's size to the count a ThemeImgsAct host reports
 * and compares the sum with max, so callers set max before picking starts. Thumbnails come from
 * NativeImageLoader, sized by mPoint, which each cell's MyImageView overwrites when it measures; a
 * load that finishes late finds its cell again through the path stored as the image view's tag.
 */
package com.brilavia.activity.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.brilavia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择画面的图片网格：点击图片切换选中。
 * 可选张数为上限（setMax）减去画面已选的张数（ThemeImgsAct.getPicImgNum）。
 *
 * @className ThemePicImgAdapter
 */
public class ThemePicImgAdapter extends BaseAdapter {

	private Context context;
	private GridView mGridView;
	private LayoutInflater inflater;
	private List<ThemePicModel> imgList;
	/** 按选择顺序记下的选中图片 */
	private ArrayList<ThemePicModel> pickedList = new ArrayList<ThemePicModel>();
	/** 可选张数上限 */
	private int max = 9;
	/** 图片缩放点 */
	private Point mPoint = new Point(0, 0);

	/**
	 * A null list is replaced by an empty one, so getCount and togglePick never see null. The grid
	 * kept here is searched later by tag when a thumbnail arrives.
	 */
	public ThemePicImgAdapter(Context context, GridView mGridView,
			List<ThemePicModel> list) {
		this.context = context;
		this.mGridView = mGridView;
		this.inflater = LayoutInflater.from(context);
		this.imgList = list == null ? new ArrayList<ThemePicModel>() : list;
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				togglePick(position);
			}
		});
	}

	/**
	 * 设定可选张数上限
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * 选中的图片（可序列化的列表）
	 */
	public List<ThemePicModel> getPicModel() {
		// Returns a copy in picking order, so later toggles don't change a list the caller already
		// holds.
		return new ArrayList<ThemePicModel>(pickedList);
	}

	/**
	 * 画面已选的张数
	 */
	private int getAlreadyPicked() {
		// Only a ThemeImgsAct host reports pictures already chosen on the screen; any other
		// Context counts as zero.
		if (context instanceof ThemeImgsAct) {
			return ((ThemeImgsAct) context).getPicImgNum();
		}
		return 0;
	}

	private void togglePick(int position) {
		ThemePicModel model = imgList.get(position);
		// contains relies on equals, which ThemePicModel doesn't override, so a picture matches
		// only as the same instance taken from imgList.
		if (pickedList.contains(model)) {
			pickedList.remove(model);
		} else {
			// Example: with max 9 and 6 already chosen on the screen, 3 picks are allowed; the
			// fourth tap shows the toast and adds nothing.
			if (pickedList.size() + getAlreadyPicked() >= max) {
				Toast.makeText(context, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			pickedList.add(model);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.theme_pickimg_item, parent, false);
			holder = new ViewHolder();
			holder.image = (MyImageView) convertView.findViewById(R.id.theme_pic_item_img);
			holder.check = (CheckBox) convertView.findViewById(R.id.theme_pic_item_check);
			holder.image.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell gets the placeholder first, so the previous picture isn't shown
			// while the new one loads.
			holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		final String path = imgList.get(position).getUrl();
		// 加载完成时按 tag 找到图片所在的格子，防止列表滚动后图片错位
		holder.image.setTag(path);
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint,
				new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						// The callback can run after this cell was recycled for another path; the
						// tag lookup then returns null and the bitmap is dropped.
						ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});
		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
		}
		// The check box is set on every bind, so a recycled cell never keeps another picture's
		// state.
		holder.check.setChecked(pickedList.contains(imgList.get(position)));
		return convertView;
	}

	static class ViewHolder {
		MyImageView image;
		CheckBox check;
	}
}
