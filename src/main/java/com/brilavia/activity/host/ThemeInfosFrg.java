/*
 * Shows one theme's title, author, time, validity, content and pictures. It fetches the whole
 * themes list for the current user, and findTheme picks the entry whose id equals themeId. The
 * handler then shows that entry with showTheme, or shows a toast when no entry matched or the
 * request failed. themeId comes from the constructor or is restored from the arguments in
 * onCreate; reflash can be called again to reload. Pictures are inflated into llImgs, loaded with
 * Universal Image Loader, and open ImageAct when tapped.
 */
package com.brilavia.activity.host;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.HttpHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题明细：主题的标题、发布人、时间、有效期、内容和图片（点击图片查看大图）。
 * 主题内容取自 servlet/getThemesList 中ID相同的主题。
 */
public class ThemeInfosFrg extends Fragment {

	private static final String ARG_THEME_ID = "themeId";
	private static final int SUCCESS = 1;
	private static final int FAILURE = 0;

	private String themeId;
	private View view;
	private TextView tvTitle;
	private TextView tvPerson;
	private TextView tvTime;
	private TextView tvValidity;
	private TextView tvContent;
	private LinearLayout llImgs;
	private DisplayImageOptions options;

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Responses that arrive after the view is destroyed or the fragment is detached are
			// ignored, because the text views are no longer usable.
			if (!isAdded() || view == null) {
				return;
			}
			switch (msg.what) {
			case SUCCESS:
				// Null here means findTheme found no theme with the requested id.
				Theme theme = (Theme) msg.obj;
				if (theme == null) {
					Toast.makeText(getActivity(), "当前没有主题信息", Toast.LENGTH_SHORT).show();
				} else {
					showTheme(theme);
				}
				break;
			case FAILURE:
				Toast.makeText(getActivity(), "获取数据失败,请检查网络连接情况", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public ThemeInfosFrg() {
	}

	/**
	 * The id is also stored in the arguments, so a fragment recreated through the no-argument
	 * constructor can recover it in onCreate.
	 */
	public ThemeInfosFrg(String themeId) {
		this.themeId = themeId;
		Bundle args = new Bundle();
		args.putString(ARG_THEME_ID, themeId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores themeId from the arguments when the fragment was created through the
		// no-argument constructor.
		if (themeId == null && getArguments() != null) {
			themeId = getArguments().getString(ARG_THEME_ID);
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.theme_infos, null);
		tvTitle = (TextView) view.findViewById(R.id.theme_infos_title);
		tvPerson = (TextView) view.findViewById(R.id.theme_infos_person);
		tvTime = (TextView) view.findViewById(R.id.theme_infos_time);
		tvValidity = (TextView) view.findViewById(R.id.theme_infos_validity);
		tvContent = (TextView) view.findViewById(R.id.theme_infos_content);
		llImgs = (LinearLayout) view.findViewById(R.id.theme_infos_imgs);
		// Each view creation sends a fresh request.
		reflash();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		view = null;
	}

	/**
	 * 重新读取主题内容
	 */
	public void reflash() {
		// Nothing is requested without an id or while the fragment is not attached to an activity.
		if (themeId == null || getActivity() == null) {
			return;
		}
		String userId = SharedPreUtils.getSharePre(getActivity(), "hcsShareData", "firstlogin");
		// GET servlet/getThemesList?userId=
		HttpHelper.getInBackground(ProtocolContanst.baseURL + "servlet/getThemesList?userId=" + userId, 30000,
				new HttpHelper.Parser() {
					@Override
					public Object parse(String text) throws JSONException {
						return findTheme(text, themeId);
					}
				}, handler, SUCCESS, FAILURE);
	}

	private void showTheme(final Theme theme) {
		tvTitle.setText(theme.getTitle());
		tvPerson.setText(theme.getUsername());
		tvTime.setText(theme.getCreate_time());
		tvValidity.setText(theme.getValidity());
		tvContent.setText(theme.getContent());
		// Pictures from an earlier load are removed first, so a reload does not show them twice.
		llImgs.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (final ThemePicModel pic : theme.getImgsList()) {
			if (TextUtils.isEmpty(pic.getUrl())) {
				continue;
			}
			// The parent is passed so the item gets layout params; attachToRoot is false because
			// the item is added explicitly below.
			View item = inflater.inflate(R.layout.theme_pic_grid_item, llImgs, false);
			ImageView img = (ImageView) item.findViewById(R.id.theme_pic_img);
			TextView trans = (TextView) item.findViewById(R.id.theme_pic_trans);
			// findTheme stores " " when a picture has no description, and trimming turns that into
			// "", so the caption is hidden.
			String translation = pic.getTranslation() == null ? "" : pic.getTranslation().trim();
			trans.setText(translation);
			trans.setVisibility(translation.length() > 0 ? View.VISIBLE : View.GONE);
			ImageLoader.getInstance().displayImage(pic.getUrl(), img, options);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ImageAct.class);
					intent.putExtra("url", pic.getUrl());
					startActivity(intent);
				}
			});
			llImgs.addView(item);
		}
	}

	/**
	 * 从主题列表中取出ID相同的主题（字段与ThemeInfoAct相同），没有时返回null
	 */
	static Theme findTheme(String json, String themeId) throws JSONException {
		// Text that is not a JSON array throws JSONException, and themeId must be non-null
		// (reflash checks this). The first entry with a matching id is returned.
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			if (!themeId.equals(object.optString("id"))) {
				continue;
			}
			Theme theme = new Theme();
			theme.setID(object.optString("id"));
			theme.setTitle(object.optString("title"));
			theme.setUsername(object.optString("username"));
			theme.setRepnum(object.optString("repnum"));
			theme.setCreate_time(object.optString("create_time"));
			theme.setValidity(object.optString("validity"));
			theme.setContent(object.optString("content"));
			theme.setIsUpdate(object.optString("isUpdate"));
			theme.setIsTop(object.optString("isTop"));
			String imgs = object.optString("imgs");
			if (!TextUtils.isEmpty(imgs)) {
				// 图片名|说明;图片名|说明
				for (String imgAndTrans : imgs.split(";")) {
					// "theme/a.jpg|Front" becomes baseURL + "importComprssProclamation/a.jpg" with
					// caption "Front". A piece without "|", or with more than one "|", gets the
					// caption " ". replace changes every occurrence of "theme" in the name.
					String[] modelString = imgAndTrans.split("\\|");
					// A piece such as "|" splits to an empty array, and "|x" has an empty first
					// part; both are skipped, as are empty pieces such as those between ";;".
					if (modelString.length == 0 || TextUtils.isEmpty(modelString[0])) {
						continue;
					}
					ThemePicModel model = new ThemePicModel();
					// from 0 marks a real picture, not the add-button slot.
					model.setFrom(0);
					model.setUrl(ProtocolContanst.baseURL
							+ modelString[0].replace("theme", "importComprssProclamation"));
					model.setTranslation(modelString.length == 2 ? modelString[1] : " ");
					theme.getImgsList().add(model);
				}
			}
			return theme;
		}
		return null;
	}
}
