package com.brilavia.activity.message.addproject;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.brilavia.R;
import com.brilavia.activity.other.CustRePersonalInfoAct;
import com.brilavia.activity.other.PersonalInfoAct;
import com.brilavia.business.ICustomerService;
import com.brilavia.business.impl.VisitService;
import com.brilavia.model.CustomerRelation;
import com.brilavia.protocol.model.TCustomerrelationInfo;
import com.brilavia.protocol.service.ISreachCustomerReProtocol;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AddVisitAct extends BaseActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener {

    private EditText customButton; //客户名称
    private Button isKeyButton; //关键人
    private Button buyNameButton; //购机信息
    private EditText talkerName, talkerTel;
    
    private UseSubString useSubString;
    private ImageView img1,img2;
    private List<CustomerRelation> relationIsKey;
    /**
     * 拜访时间
     */
    private static String visitTime;
    private int id = 0, createID = 0;
    private String probablystr = "", // 成交可能
	    commitTimestr = "", // 预计交机时间
	    machineTypestr = "", // 机型
	    buyPricestr = "", // 购机价格
	    conditionstr = "", // 付款条件
	    payTimesstr = "", // 付款期次
	    customerStatestr = "", // 客户状态
	    oldToNewstr = "", // 新旧对接
	    oldToNewDetielstr = "", // 新旧对接详述
	    carestr = "", // 关注事项
	    competitiveBrandstr = "", // 主要竞品
	    opponentDetielstr = "", // 对手切入
	    lostSalesTimestr = "", // 失销确认时间
	    lostSalesMachinestr = "", // 品牌
	    lostSalesMachineTypestr = "", // 型号
	    lostSalesMachineTypeTonstr = "", // 吨位
	    lostSalesReasonstr = "", // 失销原因
	    lostSalesReasonDetielstr = "", // 备注
	    lostSalesPricestr = "", // 原投单价格
	    lostSalesPayConditionstr = "", // 原投付款条件
	    lostSalesPayTimesstr = "", // 原投付款期数
	    lostSalesFirstGoldstr = "", // 原投首金比例
	    lostSalesMachineKindstr = "", // 原投主机种类
	    machineTypeSpstr = "",// 产品记录--产品型号或规格
	    workPlaceSpstr = "", // 产品记录--施工地点
	    workContentSpstr = "", // 产品记录--施工内容
	    modifiedReasonstr = "", // 产品记录--修改设计原因
	    modifiedSuggestionstr = "",// 产品记录--修改设计建议
	    visitLocation, visitLai, visitLon, custId, selectIsKeyRelationId,
	    /*拜访对象参数*/
	    interviewedPersonType, strTeltime;
    String nowTime;
    
    private List<Bitmap> gridPhotosBitmap;
    private List<String> gridPhotosName;
    private  HashMap<String, String> originalHashMap;
    private List<String> list;
    
    private String comments; //拜访内容
    private int y;
    private LocationClient mLocationClient;
    private TextView visitAddress;
    private TextView customMoblieView;
  
    private long telTime;
    
    private static boolean personalKey = false;
    
    Iterator<TCustomerrelationInfo> iterc;
    private List<TCustomerrelationInfo> customerrelationInfoList;
    
    VisitService visitService;
    private ISreachCustomerReProtocol searchCustomerReProtocol;
    private ICustomerService customerService;
    Handler messageHandler;
    Handler custRemessageHandler;
    
    /**
     * 客户关联关系是否空
     */
    private void searchRelationship(){
	if (this.customerrelationInfoList != null && this.customerrelationInfoList.size() > 0) {
	    iterc = this.customerrelationInfoList.iterator();
	    while (iterc.hasNext()) {
		TCustomerrelationInfo tc = iterc.next();
		// Relations with an empty id, or already stored locally, are skipped. The rest are
		// inserted with nowTime as their time.
		if (!"".equals(tc.getId()) && !this.customerService.geCustReById(String.valueOf(tc.getId()))) {
		    this.customerService.insertmodifyrepeople2(tc.getId(), tc.getCustomerId(), this.nowTime,
			    tc.getAccount(), tc.getAttributeC(), tc.getMobilePhoneC(), tc.getDescription(), String.valueOf(tc.getIsKey()));
		}
	    }
	    // Reached only with a non-empty relation list; a null or empty list leaves the key-person
	    // button untouched. The first key relation fills the button and selectIsKeyRelationId, and
	    // with none both are cleared.
	    relationIsKey = visitService.getCustomerRelationIsKey(custId);
	    if (relationIsKey.size() > 0) {
			isKeyButton.setText(relationIsKey.get(0).getRelateManName() + "+" + relationIsKey.get(0).getMobilePhone());
			selectIsKeyRelationId = relationIsKey.get(0).getCreateId()+"";
	    } else {
			isKeyButton.setText("");
			selectIsKeyRelationId = "";
	    }
		}
    }
    
    class setInfo implements Runnable {
	public void run() {
	    // custId must be a numeric string or Integer.valueOf throws. The result goes back through
	    // custRemessageHandler with state 3 instead of touching views, so this can run off the UI
	    // thread.
	    customerrelationInfoList = searchCustomerReProtocol.getRelationInfoByID(Integer.valueOf(custId));
	    HandlerUtils.sendMessage(custRemessageHandler, "errorState", 3);
	}
}

    /**
     * Each position also reads gridPhotosName, so that list must be at least as long as the bitmap
     * list.
     */
    class PhotoAdapter extends BaseAdapter {
    	private List<Bitmap> list;
    	private Context context;
    	private ViewHolder viewHolder;
    	
    	public PhotoAdapter(Context context, List<Bitmap> paramList) {
    		this.list = paramList;
    		this.context = context;
    	}
    
    	public int getCount() {
    		return list.size();
    	}
    
    	public Object getItem(int arg0) {
    		return list.get(arg0);
    	}
    
    	public long getItemId(int arg0) {
    		return arg0;
    	}
    
    	class ViewHolder {
    		ImageView takePhoto;
    		ImageView deletePhoto;
    	}
    
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		if (convertView == null) {
    			viewHolder = new ViewHolder();
    
    			convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, null);
    
    			viewHolder.takePhoto = (ImageView) convertView.findViewById(R.id.takephoto_img);
    			viewHolder.deletePhoto = (ImageView) convertView.findViewById(R.id.takephoto_delete);
    			convertView.setTag(viewHolder);
    		} else
    			viewHolder = (PhotoAdapter.ViewHolder) convertView.getTag();
    		viewHolder.takePhoto.setImageBitmap(list.get(position));
    		
    		// Listeners are set on every call, not only on inflate, because a recycled row may now
    		// stand for a different position.
    		viewHolder.takePhoto.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View arg0) {
    				System.out.println("position:" + position);
    				// gridPhotosName runs parallel to the bitmaps, and an empty name marks the
    				// add-photo slot. Tapping that slot takes a new photo; tapping a named slot
    				// opens that photo.
    				if ("".equals(gridPhotosName.get(position))) {
    					getPhoto();
    				} else {
    					showPhoto(position);
    					System.out.println("查看图片");
    				}
    			}
    		});
    		// 空位（无照片名）不显示删除按钮
    		if (!"".equals(gridPhotosName.get(position))) {
    			viewHolder.deletePhoto.setVisibility(View.VISIBLE);
    		} else {
    			viewHolder.deletePhoto.setVisibility(View.INVISIBLE);
    		}
    		viewHolder.deletePhoto.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View arg0) {
    				System.out.println("position:" + position);
    				deletePhoto(position);
    			}
    		});
    
    		return convertView;
    	}
    }

    /**
     * 获取定位
     */
    class visitDingweiButtonOnClickListener implements View.OnClickListener {

	public void onClick(View arg0) {
	    getLocation();
	}
    }
    
    private class MyBDLocationListener implements BDLocationListener {

	public void onReceiveLocation(BDLocation location) {
	    if (location != null) {
		double Latitude = location.getLatitude();
		double Longitude = location.getLongitude();
		String time = location.getTime();
		String address = location.getAddrStr();
		Log.i("AddVisitAct", time+",address:" + address + " latitude:" + Latitude+ " longitude:" + Longitude+"---");
		// A fix is accepted only from GPS or network and only with a radius under 3000. The first
		// accepted fix stops the client; rejected fixes leave it running for another update.
		if ((location.getLocType() == BDLocation.TypeGpsLocation || location
			.getLocType() == BDLocation.TypeNetWorkLocation) && location.getRadius() < 3000) {
		    if (mLocationClient.isStarted()) {
			    mLocationClient.stop();
		    }
		    visitAddress.setText(address);
		    visitLocation = address;
		    visitLai = String.valueOf(Latitude);
		    visitLon = String.valueOf(Longitude);
		    // visitTime is static, so the time of the last accepted fix is shared by every
		    // instance of this activity.
		    AddVisitAct.visitTime = location.getTime();
		}
	    }
	}
    }

    
    /**
     * 联系人选择
     */
    class talkerButtonOnClickListener implements View.OnClickListener {
    
    	public void onClick(final View arg0) {
    		// personalKey records which picker was opened last: true for the contact picker
    		// (request 333), false for the customer picker (request 444).
    		personalKey = true;
    		Intent intent = new Intent();
    		intent.putExtra("key", 1);
    		intent.putExtra("custId", custId);
    		intent.setClass(AddVisitAct.this, CustRePersonalInfoAct.class);
    		startActivityForResult(intent, 333);
    		requestF(talkerName);
    	}
    }
    
    /**
     * 对象类型选择
     */
    class TalkerListener implements SelectorListenter {
	public void selectItem(LLDictionary source, int position) {
	    // Choosing "本人" copies the customer's name and mobile into the talker fields. Any other
	    // type clears them and stores the position as interviewedPersonType, but only when the
	    // current talker name matches the customer name ignoring case. Otherwise nothing changes.
	    if (source.getValue()[position].equals("本人")) {
		talkerName.setText(customButton.getText().toString().trim());
		talkerTel.setText(customMoblieView.getText().toString().trim());
	    } else {
		if(talkerName.getText().toString().equalsIgnoreCase(customButton.getText().toString().trim())){
		    interviewedPersonType = position +"";
		    talkerName.setText("");
		    talkerTel.setText("");
		}
	    }
	}
    }
    
    /**
     * 客户名称选择事件
     */
    class customButtonOnClickListener implements View.OnClickListener {
    
    	public void onClick(View arg0) {
    		personalKey = false;
    		Intent intent = new Intent();
    		intent.putExtra("key", 1);		
    		intent.setClass(AddVisitAct.this, PersonalInfoAct.class);
    		startActivityForResult(intent, 444);
    	}
    }
    
    /**
     *购机信息选择事件
     */
    class buyNameBtnOnClickListener implements View.OnClickListener {
    
    	public void onClick(View arg0) {
    		redirect();
    	}
    }
    
    
    /**
     * 购机信息items选择事件
     */
    class PurchListener implements SelectorListenter {
    	public void selectItem(LLDictionary source, int i) {
    		if (i > 0) {
    		    String[] cpBrands = null;
    		    String[] competitionBrands = XmlData.getList(AddVisitAct.this, "strCompetitionBrands");
    		    if(competitionBrands!=null){
    		    	cpBrands = competitionBrands;
    		    }
    			buyNameButton.setText(source.getValue().toString());
    			// Position 0 of the selector is not a data row, since choosing it calls
    			// redirect(). Row i therefore maps to list item i - 1.
    			HashMap<String, String> itemHashMap = (HashMap<String, String>) source.getListItem().get(i - 1);
    			originalHashMap = itemHashMap;
    			String buyMcType = (String) itemHashMap.get("Product_c");
    			buyNameButton.setText(itemHashMap.get("AccountName") + "+" + buyMcType);
    			createID = Integer.valueOf(itemHashMap.get("CreateId"));
    			probablystr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strBuyPossibility"), itemHashMap
    				.get("Probability_c"));
    			commitTimestr = itemHashMap.get("DateOfDelivery_c");
    			machineTypestr = itemHashMap.get("Product_c");
    			// Price_c is parsed as a whole number and divided by 1000 with integer division,
    			// so "1250000" becomes "1250" and "1999" becomes "1". A null or non-numeric value
    			// throws NumberFormatException here.
    			buyPricestr = String.valueOf(Integer.valueOf(itemHashMap.get("Price_c")) / 1000);
    			conditionstr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strPaymentDivision"), itemHashMap
    				.get("PaymentDivision_c"));
    			payTimesstr = itemHashMap.get("PaymentTimes_c");
    			customerStatestr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strCustomerState"), itemHashMap
    				.get("CustomerStatus_c"));
    			oldToNewstr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strWhether"), itemHashMap
    				.get("OldForNewService_c"));
    			oldToNewDetielstr = itemHashMap.get("OldForNewComment");
    			carestr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strAttentionMatters"), itemHashMap
    				.get("Concern_c"));
    			
    			// cpBrands stays null when the strCompetitionBrands list is missing, and that null
    			// is passed straight to returnKey.
    			competitiveBrandstr = useSubString.returnKey(cpBrands, itemHashMap.get("Competitor_c"));
    					
    			opponentDetielstr = itemHashMap.get("CompetitorComment");
    			lostSalesTimestr = itemHashMap.get("SFConfirmDate");
    			lostSalesMachinestr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strBrand"), itemHashMap
    				.get("SFBrand"));
    			lostSalesMachineTypestr = itemHashMap.get("SFBrandType");
    			lostSalesMachineTypeTonstr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strtontype"),
    				itemHashMap.get("SFTonLevelType"));
    			lostSalesReasonstr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strAttentionMatters"),
    				itemHashMap.get("SFReason"));
    			lostSalesReasonDetielstr = itemHashMap.get("SFReasonDescription");
    			// Only a present, non-"0" price is converted, with the same truncating /1000.
    			// Otherwise lostSalesPricestr keeps its "" default or the value from an earlier
    			// selection.
    			if (itemHashMap.get("SFMachinePrice") != null && !itemHashMap.get("SFMachinePrice").equals("0")) {
    				lostSalesPricestr = String.valueOf(Integer.valueOf(itemHashMap.get("SFMachinePrice")) / 1000);
    			}
    				
    			lostSalesPayConditionstr = useSubString.returnKey(XmlData.getList(AddVisitAct.this,
    				"strlostSalesPayCondition"), itemHashMap.get("SFPayCondition"));
    			lostSalesPayTimesstr = itemHashMap.get("SFPayTimes");
    			// Same rule as the price above. A null or "0" SFAdtCondition leaves
    			// lostSalesFirstGoldstr unchanged; anything else is divided by 1000 and truncated.
    			if (itemHashMap.get("SFAdtCondition") != null && !itemHashMap.get("SFAdtCondition").equals("0")) {
    				lostSalesFirstGoldstr = String.valueOf(Integer.valueOf(itemHashMap.get("SFAdtCondition")) / 1000);
    			}
    			lostSalesMachineKindstr = useSubString.returnKey(
    				XmlData.getList(AddVisitAct.this, "strlostSalesMachineKind"), itemHashMap.get("SFMachineType"));
    			
    			// The spec, site, content and change fields are copied only for the "特殊式样"
    			// product. For any other product they are reset to "", so values from a previously
    			// chosen record do not carry over.
    			if (!TextUtils.isEmpty(itemHashMap.get("Product_c")) && itemHashMap.get("Product_c").equals("特殊式样")) {
    				machineTypeSpstr = itemHashMap.get("Product_Spec_c");
    				workPlaceSpstr = itemHashMap.get("Construction_Site");
    				workContentSpstr = itemHashMap.get("Construction_Content");
    			
    				modifiedReasonstr = itemHashMap.get("Change_Reason");
    				modifiedSuggestionstr = itemHashMap.get("Change_Demand");
    			} else {
    				machineTypeSpstr = "";
    				workPlaceSpstr = "";
    				workContentSpstr = "";
    				modifiedReasonstr = "";
    				modifiedSuggestionstr = "";
    			}
    		} else if (i == 0) {
    			redirect();
    		}
    	}
    }

    /**
     * One finger drags and two fingers pinch-zoom img2, and the resulting matrix is written back
     * to img2 after every event.
     */
    private final class TouchListener2 implements View.OnTouchListener {
    
    	private static final int MODE_DRAG = 1; //两个缩放的模式，MODE_DRAG为拖拉
    	private static final int MODE_ZOOM = 2; //MODE_ZOOM为缩放
    	/** 记录是拖拉照片模式还是放大缩小照片模式 */
    	private int mode = 0;// 初始状态
    	/** 用于记录开始时候的坐标位置 */
    	private PointF startPoint = new PointF();
    	/** 用于记录拖拉图片移动的坐标位置 */
    	private Matrix matrix = new Matrix();
    	/** 用于记录图片要进行拖拉时候的坐标位置 */
    	private Matrix currentMatrix = new Matrix();
    
    	/** 两个手指的开始距离 */
    	private float startDis;
    	/** 两个手指的中间点 */
    	private PointF midPoint;
    
    	public boolean onTouch(View v, MotionEvent event) {
    		/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
    		switch (event.getAction() & MotionEvent.ACTION_MASK) {
    		// 手指压下屏幕
    		case MotionEvent.ACTION_DOWN:
    			mode = MODE_DRAG;
    			currentMatrix.set(img2.getImageMatrix());// 记录ImageView当前的移动位置
    			startPoint.set(event.getX(), event.getY());// 开始点
    			break;
    		// 手指在屏幕上移动，改事件会被不断触发
    		case MotionEvent.ACTION_MOVE:
    			// 拖拉图片
    			if (mode == MODE_DRAG) {
    				float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
    				float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
    
    				// Resetting to the matrix saved at ACTION_DOWN measures dx/dy from the first
    				// touch. Each move event therefore replaces the translation rather than adding
    				// to it.
    				matrix.set(currentMatrix);
    				matrix.postTranslate(dx, dy);
    			}
    			// 放大缩小图片
    			else if (mode == MODE_ZOOM) {
    				float endDis = distance(event);// 结束距离
    				if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10
    					// Scale is the ratio of the current finger distance to the distance at the
    					// second touch. For 200 px then and 300 px now, the scale is 1.5, applied
    					// around the saved midpoint.
    					float scale = endDis / startDis;// 得到缩放倍数
    					matrix.set(currentMatrix);
    					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
    				}
    			}
    			break;
    		// 手指离开屏幕
    		case MotionEvent.ACTION_UP:
    			// 当触点离开屏幕，但是屏幕上还有触点(手指)
    		case MotionEvent.ACTION_POINTER_UP:
    			// Lifting any finger ends both drag and zoom, and the image stays put until a
    			// fresh ACTION_DOWN starts a new drag.
    			mode = 0;
    			break;
    		// 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
    		case MotionEvent.ACTION_POINTER_DOWN:
    			mode = MODE_ZOOM;
    			/** 计算两个手指间的距离 */
    			startDis = distance(event);
    			/** 计算两个手指间的中间点 */
    			if (startDis > 10f) { // 两个手指并拢在一起的时候像素大于10
    				midPoint = mid(event);
    				// 记录当前ImageView的缩放倍数
    				currentMatrix.set(img2.getImageMatrix());
    			}
    			break;
    		}
    
    		img2.setImageMatrix(matrix);
    
    		return true;
    	}
    
    	/** 计算两个手指间的距离 */
    	private float distance(MotionEvent event) {
    		// Uses pointer indices 0 and 1, so the result is meaningful only while at least two
    		// pointers are down.
    		float x = event.getX(1) - event.getX(0);
    		float y = event.getY(1) - event.getY(0);
    		/** 使用勾股定理返回两点之间的距离 */
    		return (float) Math.sqrt(x * x + y * y);
    	}
    
    	/** 计算两个手指间的中间点 */
    	private PointF mid(MotionEvent event) {
    		float midX = (event.getX(1) + event.getX(0)) / 2;
    		float midY = (event.getY(1) + event.getY(0)) / 2;
    		return new PointF(midX, midY);
    	}
    }

    /**
     * Same gestures as TouchListener2, applied to img1 instead of img2.
     */
    private final class TouchListener implements View.OnTouchListener {
    
    	private static final int MODE_DRAG = 1; //两个缩放的模式，MODE_DRAG为拖拉
    	private static final int MODE_ZOOM = 2; //MODE_ZOOM为缩放
    	/** 记录是拖拉照片模式还是放大缩小照片模式 */
    	private int mode = 0;// 初始状态
    	/** 用于记录开始时候的坐标位置 */
    	private PointF startPoint = new PointF();
    	/** 用于记录拖拉图片移动的坐标位置 */
    	private Matrix matrix = new Matrix();
    	/** 用于记录图片要进行拖拉时候的坐标位置 */
    	private Matrix currentMatrix = new Matrix();
    
    	/** 两个手指的开始距离 */
    	private float startDis;
    	/** 两个手指的中间点 */
    	private PointF midPoint;
    
    	public boolean onTouch(View v, MotionEvent event) {
    		/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
    		switch (event.getAction() & MotionEvent.ACTION_MASK) {
    		// 手指压下屏幕
    		case MotionEvent.ACTION_DOWN:
    			mode = MODE_DRAG;
    			currentMatrix.set(img1.getImageMatrix());// 记录ImageView当前的移动位置
    			startPoint.set(event.getX(), event.getY());// 开始点
    			break;
    		// 手指在屏幕上移动，改事件会被不断触发
    		case MotionEvent.ACTION_MOVE:
    			// 拖拉图片
    			if (mode == MODE_DRAG) {
    				float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
    				float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
    
    				matrix.set(currentMatrix);
    				matrix.postTranslate(dx, dy);
    			}
    			// 放大缩小图片
    			else if (mode == MODE_ZOOM) {
    				float endDis = distance(event);// 结束距离
    				if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10
    					float scale = endDis / startDis;// 得到缩放倍数
    					matrix.set(currentMatrix);
    					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
    				}
    			}
    			break;
    		// 手指离开屏幕
    		case MotionEvent.ACTION_UP:
    			// 当触点离开屏幕，但是屏幕上还有触点(手指)
    		case MotionEvent.ACTION_POINTER_UP:
    			mode = 0;
    			break;
    		// 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
    		case MotionEvent.ACTION_POINTER_DOWN:
    			mode = MODE_ZOOM;
    			/** 计算两个手指间的距离 */
    			startDis = distance(event);
    			/** 计算两个手指间的中间点 */
    			if (startDis > 10f) { // 两个手指并拢在一起的时候像素大于10
    				midPoint = mid(event);
    				// 记录当前ImageView的缩放倍数
    				currentMatrix.set(img1.getImageMatrix());
    			}
    			break;
    		}
    
    		img1.setImageMatrix(matrix);
    
    		return true;
    	}
    
    	/** 计算两个手指间的距离 */
    	private float distance(MotionEvent event) {
    		float x = event.getX(1) - event.getX(0);
    		float y = event.getY(1) - event.getY(0);
    		/** 使用勾股定理返回两点之间的距离 */
    		return (float) Math.sqrt(x * x + y * y);
    	}
    
    	/** 计算两个手指间的中间点 */
    	private PointF mid(MotionEvent event) {
    		float midX = (event.getX(1) + event.getX(0)) / 2;
    		float midY = (event.getY(1) + event.getY(0)) / 2;
    		return new PointF(midX, midY);
    	}
    }
    
    class saveOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
        	// checkVisitPhoto(false) gates the whole save, so nothing is tagged or saved when it
        	// returns false.
        	if (checkVisitPhoto(false)) {
        		// A recorded call longer than 1 second is tagged as "(45s)" for a telTime of 45.
        		// The tag is appended only when the comments hold no call time yet, and it
        		// replaces comments that are empty or blank.
        		if (telTime > 1) {
        			long time = telTime;
        			strTeltime = "("+ time + "s)";
        			if(!TextUtils.isEmpty(comments) && TextUtils.isEmpty(Utils.findTelTime(comments))){
        				comments += strTeltime;
        			}
        			if(TextUtils.isEmpty(comments) || comments.trim().length() == 0){
        				comments = strTeltime;
        			}
        		}
                // Saving runs on a worker thread, and photos are saved only after the visit record
                // saves. The outcome goes to messageHandler as 20 for success or 21 for any
                // failure.
                new Thread(new Runnable() {
                	public void run() {
                		if(saveVisitToLocal(false)){
    						if(savevisitPhotoToLocal(false)){
    							HandlerUtils.sendMessage(messageHandler, "errorState", 20);
    						}else{
    							HandlerUtils.sendMessage(messageHandler, "errorState", 21);
    						}
    					}else{
    						HandlerUtils.sendMessage(messageHandler, "errorState", 21);
    					}
                    }
                }).start();
		}

        }
    }

}
