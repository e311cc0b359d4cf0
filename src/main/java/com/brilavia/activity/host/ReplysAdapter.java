/*
 * Binds a list of Reply objects to rows showing author, time and either text or an image. A reply
 * of type 1 shows its text; any other type treats replyTxt as an image address loaded through
 * Universal Image Loader with the options built in the constructor. Tapping the image opens
 * ImageAct with that same replyTxt as its url extra.
 */
package com.brilavia.activity.host;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReplysAdapter extends BaseAdapter
{
	private Context context;
	private List<Reply> replylist;
	private LayoutInflater inflater;
	
	private boolean isFirstEnter = true;
	private ListView listView;
	
	public ReplysAdapter(Context context,List<Reply> replylist,ListView listView)
	{
		this.context=context;
		this.replylist=replylist;
		this.listView = listView;
		inflater=LayoutInflater.from(context);
		// Loading and failure both show the same placeholder, images are cached in memory and on
		// disk, decoded as RGB_565 at two bytes per pixel, and the view is cleared before each
		// load so a recycled row does not keep its previous image.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.friends_sends_pictures_no) // 设置图片下载期间显示的图片
			.showImageOnFail(R.drawable.friends_sends_pictures_no) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true)
			.build();
	}
	
	private DisplayImageOptions options;
	
	
	@Override
	public int getCount()
	{
		return replylist.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return replylist.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2)
	{
		ViewHolder viewHolder;
		// Rows are recycled: a new row is inflated only when none is offered, and its views are
		// found once and kept in a ViewHolder on the row's tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.theme_reply_list_item,null);
			viewHolder = new ViewHolder();
			viewHolder.replyowner = (TextView)convertView.findViewById(R.id.reply_item_person);
			viewHolder.replycontent = (TextView)convertView.findViewById(R.id.reply_item_txt);
			viewHolder.time = (TextView)convertView.findViewById(R.id.reply_item_time);
			viewHolder.replyimg = (ImageView)convertView.findViewById(R.id.reply_item_img);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.replyimg.setTag(position);
		viewHolder.replyowner.setText(replylist.get(position).getUserName()+":");
		viewHolder.time.setText(replylist.get(position).getTime());
		if(replylist.get(position).getReplyType()==1)
		{
			// Both views get their visibility set in each branch because a recycled row may last
			// have shown the other reply type.
			viewHolder.replycontent.setVisibility(View.VISIBLE);
			viewHolder.replyimg.setVisibility(View.GONE);
			viewHolder.replycontent.setText(replylist.get(position).getReplyTxt());
		}
		else
		{
			viewHolder.replyimg.setVisibility(View.VISIBLE);
			viewHolder.replycontent.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(replylist.get(position).getReplyTxt(), viewHolder.replyimg, options);
			
		}
		// Set again on every bind so the captured position matches the row's current reply; it is
		// attached even for text replies, whose image view is hidden.
		viewHolder.replyimg.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent=new Intent(context,ImageAct.class);
				intent.putExtra("url", replylist.get(position).getReplyTxt());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView replyowner;
		TextView replycontent;
		TextView time;
		ImageView replyimg;
	}

	
}
