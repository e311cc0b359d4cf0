/*
 * List adapter that renders ProductModel rows: brand, model, and a marker for new models. setList
 * swaps the backing list and redraws. The list is stored without copying, so a caller that changes
 * it in place must call notifyDataSetChanged itself.
 */
package com.brilavia.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilavia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表的适配器：每行显示品牌、型号，最新机型（isNew 为 0）带"新"标记。
 */
public class ProductAdapter extends BaseAdapter {

	private List<ProductModel> list;
	private LayoutInflater inflater;

	public ProductAdapter(List<ProductModel> list, Context context) {
		// Null becomes an empty list, so getCount returns 0 instead of failing.
		this.list = list == null ? new ArrayList<ProductModel>() : list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 替换显示的产品
	 */
	public void setList(List<ProductModel> list) {
		this.list = list == null ? new ArrayList<ProductModel>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_list_item, parent, false);
			holder = new ViewHolder();
			holder.brand = (TextView) convertView.findViewById(R.id.product_item_brand_tv);
			holder.model = (TextView) convertView.findViewById(R.id.product_item_model_tv);
			holder.isNew = (TextView) convertView.findViewById(R.id.product_item_new_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductModel pro = list.get(position);
		// Null fields are shown as empty text, so a recycled row never keeps the previous
		// product's brand or model.
		holder.brand.setText(pro.getBrand() == null ? "" : pro.getBrand());
		holder.model.setText(pro.getModel() == null ? "" : pro.getModel());
		// isNew 0 shows the marker; 1 or any other value hides it.
		holder.isNew.setVisibility(pro.getIsNew() == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView brand;
		TextView model;
		TextView isNew;
	}
}
