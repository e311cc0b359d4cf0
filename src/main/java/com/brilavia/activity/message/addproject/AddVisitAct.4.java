package com.brilavia.activity.message.addproject;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import com.brilavia.R;
import com.brilavia.business.impl.VisitService;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.selector.PickerSelector;
import com.brilavia.utils.component.wheel.LLDictionary;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Screen for recording a customer visit: the chosen customer, the talker, one chosen pre-purchase
 * record and up to three photos.
 */
public class AddVisitAct extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	private Button isKeyButton;
	private EditText customButton;
	private EditText talkerName;
	private EditText talkerTel;
	private TextView customMoblieView;
	private Button buyNameButton;
	private Button talkerButton;

	private Context mContext;
	private UseSubString useSubString;
	VisitService visitService;

	private int createID = 0;
	private int buyid = 0;// 预购ID

	private String commitTimestr = "";
	private String machineTypestr = "";
	private String buyPricestr = "";
	private String conditionstr = "";
	private String payTimesstr = "";
	private String customerStatestr = "";
	private String oldToNewstr = "";
	private String oldToNewDetielstr = "";
	private String carestr = "";
	private String competitiveBrandstr = "";
	private String opponentDetielstr = "";
	private String lostSalesTimestr = "";
	private String lostSalesMachinestr = "";
	private String lostSalesMachineTypestr = "";
	private String lostSalesMachineTypeTonstr = "";
	private String lostSalesReasonstr = "";
	private String lostSalesReasonDetielstr = "";
	private String lostSalesPricestr = "";
	private String lostSalesPayConditionstr = "";
	private String lostSalesPayTimesstr = "";
	private String lostSalesFirstGoldstr = "";
	private String lostSalesMachineKindstr = "";
	private String probablystr = "";

	private String machineTypeSpstr = "";// 机型特殊式样
	private String workPlaceSpstr = "";// 作业路面特殊式样
	private String workContentSpstr = "";// 作业内容
	private String modifiedReasonstr = "";// 改制理由
	private String modifiedSuggestionstr = "";// 改制要望

	private ImageButton checkBtn;
	private Button changPhoto;
	private PhotoAdapter photoAdapter;// 拍照adapter
	private static boolean personalKey = false;
	private String custId;
	
	private String cameraUrl;				// 摄像机的照片路径
	private String imgName;					// 图片名称
	
	private List<String> photoListUrl;					// 多张照片地址
	private static String mSdRootPath = Environment.getExternalStorageDirectory()
			.getPath() + "/hcs/";
	
	// *************************客户的拍照照片***************************
	private List<String> gridPhotosName;		//显示照片列表属性
	private List<Bitmap> gridPhotosBitmap;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		if (requestCode == 4361) {
			if (data != null) {
				getSelectedExhibitionName(data);
			}
		} else if (requestCode == 3001 && data != null) {

			Uri uri = MyUtils.getPicLibraryUriIncludeXiaomi(AddVisitAct.this,
					data);
			if (uri != null) {
				String insertUrl = uri.toString();
				if (uri.toString().contains("content://")) {
					insertUrl = getRealPathFromURI(uri);
				}
				if (null == insertUrl || insertUrl.equals("")) {
					Toast.makeText(this, "图片路径不正确！！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Gallery pictures are scaled to at most 1280x720 and not watermarked. They
					// are copied under a new name, so the source file is never written.
					Bitmap bmp = getSmallBitmapNotWaterMark(insertUrl,
							1280, 720);
					String sessionUserID = SharedPreUtils.getSharePre(
							AddVisitAct.this, "hcsShareData", "userID");
					File myCaptureFile = new File(mSdRootPath
							+ sessionUserID + "/visit/");
					// 保证File下文件夹的存在
					if (!myCaptureFile.exists()) {
						// mkdir creates only the last directory level. If the parent directories
						// are missing, it fails and the save below returns false.
						myCaptureFile.mkdir();
					}
					// 新建照片名称固化照片文件名称
					UUID uuid = UUID.randomUUID();
					// Random UUID with dashes removed, so the name is 32 hex characters plus
					// ".jpg".
					imgName = uuid.toString().replace("-", "") + ".jpg";// 所拍摄图像文件
					cameraUrl = myCaptureFile.getAbsolutePath() + "/" + imgName;
					boolean succ = saveBitmapToFile(cameraUrl, bmp);
					if (succ) {
						photoListUrl.add(cameraUrl);								// 多张地址
						// The grid's last cell is the "add photo" placeholder, so it is dropped
						// before the new photo is appended. Starting from the placeholder alone
						// (size 1), this gives 0, then 1 after the add.
						gridPhotosName.remove(gridPhotosName.size() - 1);			// 多张名称
						gridPhotosBitmap.remove(gridPhotosBitmap.size() - 1);
						gridPhotosName.add(imgName);
						gridPhotosBitmap.add(bmp);
						if (gridPhotosName.size() >= 3) {					// 最多三张显示
							changPhoto.setVisibility(View.INVISIBLE);
						} else {
							changPhoto.setVisibility(View.VISIBLE);
						}
						// The placeholder goes back only while fewer than three photos are shown.
						// With two photos plus the placeholder (size 3), the new photo gives size
						// 3 and no placeholder, so at most three photos fit.
						if (gridPhotosName.size() != 3) { 					// 未满3张时补上添加图片的占位格
							Drawable photoDrawble = this.getResources()
									.getDrawable(R.drawable.theme_pickimg);
							BitmapDrawable bd = (BitmapDrawable) photoDrawble;
							Bitmap bmm = bd.getBitmap();
							gridPhotosBitmap.add(bmm);
							gridPhotosName.add("");
						}
						photoAdapter.notifyDataSetChanged();

					} else {
						Toast.makeText(this, "尚未选择图片！！！！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		} else if (requestCode == 3000) {
			if (null == cameraUrl || cameraUrl.equals("")) {
				Toast.makeText(this, "图片路径不正确！！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Bitmap bmp = getSmallBitmap(cameraUrl, 640, 480);
				// Overwrites the camera's file at cameraUrl with the scaled, watermarked copy, so
				// the listed path points at the reduced image.
				boolean succ = saveBitmapToFile(cameraUrl, bmp);
				if (succ) {
					photoListUrl.add(cameraUrl);							// 多张地址
					// Same placeholder rule as the gallery branch: drop the last cell, add the
					// photo, then re-add the placeholder unless three photos are shown.
					gridPhotosName.remove(gridPhotosName.size() - 1);		// 多张名称
					gridPhotosBitmap.remove(gridPhotosBitmap.size() - 1);
					gridPhotosName.add(imgName);
					gridPhotosBitmap.add(bmp);
					if (gridPhotosName.size() >= 3) {			// 最多三张显示
						changPhoto.setVisibility(View.INVISIBLE);
					} else {
						changPhoto.setVisibility(View.VISIBLE);
					}
					if (gridPhotosName.size() != 3) { // 未满3张时补上添加图片的占位格
						Drawable photoDrawble = this.getResources()
								.getDrawable(R.drawable.theme_pickimg);
						BitmapDrawable bd = (BitmapDrawable) photoDrawble;
						Bitmap bmm = bd.getBitmap();
						gridPhotosBitmap.add(bmm);
						gridPhotosName.add("");
					}
					photoAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, "尚未拍照！！", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (-1 == resultCode) {
			Bundle mBundle = data.getExtras();
			int dateKey = mBundle.getInt("key");
			switch (dateKey) {
			case 1: {
				isKeyButton.setText("");
				String personalName = mBundle.getString("personalName");
				String personalPhone = mBundle.getString("personalPhone");
				pushPrePurchDialog(personalName, personalPhone);

				// The relation is filled in only when the talker is blank or "本人", so a talker the
				// user already chose is kept.
				if (requestCode == 333
						&& ((talkerButton.getText().toString() == null
								|| talkerButton.getText().toString().isEmpty() || TextUtils
									.equals("本人", talkerButton.getText()
											.toString().trim())))) {
					String dataName = data.getExtras().getString("personalName");
					String custName = customButton.getText().toString();
					String relationType = data.getExtras().getString("relationType");
					if (!TextUtils.isEmpty(dataName) && !TextUtils.isEmpty(custName)
							&& !TextUtils.equals(dataName.trim(), custName.trim())) {
						talkerButton.setText("");
					}
					if (relationType != null && !relationType.isEmpty()) {
						// relationType is shifted by one before the strTalker lookup: "0" looks up
						// key "1".
						talkerButton.setText(useSubString.returnKey(XmlData
								.getList(AddVisitAct.this, "strTalker"),
								""
										+ (Integer.valueOf(relationType)
												.intValue() + 1)));
					}
				}
				Log.e("onActivityResult", "pushPrePurchDialog");
	
				break;
			}
			case 2: {
				buyid = mBundle.getInt("pid");
				createID = mBundle.getInt("createid");
				probablystr = mBundle.getString("probably");
				commitTimestr = mBundle.getString("commitTime");
				machineTypestr = mBundle.getString("machineType");
				buyPricestr = mBundle.getString("buyPrice");
				conditionstr = mBundle.getString("condition");
				payTimesstr = mBundle.getString("payTimes");
				customerStatestr = mBundle.getString("customerState");
				oldToNewstr = mBundle.getString("oldToNew");
				oldToNewDetielstr = mBundle.getString("oldToNewDetiel");
				carestr = mBundle.getString("care");
				competitiveBrandstr = mBundle.getString("competitiveBrand");
				opponentDetielstr = mBundle.getString("opponentDetiel");
				lostSalesTimestr = mBundle.getString("lostSalesTime");
				lostSalesMachinestr = mBundle.getString("lostSalesMachine");
				lostSalesMachineTypestr = mBundle
						.getString("lostSalesMachineType");
				lostSalesMachineTypeTonstr = mBundle
						.getString("lostSalesMachineTypeTon");
				lostSalesReasonstr = mBundle.getString("lostSalesReason");
				lostSalesReasonDetielstr = mBundle
						.getString("lostSalesReasonDetiel");
				lostSalesPricestr = mBundle.getString("lostSalesPrice");
				lostSalesPayConditionstr = mBundle
						.getString("lostSalesPayCondition");
				lostSalesPayTimesstr = mBundle.getString("lostSalesPayTimes");
				lostSalesFirstGoldstr = mBundle.getString("lostSalesFirstGold");
				lostSalesMachineKindstr = mBundle
						.getString("lostSalesMachineKind");

				// The special-spec fields are kept only when the machine type is "特殊式样". Otherwise
				// they are cleared so values from an earlier pick are not carried along.
				if (machineTypestr.equals("")) {
					machineTypeSpstr = "";
					workPlaceSpstr = "";
					workContentSpstr = "";
					modifiedReasonstr = "";
					modifiedSuggestionstr = "";
				} else if (!TextUtils.isEmpty(machineTypestr)
						&& machineTypestr.trim().equals("特殊式样")) {
					machineTypeSpstr = mBundle.getString("machineTypeSp");
					workPlaceSpstr = mBundle.getString("workPlaceSp");
					workContentSpstr = mBundle.getString("workContentSp");
					modifiedReasonstr = mBundle.getString("modifiedReason");
					modifiedSuggestionstr = mBundle
							.getString("modifiedSuggestion");
					buyNameButton.setText(customButton.getText().toString()
							.trim()
							+ "+特殊式样");
				} else {
					machineTypeSpstr = "";
					workPlaceSpstr = "";
					workContentSpstr = "";
					modifiedReasonstr = "";
					modifiedSuggestionstr = "";
					buyNameButton.setText(customButton.getText().toString()
							.trim()
							+ "+" + machineTypestr);
				}
				break;
			}
			}

		}

		else {
			// On a cancelled pick other than 333 or 444, the screen closes if visits already exist
			// for the customer shown.
			if (requestCode == 333 || requestCode == 444) {

			} else {
				String personalName = customButton.getText().toString();
				String personalPhone = customMoblieView.getText().toString();
				if (personalName != null && personalPhone != null) {
					if (visitService == null) {
						visitService = new VisitService(this);
					}
					ArrayList<HashMap<String, String>> listItem = visitService
							.serchVisit(personalName, personalPhone);
					if (null == listItem || listItem.isEmpty()) {

					} else {
						finish();
					}

				}
			}
		}
	}

	private void pushPrePurchDialog(String personalName,
			String personalPhone) {
		// personalKey is static, so its value is shared by every instance. It decides whether the
		// picked person fills the talker fields or replaces the customer.
		if (personalKey) {
			talkerName.setText(personalName);
			talkerTel.setText(personalPhone);
		} else {
			customButton.setText(personalName);
			customMoblieView.setText(personalPhone);
			checkBtn.setImageResource(R.drawable.validation);
			buyNameButton.setText("");
			setkong();
			if (talkerButton.getText().toString().trim().equals("本人")) {
				talkerName.setText(personalName);
				talkerTel.setText(personalPhone);
			}
			if (!buyNameButton.getText().toString().trim().equals("")) {
				buyNameButton
						.setText(personalName + "-" + machineTypestr);
			}

			if (visitService == null) {
				visitService = new VisitService(this);
			}
			ArrayList<HashMap<String, String>> listItem = visitService.serchVisit(
					personalName, personalPhone);
			custId = visitService.getCustomerByNameMobile(personalName,
					personalPhone);

			// 弹出已存在的预购信息供选择
			if (null == listItem) {
				this.finish();
			}
			String accountName = null;
			int itemCount = 1;
			Iterator<HashMap<String, String>> iterator = listItem.iterator();
			// Slot 0 is the "new record" choice, so picker index i maps to listItem index i-1. Two
			// stored records give an array of 3.
			String[] purchList = new String[listItem.size() + 1];
			purchList[0] = "新建预购信息";
			while (iterator.hasNext()) {
				HashMap<String, String> map = iterator.next();

				accountName = map.get("AccountName");
				String buyMcType = map.get("Product_c");

				purchList[itemCount] = accountName + "+" + buyMcType;
				itemCount++;
			}

			// accountName holds the last record's AccountName. The picker opens only when that
			// value is non-null.
			if (null != accountName) {
				// 如果有已存在的预购信息
				PickerSelector picker = new PickerSelector();
				LLDictionary dict = new LLDictionary();
				dict.setKeyValue(purchList, "|");
				dict.setListItem(listItem);
				picker.pickerShow(this, "已存在预购信息列表", "已存在预购信息列表", "确  定", dict, 0,
						new AddVisitAct.PurchListener());
			}

			// The lookup runs off the UI thread and posts errorState 3 to custRemessageHandler
			// when done.
			if (!"".equals(custId))
			// 根据Id查询内容
			{
				new Thread(new setInfo()).start();// 开启线程获取顾客联系人
			}
		}
	}

	public Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		// 获取到这个图片的原始分辨率
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 得到缩放的倍数
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// 解码生成缩放后的图片
		options.inJustDecodeBounds = false;
		Bitmap mMap = BitmapFactory.decodeFile(filePath, options);
		try {
			String serverTime = MyUtils.getServerTime();
			// If the watermark step throws, the unmarked bitmap is returned.
			mMap = MyUtils.putWaterMark(mMap, serverTime);
		} catch (Exception ex) {
			System.out.print(ex);
		}

		return mMap;
	}
	
	/**
	 * 不加水印只是显示用
	 * @param filePath
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap getSmallBitmapNotWaterMark(String filePath, int reqWidth, int reqHeight) {
		// 获取到这个图片的原始分辨率
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 得到缩放的倍数
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// 解码生成缩放后的图片
		options.inJustDecodeBounds = false;
		Bitmap mMap = BitmapFactory.decodeFile(filePath, options);
		try {
			MyUtils.getServerTime();
		} catch (Exception ex) {
			System.out.print(ex);
		}
		return mMap;
	}

	// 计算缩放倍数的实现
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// 源图片的原始高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (width >= height) {
			if (height > reqHeight || width > reqWidth) {// 如果出现高或宽超过要求高度按照原比例缩放
				// Example: 4000x3000 against 1280x720 gives round(4.17)=4 and round(3.125)=3, so
				// 4. The decoder rounds this down to a power of two.
				final int heightRatio = Math.round((float) height
						/ (float) reqHeight);
				final int widthRatio = Math.round((float) width
						/ (float) reqWidth);
				if (heightRatio > widthRatio) {
					inSampleSize = heightRatio;
				} else {
					inSampleSize = widthRatio;
				}
			}
		} else {

			if (height > reqWidth || width > reqHeight) {
				// 计算出实际的缩放比例（长宽的缩放比例）
				final int heightRatio = Math.round((float) height
						/ (float) reqWidth);
				final int widthRatio = Math.round((float) width
						/ (float) reqHeight);
				// 选择宽和高中较大的比例作为inSampleSize的值
				if (heightRatio > widthRatio) {
					inSampleSize = heightRatio;
				} else {
					inSampleSize = widthRatio;
				}
			}
		}
		return inSampleSize;
	}

	public static boolean saveBitmapToFile(String filePath, Bitmap bitmap) {
		boolean saveResult = false;
		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			// JPEG quality 85. Any exception leaves the result false.
			saveResult = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saveResult;
	}

	private String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = mContext.getContentResolver().query(contentUri, proj,
				null, null, null);
		// Returns null when the query yields no row; the caller treats that as a bad path.
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}
	
	// 验证activity
	private boolean checkActivity() {
		Intent intent = getIntent();
		boolean flag = false;
		// True only when "which" is "nosend"; every other value, including "add" or no extra,
		// gives false.
		if (intent != null && intent.getStringExtra("which") != null
				&& intent.getStringExtra("which").equals("nosend")) 
		{
			return true;
		} 
		else if (intent != null && intent.getStringExtra("which") != null
							&& intent.getStringExtra("which").equals("add")) 
		{
			flag = false;
		}
		
		return flag;
	}

	class setInfo implements Runnable {

		@Override
		public void run() {
			customerrelationInfoList = searchCustomerReProtocol
					.getRelationInfoByID(Integer.valueOf(custId));
			HandlerUtils.sendMessage(custRemessageHandler, "errorState", 3);

		}
	}
	
	/*
	 * 读取图片文件用于预览
	 */
	private Bitmap showPicPreview(String picFullName) {
		Bitmap bitmap = null;
		try {
			File file = new File(picFullName);
			// Returns null when the file is missing or cannot be decoded; exceptions are
			// swallowed.
			if (file.exists()) 
			{
				bitmap = BitmapFactory.decodeFile(picFullName);
			}
		} catch (Exception e) {
		}
		return bitmap;
	}

}
