/*
 * Binds picture models to a grid. A model with getFrom() == 1 becomes a tile with its delete
 * button and caption hidden, and every other model gets a thumbnail, a delete button and an
 * editable caption. Thumbnails come from NativeImageLoader sized by mPoint, and the async callback
 * finds its cell by the position tag. Caption edits and deletions change the constructor's list
 * itself, which getPicModelDatas returns.
 */
package com.brilavia.activity.host;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.brilavia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片Adapter
 * 
 * @className ThemeImgsAdapter
 */
public class ThemeImgsAdapter extends BaseAdapter {

	final int VIEW_TYPE = 2;
	final int TYPE_NORMAL = 0;
	final int TYPE_ADD = 1;

	private List<ThemePicModel> imgList = new ArrayList<ThemePicModel>();

	private LayoutInflater inflater;
	private GridView mGridView;

	/**
	 * 图片缩放点
	 */
	private Point mPoint = new Point(0, 0);

	private Context context;

	public ThemeImgsAdapter(Context context, GridView mGridView,
			List<ThemePicModel> list) {
		this.context = context;
		this.mGridView = mGridView;
		inflater = LayoutInflater.from(context);
		imgList = list;

	}

	@Override
	public int getCount() {

		// A list of exactly 10 models shows only the first 9, and any other size shows all, e.g. 9
		// → 9, 10 → 9, 11 → 11.
		return imgList.size() == 10 ? imgList.size() - 1 : imgList.size();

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
	public int getItemViewType(int position) {

		int tag = TYPE_NORMAL;

		// Only getFrom() == 1 marks the add tile, and all other values render as pictures,
		// matching the two types from getViewTypeCount.
		if (imgList.get(position).getFrom() == 1) {
			tag = TYPE_ADD;
		}

		return tag;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		final String path = imgList.get(position).getUrl();

		// A new row is inflated on every call, so the listeners attached below belong to this row
		// alone.
		View view = inflater.inflate(R.layout.theme_img_gridview_item, null);

		switch (type) {
		case TYPE_NORMAL:

			FrameLayout layout = (FrameLayout) view
					.findViewById(R.id.framelayout);

			final MyImageView mimgview = (MyImageView) view
					.findViewById(R.id.theme_gv_img);
			// The load callback searches the grid for this tag, so a bitmap lands only in the cell
			// still showing this position.
			mimgview.setTag(position);

			mimgview.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {

					// One point is shared by all cells, so later loads request the last measured
					// size, and until any cell measures it stays 0,0.
					mPoint.set(width, height);

				}
			});

			Button deletebtn = (Button) view
					.findViewById(R.id.theme_gv_deleteimg_btn);
			deletebtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the position captured at bind time; after removal, notifyDataSetChanged
					// rebinds every cell with its new index.
					delete(position);
				}
			});

			final EditText edit = (EditText) view.findViewById(R.id.img_info);

			if (imgList.get(position).getTranslation() != null
					&& !imgList.get(position).getTranslation().toString()
							.isEmpty()) {
				edit.setText(imgList.get(position).getTranslation());
			}

			edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Writes the whole text into the model on each change, so captions survive
					// rebinding and travel with the list.
					imgList.get(position).setTranslation(
							edit.getText().toString());

				}
			});

			// 利用NativeImageLoader类加载本地图片
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
					path, mPoint, new NativeImageLoader.NativeImageCallBack() {

						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							// 通过tag来绑定图片位置，当列表发生变化以后可以防止图片加载错位的问题。
							try {
								ImageView mImageView = (ImageView) mGridView
										.findViewWithTag(position);

								if (bitmap != null
										&& mImageView != null) {
									mImageView.setImageBitmap(bitmap);
								}
							} catch (Exception e) {

								// A failure while setting the image triggers a full refresh, which
								// rebinds cells and requests their images again.
								notifyDataSetChanged();

							}

						}
					});

			// A bitmap returned directly shows at once; otherwise the placeholder stays until the
			// callback fills the cell.
			if (bitmap != null) {
				mimgview.setImageBitmap(bitmap);
			} else {
				mimgview.setImageResource(R.drawable.friends_sends_pictures_no);
			}

			break;
		case TYPE_ADD:
			FrameLayout layout1 = (FrameLayout) view
					.findViewById(R.id.framelayout);
			MyImageView addimgview = (MyImageView) view
					.findViewById(R.id.theme_gv_img);
			addimgview.setTag(position);

			Button deletebtn1 = (Button) view
					.findViewById(R.id.theme_gv_deleteimg_btn);
			// The add tile has no delete action, and its caption below is hidden but still takes
			// its space.
			deletebtn1.setVisibility(View.GONE);

			EditText edit1 = (EditText) view.findViewById(R.id.img_info);
			edit1.setVisibility(View.INVISIBLE);

			break;
		default:
			break;
		}

		return view;
	}

	private void delete(int pos) {
		// Removing from the shared list shrinks the caller's list too, and later positions shift
		// down by one.
		imgList.remove(pos);
		notifyDataSetChanged();
	}

	public List<ThemePicModel> getPicModelDatas() {
		return imgList;
	}
}
