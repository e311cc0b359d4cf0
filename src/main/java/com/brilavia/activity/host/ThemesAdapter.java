/*
 * Binds a list of Theme objects to list rows showing author, creation time, title and reply count.
 * A picture icon shows when the first picture's URL is non-empty. A "new" marker shows when the
 * reply count differs from the one saved in shared preferences under the theme ID and is not "0".
 * Just before the title is first drawn, autoSplitText re-wraps it by measuring each character
 * against the view's width. Tapping the button or the row hides the marker and opens ThemeInfoAct
 * with the theme as a Serializable extra; the row tap also passes the position.
 */
package com.brilavia.activity.host;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.utils.common.SharedPreUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThemesAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Theme> list = new ArrayList<Theme>();

	public ThemesAdapter(Context context, List<Theme> mlist) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The caller's list is kept as given, replacing the empty default, so it must not be null:
		// getCount calls size on it.
		list = mlist;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// Rows are recycled. A fresh row inflates the layout and caches its child views in a
		// ViewHolder tag, while a recycled row reuses that holder, so every view below must be
		// reset for the current position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.theme_theme_list_item, null);
			viewholder = new ViewHolder();
			viewholder.listPublishPersonName = (TextView) convertView.findViewById(R.id.theme_list_publishpersonname);
			viewholder.listPublishDate = (TextView) convertView.findViewById(R.id.theme_list_publishdate);
			viewholder.listTitle = (TextView) convertView.findViewById(R.id.theme_list_title);
			viewholder.listItemBtn = (TextView) convertView.findViewById(R.id.theme_list_itembtn);
			viewholder.listReplyCount = (TextView) convertView.findViewById(R.id.theme_list_replycount);
			viewholder.imgIcon = (ImageView) convertView.findViewById(R.id.haveimg_icon);
			viewholder.newIcon = (ImageView) convertView.findViewById(R.id.theme_list_new_icon);
			viewholder.layout = (LinearLayout) convertView.findViewById(R.id.theme_layout);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// A final copy lets the anonymous listeners below capture the holder.
		final ViewHolder holder = viewholder;
		viewholder.newIcon.setTag(list.get(position).getID());
		viewholder.listPublishPersonName.setText(list.get(position).getUsername());
		viewholder.listPublishDate.setText(list.get(position).getCreate_time());
		viewholder.listTitle.setText(list.get(position).getTitle());
		
		// The listener runs before the next draw, when the TextView has a real width to measure
		// against. It removes itself first, so the setText inside, which causes another draw, does
		// not run it again.
		ViewTreeObserver vto =  viewholder.listTitle.getViewTreeObserver(); 
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()  
		{  
			        @SuppressWarnings("deprecation")  
					@Override  
		        public boolean onPreDraw() {   
				    holder.listTitle.getViewTreeObserver().removeOnPreDrawListener(this);
				    String str = autoSplitText(holder.listTitle);
				    holder.listTitle.setText(str);
		            return true;  }});
		viewholder.listReplyCount.setText(list.get(position).getRepnum());
		
		// Each theme needs at least one picture entry, and the first must be a ThemePicModel. An
		// empty URL there means no picture, and INVISIBLE keeps the icon's space so rows stay
		// aligned.
		if (((ThemePicModel) list.get(position).getImgsList().get(0)).getUrl().equals("")) {
			viewholder.imgIcon.setVisibility(View.INVISIBLE);
		} else {
			viewholder.imgIcon.setVisibility(View.VISIBLE);
		}

		// For example, a saved "5" with a current repnum of "7" shows the marker, a saved "7"
		// hides it, and a repnum of "0" hides it whatever was saved.
		String oldReplyCount = SharedPreUtils.getSharePre(context, "hcsShareData", list.get(position).getID());
		if (oldReplyCount.equals(list.get(position).getRepnum())) {
			viewholder.newIcon.setVisibility(View.INVISIBLE);
		} else {
			if(list.get(position).getRepnum().equals("0")){
				viewholder.newIcon.setVisibility(View.INVISIBLE);
			}else{
				viewholder.newIcon.setVisibility(View.VISIBLE);
			}
		}

		// The position is captured when the row is bound, so a tap opens the theme the row
		// currently shows.
		viewholder.listItemBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.newIcon.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(context, ThemeInfoAct.class);
				intent.putExtra("theme", (Serializable) list.get(position));
				context.startActivity(intent);
			}
		});
		
		viewholder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.newIcon.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(context, ThemeInfoAct.class);
				intent.putExtra("theme", (Serializable) list.get(position));
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView listPublishPersonName, listPublishDate, listTitle, listItemBtn, listReplyCount;
		ImageView imgIcon, newIcon;
		LinearLayout layout;
	}
	
	/**
	 * Splits the text on newlines after dropping carriage returns. Lines that fit are kept whole.
	 * For a line that is too wide, characters are appended while the running width stays below the
	 * available width. When a character would reach it, a newline is inserted, the width is reset
	 * and the same character is tried again on the new line. For example, with a width of 100 and
	 * characters 30 wide, three characters fit (90), and the fourth (120) starts a new line.
	 */
	private String autoSplitText(final TextView tv) { 
		final String rawText = tv.getText().toString(); //原始文本     
		final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息     
		final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度    
		 //将原始文本按行拆分   
		final String [] rawTextLines = rawText.replaceAll("\r", "").split("\n");    
		final StringBuilder sbNewText = new StringBuilder();
		for (String rawTextLine : rawTextLines) {
			if (tvPaint.measureText(rawTextLine) <= tvWidth) { 
				//如果整行宽度在控件可用宽度之内，就不处理了   
				sbNewText.append(rawTextLine);
				} else { //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行         
					float lineWidth = 0; 
					for (int cnt = 0; cnt != rawTextLine.length(); ++cnt)
					{            
						char ch = rawTextLine.charAt(cnt);
						lineWidth += tvPaint.measureText(String.valueOf(ch));
						if (lineWidth < tvWidth)                
							{ 
							sbNewText.append(ch);
							} else {
								 sbNewText.append("\n");
								 lineWidth = 0; 
								 --cnt;   
								 }    
						}  
				}  //把换行符加到行尾  
				// Every line gets a trailing newline here, and the step below removes the last
				// one.
				sbNewText.append("\n"); 
			} 
		//把最后一个换行符去掉  
		if (!rawText.endsWith("\n"))   {        
			// The final newline is kept only when the raw text ended with one. Because split drops
			// trailing empty parts, "a\n" becomes ["a"] and then "a\n" again.
			sbNewText.deleteCharAt(sbNewText.length() - 1);
			}  
		return sbNewText.toString();
		}

}
