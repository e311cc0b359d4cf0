package com.brilavia.activity.message.addproject;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brilavia.R;
import com.brilavia.business.impl.VisitService;
import com.brilavia.model.Purchase;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;

import java.io.File;
import java.util.List;

/**
 * Description:拜访编辑/详情画面
 */
public class AddVisitAct extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Built once, when the class loads, from the external storage path at that moment.
	 */
	private static String mSdRootPath = Environment.getExternalStorageDirectory()
			.getPath() + "/hcs/";
	public static boolean lock = false;


	/**
	 * Picking "本人" copies the customer's name and phone into the talker fields. Picking anything
	 * else clears them only when the talker name still equals the customer name, so a talker typed
	 * in by hand is kept. interviewedPersonType is only updated on that clearing path.
	 */
	class TalkerListener implements SelectorListenter {
		@Override
		public void selectItem(LLDictionary source, int index) {
			if (source.getValue()[index].equals("本人")) {
				talkerName.setText(customButton.getText().toString().trim());
				talkerTel.setText(customMoblieView.getText().toString().trim());
			} else {
				if (talkerName.getText().toString()
						.equalsIgnoreCase(customButton.getText().toString().trim())) {
					interviewedPersonType = index + "";
					talkerName.setText("");
					talkerTel.setText("");
				}
			}
		}
	}

	private Button talkerButton;

	private int createID = 0;
	private String accountName;
	private String mobilePhone;
	private int buyid = 0;
	private String modifyDate = "";
	private short probably = 0;
	private String commitTime = "";
	private String machineType = "";
	private int buyPrice = 0;
	private short condition = 0;
	private short payTimes = 0;
	private short customerState = 0;
	private short oldToNew = 0;
	private String oldToNewDetiel = "";
	private short care = 0;
	private short competitiveBrand = 0;
	private short opponent = 0;
	private String opponentDetiel = "";
	private String lostSalesTime = "";
	private short lostSalesMachine = 0;
	private String lostSalesMachineType = "";
	private short lostSalesMachineTypeTon = 0;
	private short lostSalesReason = 0;
	private String lostSalesReasonDetiel = "";
	private int lostSalesPrice = 0;
	private short lostSalesPayCondition = 0;
	private short lostSalesPayTimes = 0;
	private Integer lostSalesFirstGold = 0;
	private short lostSalesMachineKind = 0;
	private String probablystr = "";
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
	// 售后属性
	private String machineTypeSpstr = "";// 机型
	private String workPlaceSpstr = "";// 作业地点
	private String workContentSpstr = "";// 作业内容
	private String modifiedReasonstr = "";// 不满意的原因
	private String modifiedSuggestionstr = "";// 整改建议

	private static String visitTime;
	
	private BDLocationListener mBDLocationListener;
	private LocationClient mLocationClient;
	
	private Button buyNameButton;
	UseSpinner us;

	private Button changPhoto;

	@SuppressWarnings({ "deprecation" })
	private Purchase setBuy() {
		// getBuy runs only when a purchase name has been chosen. Otherwise the numeric fields keep
		// whatever they held before, which is 0 for a fresh screen.
		if (!"".equals(buyNameButton.getText().toString().trim())) {
			getBuy();
		}

		Purchase purchase = new Purchase();
		purchase.setCreateId(createID);
		purchase.setAccountName(accountName);
		purchase.setMobilePhone(mobilePhone);
		purchase.setProbability(probably);
		// The date-only strings get a time of day appended before parsing. The lost-sale date
		// starts at 00:00:00 and the delivery date ends at 23:59:58.
		purchase.setsFConfirmDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
				lostSalesTime + " 00:00:00"));
		purchase.setsFBrand(lostSalesMachine);
		purchase.setsFBrandType(lostSalesMachineType);
		purchase.setsFTonLevelType(lostSalesMachineTypeTon);
		purchase.setsFReason(lostSalesReason);
		purchase.setsFReasonDescription(lostSalesReasonDetiel);
		purchase.setsFMachinePrice(lostSalesPrice * 1000);
		purchase.setsFPayCondition(lostSalesPayCondition);
		purchase.setsFPayTimes(lostSalesPayTimes);
		purchase.setsFAdtCondition(lostSalesFirstGold * 1000);
		purchase.setsFMachineType(lostSalesMachineKind);
		purchase.setDateOfDelivery((MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
				commitTime + " 23:59:58")));
		purchase.setProduct(machineType);
		purchase.setPrice(buyPrice * 1000);
		purchase.setPaymentDivision(condition);
		purchase.setPaymentTimes(payTimes);
		purchase.setCustomerStatus(customerState);
		purchase.setOldForNewService(oldToNew);
		purchase.setOldForNewComment(oldToNewDetiel);
		purchase.setConcern(care);
		purchase.setCompetitor(competitiveBrand);
		purchase.setCompetitorIsExist(opponent);
		purchase.setCompetitorComment(opponentDetiel);
		purchase
				.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", modifyDate));
		//售后属性
		purchase.setMachineTypeSp(machineTypeSpstr);
		purchase.setWorkPlaceSp(workPlaceSpstr);
		purchase.setWorkContentSp(workContentSpstr);
		purchase.setModifiedReason(modifiedReasonstr);
		purchase.setModifiedSuggestion(modifiedSuggestionstr);

		return purchase;
	}

	private void getBuy() {
		if (!probablystr.equals("")) {
			probably = Short.parseShort(useSubString.returnValue(
					XmlData.getList(this, "strBuyPossibility"), probablystr));
		}

		// The lost-sale fields are converted only when the likelihood is "购买其他品牌". For any other
		// likelihood, the previous lost-sale values are sent unchanged.
		if (probablystr.equals("购买其他品牌")) {
			lostSalesTime = lostSalesTimestr;

			if (!lostSalesMachinestr.equals("")) {
				lostSalesMachine = Short.parseShort(useSubString.returnValue(
						XmlData.getList(this, "strBrand"), lostSalesMachinestr));
			}
			lostSalesMachineType = lostSalesMachineTypestr;

			if (!lostSalesMachineTypeTonstr.equals("")) {
				lostSalesMachineTypeTon = Short.parseShort(useSubString
						.returnValue(
								XmlData.getList(this, "strtontype"),
								lostSalesMachineTypeTonstr));
			}

			if (!lostSalesReasonstr.equals("")) {
				lostSalesReason = Short.parseShort(useSubString.returnValue(
						XmlData.getList(this, "strAttentionMatters"),
						lostSalesReasonstr));
			}
			lostSalesReasonDetiel = lostSalesReasonDetielstr;

			if (!lostSalesPricestr.equals("")) {
				if (!lostSalesPricestr.equals("")) {
					// Everything from the first "." onward is dropped rather than rounded, so
					// "12.9" becomes 12.
					if (lostSalesPricestr.indexOf(".") != -1) {
						lostSalesPrice = Integer.parseInt(lostSalesPricestr
								.substring(0, lostSalesPricestr.indexOf(".")));
					} else {
						lostSalesPrice = Integer.parseInt(lostSalesPricestr);
					}
				}
			}
			if (!lostSalesPayConditionstr.equals("")) {
				lostSalesPayCondition = Short
						.parseShort(useSubString.returnValue(
								XmlData.getList(this,
										"strlostSalesPayCondition"),
								lostSalesPayConditionstr));
			}
			lostSalesPayTimes = Short.valueOf(lostSalesPayTimesstr);

			if (!lostSalesFirstGoldstr.equals("")) {
				if (lostSalesFirstGoldstr.indexOf(".") != -1) {
					lostSalesFirstGold = Integer
							.parseInt(lostSalesFirstGoldstr.substring(0,
									lostSalesFirstGoldstr.indexOf(".")));
				} else {
					lostSalesFirstGold = Integer
							.parseInt(lostSalesFirstGoldstr);
				}
			}
			if (!lostSalesMachineKindstr.equals("")) {
				lostSalesMachineKind = Short.parseShort(useSubString
						.returnValue(
								XmlData.getList(this,
										"strlostSalesMachineKind"),
								lostSalesMachineKindstr));
			}
		}
		commitTime = commitTimestr;
		machineType = machineTypestr;

		if (!buyPricestr.equals("")) {
			if (buyPricestr.indexOf(".") != -1) {
				buyPrice = Integer.parseInt(buyPricestr.substring(0,
						buyPricestr.indexOf(".")));
			} else {
				buyPrice = Integer.parseInt(buyPricestr);
			}
		}

		if (!conditionstr.equals("")) {
			condition = Short.parseShort(useSubString.returnValue(
					XmlData.getList(this, "strPaymentDivision"), conditionstr));
		}
		if (!payTimesstr.equals("")) {
			payTimes = Short.parseShort(payTimesstr);
		}
		if (!customerStatestr.equals("")) {
			customerState = Short.parseShort(useSubString.returnValue(
					XmlData.getList(this, "strCustomerState"), customerStatestr));
		}

		if (!oldToNewstr.equals("")) {
			oldToNew = Short.parseShort(useSubString.returnValue(
					XmlData.getList(this, "strWhether"), oldToNewstr));
		}
		oldToNewDetiel = oldToNewDetielstr;

		if (!carestr.equals("")) {
			care = Short.parseShort(useSubString.returnValue(
					XmlData.getList(this, "strAttentionMatters"), carestr));

		}

		String[] defaultBrand = new String[] { "...|0" };

		String[] competitionBrand = XmlData
				.getList(this, "strCompetitionBrands");

		// "无竞争|0" is appended so the no-competitor choice always maps to code 0. If the XmlData
		// list is missing, that entry is the only one. An empty selection also gives 0.
		String[] addBrand;
		if (competitionBrand == null) {
			addBrand = new String[] { "无竞争|0" };
		} else {
			addBrand = new String[competitionBrand.length + 1];
			for (int i = 0; i < competitionBrand.length; i++) {
				addBrand[i] = competitionBrand[i];
			}
			addBrand[addBrand.length - 1] = "无竞争|0";
		}

		if (TextUtils.isEmpty(competitiveBrandstr)) {
			competitiveBrand = 0;
		} else {
			competitiveBrand = Short.parseShort(useSubString.returnValue(
					addBrand, competitiveBrandstr));
		}
		opponentDetiel = opponentDetielstr;

	}

	

	private void createtalkerDate() {
		// Entries in these XmlData lists take the form "text|code", as the appended "无竞争|0" shows.
		// The chosen text is turned back into its short code through useSubString.returnValue.
		us.createPicker(this, talkerButton, talkerImageButton, "洽谈者",
				"洽谈者", "确  定", XmlData.getList(this, "strTalker"),
				new TalkerListener());

	}

	private void setkong() {
		Time mtime = new Time("GMT+8");
		mtime.setToNow();
		// This resets the form to an empty purchase whose delivery date defaults to today in
		// GMT+8.
		String nowtime = (String) DateFormat.format("yyyy-MM-dd ",
				mtime.toMillis(false));
		buyid = 0;
		commitTimestr = nowtime;
		createID = 0;
		probablystr = "";
		machineTypestr = "";
		buyPricestr = "";
		conditionstr = "";
		payTimesstr = "";
		customerStatestr = "";
		oldToNewstr = "";
		oldToNewDetielstr = "";
		carestr = "";
		competitiveBrandstr = "";
		opponentDetielstr = "";
		lostSalesTimestr = "";
		lostSalesMachinestr = "";
		lostSalesMachineTypestr = "";
		lostSalesMachineTypeTonstr = "";
		lostSalesReasonstr = "";
		lostSalesReasonDetielstr = "";
		lostSalesPricestr = "";
		lostSalesPayConditionstr = "";
		lostSalesPayTimesstr = "";
		lostSalesFirstGoldstr = "";
		lostSalesMachineKindstr = "";

	}

	/**
	 * In touch mode, requestFocus only succeeds on a view that is focusable in touch mode. The
	 * flag is cleared again afterwards so later taps on the button still click rather than just
	 * take focus.
	 */
	private void requestF(Button button) {
		button.setFocusableInTouchMode(true);
		button.setFocusable(true);
		button.requestFocus();
		button.setFocusableInTouchMode(false);
	}

	private void requestF(EditText et) {
		et.setFocusableInTouchMode(true);
		et.setFocusable(true);
		et.requestFocus();
		// Unlike the Button version, the text field stays focusable in touch mode so the user can
		// keep typing.
		et.setFocusableInTouchMode(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by a confirmation dialog, so unsaved edits are not dropped
		// by a single key press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showExitDialog() {
		IphoneDialog.showCustomMessageQuit(this, "是否退出拜访编辑画面");
	}

	//拜访相关定义
	private EditText customButton;
	private TextView customMoblieView;
	private TextView visitAddress;
	private Button talkerImageButton;

	//图片
	private ImageView visitTakePhoto;
	private ImageView visitTakePhotoTwo;
	private ImageButton visitPhotoDelete;
	private ImageButton visitPhotoDeleteTwo;

	private RelativeLayout visitTakePhotoId;
	private RelativeLayout visitTakePhotoTwoId;
	private String visitLai;//当前lai
	private String visitLon;//当前lon
	private String visitLocation;//当前地点
	
	private int photoMark;//拍照标记
	private int pictureMark;//查看大图标记
	private int flg;//哪张图
	private boolean firstPhoto;
	private boolean secondPhoto;
	private boolean showPrePurchDialog;
	private String custId;
	
	private List<String> list;
	private List<String> markFlg;
	
	//动态图片
	private List<Bitmap> gridPhotosBitmap;
	private List<String> gridPhotosName;
	private PhotoAdapter photoAdapter;
    private RelativeLayout rl10;
	
	VisitService visitService;
	private UseSubString useSubString;

	@Override
	public void onClick(View v) {
		// Taps arriving too quickly after the previous one are ignored, so a double tap cannot
		// start two captures or two deletions.
		if (!Utils.isFastDoubleClick())
		{
			switch (v.getId()) {
			case R.id.btn_visit_take_photo_id: //拍摄照片1
				flg = 1;
				getMode();
				break;
			case R.id.btn_visit_location_cancle: //重置地址
				// 将获取的定位信息初始化
				visitAddress.setText("");
				// This also clears the static visitTime, so a reset survives into any later
				// instance of this screen.
				visitLocation = "";
				visitLai = "";
				visitLon = "";
				visitTime = "";
				break;
			case R.id.btn_visit_take_photo_two_id: //拍摄照片2
				flg = 2;
				getMode();
				break;
			case R.id.btn_visit_location_delete: //照片信息重置１
				
				// list and markFlg are parallel: markFlg holds "0" for a photo shown without a
				// watermark. Removing index 0 shifts any second photo into the first slot.
				if(list.size()>0)
				{
					list.remove(0);
				}
				if(markFlg.size()>0)
				{
					markFlg.remove(0);
				}
				
				 
				firstPhoto = false;
				// One photo left means the former second photo is redrawn in slot one, and slot
				// two goes back to the add-image picture.
				if(list.size()==1)
				{
					visitPhotoDelete.setVisibility(View.VISIBLE);
					visitTakePhoto.setVisibility(View.VISIBLE);
					visitTakePhotoId.setVisibility(View.VISIBLE);
					visitPhotoDeleteTwo.setVisibility(View.INVISIBLE);
					visitTakePhotoTwo.setVisibility(View.VISIBLE);
					visitTakePhotoTwoId.setVisibility(View.VISIBLE);
					
					Bitmap bitmap;
					if(markFlg.get(0).toString().equals("0"))
					{
						 bitmap = getSmallBitmapNotWaterMark(list.get(0).toString(), 640, 480);
					}else
					{
						 bitmap = getSmallBitmap(list.get(0).toString(), 640, 480);
					}
					visitTakePhoto.setImageBitmap(bitmap);
					
					Drawable drawable = getResources().getDrawable(R.drawable.theme_pickimg);
					visitTakePhotoTwo.setImageDrawable(drawable);
				}
				// No photos left hides slot two and resets both marks, so the next capture starts
				// from the first slot.
				if(list.size()==0)
				{
					//照片信息重置２
					visitPhotoDeleteTwo.setVisibility(View.INVISIBLE);
					visitTakePhotoTwo.setVisibility(View.INVISIBLE);
					visitTakePhotoTwoId.setVisibility(View.INVISIBLE);
					
					visitPhotoDelete.setVisibility(View.INVISIBLE);
					Drawable drawable = getResources().getDrawable(R.drawable.theme_pickimg);
					visitTakePhoto.setImageDrawable(drawable);
					pictureMark = 0;
					photoMark = 0;
				}
				
				break;
			case R.id.btn_visit_location_delete_two: //照片信息重置２
				list.remove(1);
				markFlg.remove(1);
				secondPhoto = false;
				Drawable drawable = getResources().getDrawable(R.drawable.theme_pickimg);
				visitTakePhotoTwo.setImageDrawable(drawable);
				if(list.size()<=1)
				{
					visitPhotoDeleteTwo.setVisibility(View.INVISIBLE);
					visitTakePhotoTwo.setVisibility(View.VISIBLE);
					visitTakePhotoTwoId.setVisibility(View.VISIBLE);
				}
				break;
			}
	
		}
		
	}
	
	private void getMode()
	{
		if(flg == 1)
		{
			if(firstPhoto)
			{
				getPhoto2(0);
			}else
			{
				getPhoto();
			}
			
		}else
		{
			// The second slot opens the existing photo only when two photos are actually held.
			// Otherwise a new capture is started.
			if(secondPhoto && list.size() ==2)
			{
				getPhoto2(1);
			}else
			{
				getPhoto();
			}
			
		}
	}

	
	/*
	 * 浏览某个联系人信息
	 */
	@SuppressLint("NewApi")
	private void updCustFrmDetailAct(Intent data) {
		// The update applies only when the "which" extra is present and both name and phone are
		// returned. The customer ID is then looked up by that name and phone pair.
		if(data != null && data.getExtras() != null && data.getStringExtra("which") != null){
			String name = "";
			String phone = "";
			Bundle extras = data.getExtras();
			if (extras.getString("name") != null
					&& extras.getString("phone") != null) {
				// 获取联系人信息
				name = extras.getString("name", "");
				phone = extras.getString("phone", "");
				customButton.setText(name);
				customMoblieView.setText(phone);
				showPrePurchDialog = extras.getBoolean("showPrePurchDialog");
				
				pushPrePurchDialog(name, phone);
				if (visitService == null) {
					// The service is created on first use because this can run before it has been
					// set up.
					visitService = new VisitService(this);
				}
				custId = visitService.getCustomerByNameMobile(name, phone);
				Log.e("updCustFrmDetailAct", "showPrePurchDialog:"+showPrePurchDialog);
			}
		}
	}
	
	public void getLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The client reports every 1000 ms in bd09ll coordinates until stopped. mLocationClient
		// must already exist before this is called.
		option.setScanSpan(1000); // 设置定位更新周期

		option.setOpenGps(true); // 开启GPS
		option.setIsNeedAddress(true); // 获取地址

		option.setNeedDeviceDirect(true);// 设置是否需要设备方向结果
		option.setIgnoreKillProcess(false);// 不主动停止定位服务
		option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果
		option.disableCache(true);//禁止启用缓存定位
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("position" + position);
		RelativeLayout relativeLayout = (RelativeLayout) parent
				.getChildAt(position);
		switch (relativeLayout.getId()) {
		case R.id.takephoto_img:
			getPhoto();
			break;

		case R.id.takephoto_delete:
			deletePhoto(position);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// lock is static and shared by every instance, so it is released here when the screen goes
		// away.
		lock = false;
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mBDLocationListener);
		}
	}
	
	public void deletePhoto(int position) {
		if (gridPhotosBitmap.size() > 0) {

			// 末尾不是占位图时先补一个占位图
			if (!"".equals(gridPhotosName.get(gridPhotosName.size() - 1))) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.theme_pickimg);
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bmm = bd.getBitmap();
				gridPhotosBitmap.add(bmm);
				gridPhotosName.add("");
			}
			String deleteImgName = gridPhotosName.get(position);
			String userId = SharedPreUtils.getSharePre(this, "hcsShareData",
					"userID");
			// The placeholder has no file behind it, so tapping it deletes nothing and leaves both
			// lists as they are.
			if (!"".equals(deleteImgName)) {
				// Photo files live under the external-storage hcs folder, then the user ID, then
				// visit/. gridPhotosBitmap and gridPhotosName must stay index-aligned, so both are
				// removed together.
				FileUtil.deleteFile(new File(mSdRootPath + userId + "/visit/"
						+ deleteImgName));
				gridPhotosBitmap.remove(position);
				gridPhotosName.remove(position);
			}
			photoAdapter.notifyDataSetChanged();

			// rl10显示且照片未满三张时显示照片修改按钮
			if ( gridPhotosName != null && changPhoto != null && rl10 != null && rl10.isShown()) {
				// The change button returns while fewer than three real photos remain. For
				// example, ["a.jpg","b.jpg",""] has three entries, but the third is the
				// placeholder.
				if (gridPhotosName.size() < 3
						|| (gridPhotosName.size() == 3 && TextUtils
								.isEmpty(gridPhotosName.get(2)))) {
					changPhoto.setVisibility(View.VISIBLE);
				}
			}
		}

	}
}
