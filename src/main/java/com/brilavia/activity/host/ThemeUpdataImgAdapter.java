/*
 * Grid adapter over the edit screen's image list, holding the same list object as ThemeUpdata, so
 * additions and removals there show after notifyDataSetChanged. Entries whose from value is 1
 * render as the add-image cell, with the delete button and caption hidden. The others show their
 * bitmap, a delete button that calls back into ThemeUpdata.deleteImg, and an editable caption
 * written back into the entry's description.
 */
package com.brilavia.activity.host;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.brilavia.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeUpdataImgAdapter extends BaseAdapter {

	private List<ImageModel> imgList = new ArrayList<ImageModel>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Two view types: 0 for images and 1 for the add-image cell.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_NORMAL = 0;
	final int TYPE_ADD = 1;
	private Point mPoint = new Point(0, 0);

	public ThemeUpdataImgAdapter(Context context, List<ImageModel> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imgList = list;
	}

	@Override
	public int getCount() {
		// with 10 entries the trailing "add image" entry is hidden
		return (imgList.size() == 10) ? imgList.size() - 1
				: imgList.size();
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
		return imgList.get(position).getFrom() == 1 ? TYPE_ADD : TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A new view is inflated on every call and convertView is not reused, so listeners never
		// pile up on a recycled cell.
		convertView = inflater.inflate(R.layout.theme_img_gridview_item, null);
		switch (type) {
		case TYPE_NORMAL:
			MyImageView mimgview = (MyImageView) convertView
					.findViewById(R.id.theme_gv_img);
			mimgview.setTag(position);
			mimgview.setOnMeasureListener(new MyImageView.OnMeasureListener() {

				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}

			});
			mimgview.setImageBitmap(imgList.get(position).getBitmap());
			Button deletebtn = (Button) convertView
					.findViewById(R.id.theme_gv_deleteimg_btn);
			deletebtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ThemeUpdata)context).deleteImg(imgList.get(position));
				}
			});
			final EditText edit = (EditText) convertView.findViewById(R.id.img_info);
			if(imgList.get(position).getDescription() != null && !imgList.get(position).getDescription().toString().isEmpty()){
				edit.setText(imgList.get(position).getDescription());
			}
			edit.addTextChangedListener(new TextWatcher() {
				@Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        }
		        @Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		        }
		        @Override
				public void afterTextChanged(Editable s) {
		        	// Captions are stored on the entry as they are typed; getTrans reads them when
		        	// the edit is sent.
		        	imgList.get(position).setDescription(edit.getText().toString());
		        	
		        }
		    });
			break;
		case TYPE_ADD:
			MyImageView addimgview = (MyImageView) convertView
					.findViewById(R.id.theme_gv_img);
			addimgview.setTag(position);
			Button deletebtn1 = (Button) convertView
					.findViewById(R.id.theme_gv_deleteimg_btn);
			deletebtn1.setVisibility(View.GONE);
			EditText edit1 = (EditText) convertView.findViewById(R.id.img_info);
			// INVISIBLE, unlike the GONE used for the button, still takes up its layout space.
			edit1.setVisibility(View.INVISIBLE);
			break;
		}

		return convertView;
	}
}
