package com.brilavia.activity.message.addproject;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.brilavia.R;
import com.brilavia.business.impl.VisitService;
import com.brilavia.model.Purchase;
import com.brilavia.model.Visit;
import com.brilavia.protocol.model.PurchData;
import com.brilavia.protocol.model.SiteEntity;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AddVisitAct extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Static, so the last location time outlives this activity instance.
	 */
	private static String visitTime;

	/**
	 * Computed once when the class loads, so it is shared by all instances.
	 */
	private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath() + "/hcs/";

	VisitService visitService;

	private int id = 0;

	private int createID = 0;
	
	private int buyid = 0;
	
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

	private Button talkerButton;
	private Button buyNameButton;
	private Button buyprobablyButton;
	private Button importanceButton;
	private Button creditdegreeButton;
	private Button targetButton;
	private Button wayButton;
	private Button wayImageButton;
	private Button ymdButton;
	private Button hmButton;
	private Button changPhoto;

	private EditText customButton;
	private EditText talkerName;
	private EditText talkerTel;
	private EditText commentEt;

	private TextView customMoblieView;
	private TextView visitAddress;
	private TextView visitTelTime;
	private TextView visitTelTimeTwo;

	private String comments;
	private String visitLai;
	private String visitLocation;
	private String visitLon;

	private List<Bitmap> gridPhotosBitmap;
	private List<String> gridPhotosName;

	private HashMap<String, String> originalHashMap;

	private UseSubString useSubString;

	Bundle bundleB = null;
	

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
	private String machineTypeSpstr = "";
	private String workPlaceSpstr = "";
	private String workContentSpstr = "";
	private String modifiedReasonstr = "";
	private String modifiedSuggestionstr = "";
	private List<String> list;
	private List<String> photoListUrl;

	
	private String saveTime;

	private long telTime;
	
	private String custId;
	
	private Button exhibitionBtn;
	
	private String exhibitionCode;
	private String exhibitionName;
	
	/**
	 * Fetches relation info for custId in the background and reports back through the handler with
	 * errorState 3. custId must parse as an integer, or Integer.valueOf throws.
	 */
	class setInfo implements Runnable 
	{
		@Override
		public void run() {
			customerrelationInfoList = searchCustomerReProtocol.getRelationInfoByID(Integer.valueOf(custId));
			HandlerUtils.sendMessage(custRemessageHandler, "errorState", 3);
		}
	}
	
	private void setText() {
		// The "data_address_photo" extra must be present. Everything below runs only when it
		// carries a SiteEntity.
		Bundle bundleA = getIntent().getBundleExtra("data_address_photo");
		SiteEntity siteEntity = (SiteEntity) bundleA.getSerializable("siteEntity");
		if (siteEntity != null) {
			String mVisitAddr = "";
			if (siteEntity.getVisitAddress() != null) {
				mVisitAddr = siteEntity.getVisitAddress();
			}
			visitAddress.setText(mVisitAddr);
			visitLocation = siteEntity.getVisitAddress();
			visitLai = siteEntity.getVisitLat();
			visitLon = siteEntity.getVisitLon();

			String visitPhotoNames = siteEntity.getPhotoName();
			visitTime = siteEntity.getLastLocaTime();

			String userId = SharedPreUtils.getSharePre(this, "hcsShareData",
					"userID");
			// Photos are read from the per-user folder, e.g. <sd root>/hcs/<userID>/visit/<name>.
			String filePath = mSdRootPath + userId + "/visit/";

			if (visitPhotoNames != null && visitPhotoNames.length() > 0) {
				String[] tmpArr = visitPhotoNames.split(",");
				gridPhotosName.clear();
				gridPhotosBitmap.clear();
				for (int i = 0; i < tmpArr.length; i++) {
					// Empty entries from doubled or trailing commas are skipped. Each kept name
					// gets exactly one bitmap, so both grid lists stay index-aligned. decodeFile
					// yields null for a file it cannot read.
					if (!"".equals(tmpArr[i])) {
						gridPhotosName.add(tmpArr[i]);
						list.add(filePath + tmpArr[i]);
						photoListUrl.add(filePath + tmpArr[i]);
						Bitmap decodeFile = BitmapFactory.decodeFile(filePath
								+ tmpArr[i]);
						gridPhotosBitmap.add(decodeFile);
					}
				}
				// Fewer than three photos: append the "pick image" placeholder
				if (gridPhotosBitmap.size() < 3) {
					changPhoto.setVisibility(View.VISIBLE);

					Drawable drawable = AddVisitAct.this.getResources()
							.getDrawable(R.drawable.theme_pickimg);
					BitmapDrawable bd = (BitmapDrawable) drawable;
					Bitmap bm = bd.getBitmap();

					gridPhotosBitmap.add(bm);
					gridPhotosName.add("");
				} else {
					changPhoto.setVisibility(View.INVISIBLE);
				}
			}

			Bundle bundle = getIntent().getBundleExtra("data_visit");
			 Visit visit = (Visit) bundle.getSerializable("visit");
			 id = visit.getId();
			 
			 buyid = visit.getpId();
			 createID = visit.getpCreateId();
			 
			 saveTime =
			 MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", visit.getSaveDate());
			 String accountNameString=visit.getAccountName();
			 String mobilephone_cString=visit.getMobilePhone();
			 String interviewedPerson_cString=String.valueOf(visit.getInterviewedPerson());
			 String interviewedPersonName_cString=visit.getInterviewedPersonName();
			 String interviewdePersonMobilePhone_cString=visit.getInterviewedPersonMobilePhone();
			 String probability_cString=String.valueOf(visit.getProbability());
			 String significance_cSrting=String.valueOf(visit.getSignificance());
			 String creditdegree_cSrting=String.valueOf(visit.getCreditDegree());
			 String contactPurpose_cSrting=String.valueOf(visit.getContactPurpose());
			 String contactMeans_cSrting=String.valueOf(visit.getContactMeans());
			 String comments_cString=visit.getComments();
			 // The formatted value is "yyyy-MM-dd HH:mm". The first 10 characters are the date for
			 // the day button, and everything after the space at index 10 is the time for the hour
			 // button.
			 String dateTime_c_ymdSrting=String.valueOf(MyUtils.dateFormat("yyyy-MM-dd HH:mm", visit.getDateTime())).substring(0,10);
			 String dateTime_c_msSrting=String.valueOf(MyUtils.dateFormat("yyyy-MM-dd HH:mm", visit.getDateTime())).substring(11);
 
			 // The call duration is stored inside the comments; strip it out and show it separately
			 telTime=0;
			 if(!TextUtils.isEmpty(comments_cString) && comments_cString.trim().length() > 1 && comments_cString.trim().contains("s")){				
				 if(!TextUtils.isEmpty(Utils.findTelTime(comments_cString))){
					 String timeStr=Utils.findTelTime(comments_cString);
					 if(!TextUtils.isEmpty(timeStr) && timeStr.trim().length() > 1){
						 comments_cString = comments_cString.replace(timeStr, "");
						 String second=Utils.findNumber(timeStr);
						 if(!TextUtils.isEmpty(second) && second.trim().length() > 0){
							 telTime = Long.valueOf(second.trim());
						 }
					 }
				 }				 
			 }
			 
			 if(telTime > 0){
				 visitTelTime.setVisibility(View.VISIBLE);
				 visitTelTimeTwo.setVisibility(View.VISIBLE);
				 
				// Splits the seconds for display, e.g. 125 becomes 2分5秒.
				long tmpMin = telTime / 60;
				long tmpSnd = telTime % 60;
				
				visitTelTimeTwo.setText(tmpMin + "分" + tmpSnd + "秒");
				 
				// A recorded call duration together with contact means "3" locks the way choice,
				// so it cannot be changed on this screen.
				if(!TextUtils.isEmpty(contactMeans_cSrting) 
						&& contactMeans_cSrting.trim().equals("3")){
					wayButton.setEnabled(false);
					wayImageButton.setVisibility(View.INVISIBLE);
				}

			 }else{
				 visitTelTime.setVisibility(View.GONE);
				 visitTelTimeTwo.setVisibility(View.GONE);
			 }

			customButton.setText(accountNameString);
			customMoblieView.setText(mobilephone_cString);
			// A stored value of 0 means nothing was chosen, so the button is left blank instead of
			// looking up a label. The same rule applies to the buttons below.
			if(interviewedPerson_cString.equals("0")){
				talkerButton.setText("");
			}else{
				talkerButton.setText(useSubString.returnKey(XmlData.getList(this, "strTalker"), interviewedPerson_cString));
			}
			
			if(probability_cString.equals("0")){
				buyprobablyButton.setText("");
			}else{
				buyprobablyButton.setText(useSubString.returnKey(XmlData.getList(this, "strExpectedBuyPossibility"), probability_cString));
			}
			
			if(significance_cSrting.equals("0")){
				importanceButton.setText("");
			}else{
				importanceButton.setText(useSubString.returnKey(XmlData.getList(this, "strImportanceDegree"), significance_cSrting));
			}

			if(creditdegree_cSrting.equals("0")){
				creditdegreeButton.setText("");
			}else{
				creditdegreeButton.setText(useSubString.returnKey(XmlData.getList(this, "strCreditDegree"), creditdegree_cSrting));
			}

			if(contactPurpose_cSrting.equals("0")){
				targetButton.setText("");
			}else{
				targetButton.setText(useSubString.returnKey(XmlData.getList(this, "strTarget"), contactPurpose_cSrting));
			}
			
			if(contactMeans_cSrting.equals("0")){
				wayButton.setText("");
			}else{
				wayButton.setText(useSubString.returnKey(XmlData.getList(this, "strWay"), contactMeans_cSrting));
			}
			exhibitionCode = visit.getExhibitionCode();
			exhibitionName = visit.getExhibitionName();
			exhibitionBtn.setText(exhibitionName);
			talkerName.setText(interviewedPersonName_cString);
			talkerTel.setText(interviewdePersonMobilePhone_cString);
			commentEt.setText(comments_cString);
			
			ymdButton.setText(dateTime_c_ymdSrting);
			hmButton.setText(dateTime_c_msSrting);
			

			// Defaults the delivery date to today in GMT+8. The pattern keeps the trailing space
			// used by every date string here. setBuyData overwrites this when purchase data
			// exists.
			Time mtime = new Time("GMT+8");
			mtime.setToNow();
			String nowtime=(String) DateFormat.format("yyyy-MM-dd ", mtime.toMillis(false));
			commitTimestr = nowtime;

			// This local shadows the bundleB field. The "data_buy" extra must always be present,
			// since only its emptiness is checked. Purchase fields are loaded only when it holds
			// data.
			Bundle bundleB = getIntent().getBundleExtra("data_buy");
			if(!bundleB.isEmpty()){
				Purchase purchase = (Purchase) bundleB.getSerializable("purchase");
				// Must run after customButton.setText, because setBuyData builds the purchase
				// button text from the customer name.
				setBuyData(purchase);
				
				// Snapshot of the purchase as loaded, keyed by field name, so later edits can be
				// compared against it. String.valueOf turns a null comment into "null".
				originalHashMap = new HashMap<String, String>();
				originalHashMap.put("Probability_c", String.valueOf(purchase.getProbability()));
				originalHashMap.put("DateOfDelivery_c", MyUtils.dateFormat("yyyy-MM-dd ", purchase.getDateOfDelivery()));
				originalHashMap.put("Product_c", String.valueOf(purchase.getProduct()));
				originalHashMap.put("Price_c", String.valueOf(purchase.getPrice()));
				originalHashMap.put("PaymentDivision_c", String.valueOf(purchase.getPaymentDivision()));
				originalHashMap.put("PaymentTimes_c", String.valueOf(purchase.getPaymentTimes()));
				originalHashMap.put("CustomerStatus_c", String.valueOf(purchase.getCustomerStatus()));
				originalHashMap.put("OldForNewService_c", String.valueOf(purchase.getOldForNewService()));
				originalHashMap.put("OldForNewComment", String.valueOf(purchase.getOldForNewComment()));
				originalHashMap.put("Concern_c", String.valueOf(purchase.getConcern()));
				short competitor = purchase.getCompetitor();
				String competBrand = "";
				// A competitor code of 0 or below is stored as "" rather than "0".
				if(competitor > 0){
					competBrand = String.valueOf(competitor);
				}
				
				originalHashMap.put("Competitor_c", competBrand);
				originalHashMap.put("CompetitorIsExist", String.valueOf(purchase.getCompetitorIsExist()));
				originalHashMap.put("CompetitorComment", String.valueOf(purchase.getCompetitorComment()));
				originalHashMap.put("Product_Spec_c", purchase.getMachineTypeSp());
				originalHashMap.put("Construction_Site", purchase.getWorkPlaceSp());
				originalHashMap.put("Construction_Content", purchase.getWorkContentSp());
				originalHashMap.put("Change_Reason", purchase.getModifiedReason());
				originalHashMap.put("Change_Demand", purchase.getModifiedSuggestion());
				
				machineTypeSpstr = purchase.getMachineTypeSp();
				workPlaceSpstr = purchase.getWorkPlaceSp();
				workContentSpstr = purchase.getWorkContentSp();
				modifiedReasonstr = purchase.getModifiedReason();
				modifiedSuggestionstr = purchase.getModifiedSuggestion();
			}
			
			// The service is created lazily and reused on later calls.
			if(visitService == null){
				visitService = new VisitService(this);
			}
			
			// The customer id is looked up only when both name and mobile are known. The relation
			// info is then loaded off the UI thread.
			if(accountNameString != null && mobilephone_cString != null){
				custId = visitService.getCustomerByNameMobile(accountNameString, mobilephone_cString);
			}
			
			if(!TextUtils.isEmpty(custId)){
				new Thread(new setInfo()).start();
			}	
		}
	}
	
	private void setBuyData(Purchase purchase){
		buyid = purchase.getId();
		
		probablystr = useSubString.returnKey(XmlData.getList(this, "strBuyPossibility"), String.valueOf(purchase.getProbability()));
		
		// Probability 8 with no delivery date falls back to today. Any other missing date is
		// passed to dateFormat as null.
		if(purchase.getDateOfDelivery() == null 
				&& purchase.getProbability() == 8){
			commitTimestr = MyUtils.dateFormat("yyyy-MM-dd ", new Date());
		}else{
			commitTimestr = MyUtils.dateFormat("yyyy-MM-dd ", purchase.getDateOfDelivery());
		}
		machineTypestr = purchase.getProduct();
		machineTypeSpstr = purchase.getMachineTypeSp();
		workPlaceSpstr = purchase.getWorkPlaceSp();
		workContentSpstr = purchase.getWorkContentSp();
		modifiedReasonstr = purchase.getModifiedReason();
		modifiedSuggestionstr = purchase.getModifiedSuggestion();
		// Prices are shown divided by 1000, e.g. 250000 becomes "250.0". The same scaling applies
		// to the lost-sale price and first payment below.
		buyPricestr = String.valueOf(purchase.getPrice()/1000.0);
		
		conditionstr = useSubString.returnKey(XmlData.getList(this, "strPaymentDivision"), String.valueOf(purchase.getPaymentDivision()));
		payTimesstr = String.valueOf(purchase.getPaymentTimes());
		customerStatestr = useSubString.returnKey(XmlData.getList(this, "strCustomerState"), String.valueOf(purchase.getCustomerStatus()));
		oldToNewstr = useSubString.returnKey(XmlData.getList(this, "strWhether"), String.valueOf(purchase.getOldForNewService()));
		
		if(purchase.getOldForNewComment() != null){
			oldToNewDetielstr = purchase.getOldForNewComment();
		}
		carestr = useSubString.returnKey(XmlData.getList(this, "strAttentionMatters"), String.valueOf(purchase.getConcern()));
		// The one-entry fallback keeps returnKey from receiving a null list when the brand list is
		// unavailable.
		String[] cpbrads = {"...|0"};
		String[] competitive = XmlData.getList(this, "strCompetitionBrands");
		if(competitive != null){
			cpbrads = competitive;
		}
		competitiveBrandstr = useSubString.returnKey(cpbrads, String.valueOf(purchase.getCompetitor()));
		comments = purchase.getComments();
		if(purchase.getCompetitorComment() != null){
			opponentDetielstr = purchase.getCompetitorComment();
		}
		lostSalesTimestr = MyUtils.dateFormat("yyyy-MM-dd ", purchase.getsFConfirmDate());
		lostSalesMachinestr = useSubString.returnKey(XmlData.getList(this, "strBrand"), String.valueOf(purchase.getsFBrand()));
		lostSalesMachineTypestr = purchase.getsFBrandType();
		lostSalesMachineTypeTonstr = useSubString.returnKey(XmlData.getList(this, "strtontype"), String.valueOf(purchase.getsFTonLevelType()));
		lostSalesReasonstr = useSubString.returnKey(XmlData.getList(this, "strAttentionMatters"), String.valueOf(purchase.getsFReason()));
		lostSalesReasonDetielstr = purchase.getsFReasonDescription();
		lostSalesPricestr = String.valueOf(purchase.getsFMachinePrice()/1000.0);
		lostSalesPayConditionstr = useSubString.returnKey(XmlData.getList(this, "strlostSalesPayCondition"), String.valueOf(purchase.getsFPayCondition()));
		lostSalesPayTimesstr = String.valueOf(purchase.getPaymentTimes());
		lostSalesFirstGoldstr = String.valueOf(purchase.getsFAdtCondition()/1000.0);
		lostSalesMachineKindstr = useSubString.returnKey(XmlData.getList(this, "strlostSalesMachineKind"), String.valueOf(purchase.getsFMachineType()));
		
		// Shown as "<customer>+<machine type>", and only when a machine type exists.
		if(machineTypestr != null && !machineTypestr.equals("")){
			String buyMcType = machineTypestr;
			
			buyNameButton.setText(customButton.getText().toString().trim()+"+"+buyMcType);
		}
	}
	
	/**
	 * Builds the upload object from the numeric and short fields rather than the *str display
	 * strings. The only exceptions are the five Sp and modification strings.
	 */
	private PurchData setPurchaseinadvanceWeb() {
		PurchData purchData = new PurchData();
		purchData.setProbability(probably);
		
		// An empty lost-sale date leaves the lost date unset. A set date is pinned to 00:00:01 of
		// that day by parsing and reformatting.
		if(!lostSalesTime.equals("")){
			purchData.setLostDate(MyUtils.dateFormat(
					"yyyy-MM-dd HH:mm:ss",
					MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
							lostSalesTime + " 00:00:01")));
		}
		
		purchData.setLostBrand(lostSalesMachine);
		purchData.setLostModel(lostSalesMachineType);
		purchData.setLostTonType(lostSalesMachineTypeTon);
		purchData.setLostCause(lostSalesReason);
		purchData.setLostCauseDescribe(lostSalesReasonDetiel);
		purchData.setLostModelPrice(lostSalesPrice);
		purchData.setLostPayment(lostSalesPayCondition);
		purchData.setNumberOfPayments(lostSalesPayTimes);
		purchData.setFirstGold(lostSalesFirstGold);
		purchData.setLostMachineType(lostSalesMachineKind);
		// The delivery time is pinned to the last second of commitTime's day.
		purchData.setGetTime(MyUtils.dateFormat(
				"yyyy-MM-dd HH:mm:ss",
				MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
						commitTime + " 23:59:59")));
		purchData.setBuymodel(machineType);
		purchData.setModelPrice(buyPrice);
		purchData.setPaymentTerms(condition);
		purchData.setPaymentNumber(payTimes);
		purchData.setClientIdP(buyid);
		purchData.setCustomerStater(customerState);
		purchData.setOldForNewService(oldToNew);
		purchData.setOldForNewRemark(oldToNewDetiel);
		purchData.setConcern(care);
		purchData.setCompetitor(competitiveBrand);
		purchData.setCompetitorRemark(opponentDetiel);
		purchData.setMachineTypeSp(machineTypeSpstr);
		purchData.setWorkPlaceSp(workPlaceSpstr);
		purchData.setWorkContentSp(workContentSpstr);
		purchData.setModifiedReason(modifiedReasonstr);
		purchData.setModifiedSuggestion(modifiedSuggestionstr);
		return purchData;
	}
}
