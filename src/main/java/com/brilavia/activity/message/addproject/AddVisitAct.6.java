package com.brilavia.activity.message.addproject;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.brilavia.business.ICustomerService;
import com.brilavia.business.impl.VisitService;
import com.brilavia.model.Purchase;
import com.brilavia.model.Visit;
import com.brilavia.protocol.model.SiteEntity;
import com.brilavia.protocol.model.VisitData;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import java.util.Date;
import java.util.List;

/**
 * Screen for entering a customer visit. It validates the form fields, saves the visit and its
 * photos locally, and builds the VisitData sent to the web service.
 */
public class AddVisitAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String visitLocation;
	private String visitLon;
	private String visitLai;
	private String saveTime;
	private List<String> photoListUrl;
	private List<String> gridPhotosName;
	private boolean insertOrUpdate;
	VisitService visitService;
	private List<String> list;
	private String custId;
	private String selectIsKeyRelationId;
	/**
	 * Static, so the value is shared by every instance of this screen.
	 */
	private static String visitTime;
	private String exhibitionCode; //展示会ID
	private String exhibitionName; //展示会名称
	/**
	 * Computed once when the class loads, from the external storage root with "/hcs/" appended.
	 */
	private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath() + "/hcs/";
	private String accountName;
	private Button buyNameButton;
	private Button buyprobablyButton;
	private EditText commentEt;
	private String comments;
	private short contactPurpose;
	private short contactWay;
	private short creditdegree;
	private Button creditdegreeButton;
	private EditText customButton;
	private TextView customMoblieView;
	private ICustomerService customerService;
	private String dateTime;
	private Button exhibitionBtn;
	private Button hmButton;
	private Button importanceButton;
	private short interviewedPerson;
	private String interviewedPersonMobilePhone;
	private String interviewedPersonName;
	private String mobilePhone;
	private short probability;
	private short significance;
	private Button talkerButton;
	private EditText talkerName;
	private EditText talkerTel;
	private Button targetButton;
	private UseSubString useSubString;
	private TextView visitAddress;
	private Button wayButton;
	private Button ymdButton;
	private int id = 0;
	private int v_createID = 0;
	private int createID = 0;
	private int buyid = 0;
	int result = 0;

	/**
	 * 封装WS访问数据
	 * 
	 * @return
	 */
	private VisitData seTVisitWeb() {
		VisitData visitData = new VisitData();
		visitData.setCustomerName(accountName);
		visitData.setMobile(mobilePhone);
		visitData.setTalkPersonType(interviewedPerson);
		visitData.setTalkPerson(interviewedPersonName);
		visitData.setTalkPersonMobile(interviewedPersonMobilePhone);
		visitData.setBuyProbability(probability);
		visitData.setKeynoteDegree(significance);
		visitData.setCreditDegree(creditdegree);
		visitData.setVisitGoal(contactPurpose);
		visitData.setVisitMode(contactWay);
		// Double quotes become spaces here. setVisit removes them entirely, so the local copy and
		// the sent copy of the remark can differ.
		visitData.setVisitRemark(comments.replaceAll("\"", " "));
		visitData.setPurchId(createID);
		visitData.setSaveTime(saveTime);
		// A null or empty exhibition code is always sent as "", never null. The address, longitude
		// and latitude below follow the same rule.
		if( exhibitionCode != null && exhibitionCode.length() > 0){
			visitData.setExhibition(exhibitionCode);
		}else{
			visitData.setExhibition("");
		}
		visitData.setRelationId(selectIsKeyRelationId);
		Date dateTime_temp = null;
		// dateTime holds minutes only, for example "... 09:30". Adding ":00" gives "... 09:30:00",
		// which fits the pattern with seconds. The value is parsed and then formatted back to a
		// string.
		dateTime_temp = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", this.dateTime + ":00");
		visitData.setVisitDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", dateTime_temp ));
		if (visitLocation != null && !visitLocation.equals("")) {
			visitData.setVisitAddress(visitLocation);
		} else {
			visitData.setVisitAddress("");
		}
		if (visitLon != null && !visitLon.equals("")) {
			visitData.setVisitLon(visitLon);
		} else {
			visitData.setVisitLon("");
		}
		if (visitLai != null && !visitLai.equals("")) {
			visitData.setVisitLat(visitLai);
		} else {
			visitData.setVisitLat("");
		}
		StringBuilder result = new StringBuilder();
		// Joins the photo names with commas and no comma before the first, so ["a.jpg","b.jpg"]
		// becomes "a.jpg,b.jpg" and an empty list gives "".
		if (list.size() > 0) {
			boolean flag = false;
			for (String photoName : list) {
				if (flag) {
					result.append(",");
				} else {
					flag = true;
				}
				result.append(photoName);
			}
		} else {
			result.append("");
		}
		
		if(!result.equals("") && result != null){
			visitData.setPhotoName(result.toString());
		}else{
			visitData.setPhotoName("");
		}
		
		return visitData;
	}
	
	/**
	 * 检查是否录入了有效信息
	 * 
	 * @param needCheck
	 * @return
	 */
	private boolean checkVisitPhoto(boolean needCheck) {
		boolean valid = false;
		// All spaces are removed from the customer name here. checkAndLoad only trims it.
		accountName = customButton.getText().toString().trim().replaceAll(" ", ""); // 客户名称
		mobilePhone = customMoblieView.getText().toString().trim(); // 手机
		if (!talkerButton.getText().toString().trim().equals("")) {
			// The value looked up for the selected label must parse as a short, or
			// Short.parseShort throws NumberFormatException. A blank button gives 0, which the
			// checks treat as "not selected".
			interviewedPerson = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strTalker"),
					talkerButton.getText().toString().trim())); // 洽谈者
		} else {
			interviewedPerson = 0;
		}
		interviewedPersonName = talkerName.getText().toString().trim(); // 洽谈者姓名
		interviewedPersonMobilePhone = talkerTel.getText().toString().trim(); // 洽谈者电话
		if (!buyprobablyButton.getText().toString().trim().equals("")) {
			probability = Short.parseShort(useSubString.returnValue(XmlData.getList(this,
					"strExpectedBuyPossibility"), buyprobablyButton.getText().toString().trim())); // 预计购买可能性
		} else {
			probability = 0;
		}
		if (!importanceButton.getText().toString().trim().equals("")) {
			significance = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strImportanceDegree"),
					importanceButton.getText().toString().trim())); // 重点程度
		} else {
			significance = 0;
		}
		//信用度
		if (!creditdegreeButton.getText().toString().trim().equals("")) {
			creditdegree = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strCreditDegree"),
					creditdegreeButton.getText().toString().trim())); // 信用度
		} else {
			creditdegree = 0;
		}
		if (!targetButton.getText().toString().trim().equals("")) {
			contactPurpose = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strTarget"),
					targetButton.getText().toString().trim())); // 拜访目的
		} else {
			contactPurpose = 0;
		}
		if (!wayButton.getText().toString().trim().equals("")) {
			contactWay = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strWay"), wayButton.getText()
					.toString().trim())); // 拜访方式
		} else {
			contactWay = 0;
		}
		comments = commentEt.getText().toString().trim(); // 拜访备注
		dateTime = ymdButton.getText().toString() + " " + hmButton.getText().toString(); // 拜访时间

		// Saving is allowed if any one field is filled in, any code is non-zero, or a photo
		// exists. Otherwise a toast explains that there is nothing to save.
		if (!TextUtils.isEmpty(accountName) || !TextUtils.isEmpty(mobilePhone) || interviewedPerson != 0
				|| !TextUtils.isEmpty(interviewedPersonName) || !TextUtils.isEmpty(interviewedPersonMobilePhone)
				|| probability != 0 || significance != 0 || creditdegree!= 0 || contactPurpose != 0 || contactWay != 0
				|| !TextUtils.isEmpty(comments) || list.size() != 0
				|| !TextUtils.isEmpty(visitAddress.getText().toString())) {
			valid = true;
		} else {
			Toast.makeText(this, "未录入有效信息，无需保存", Toast.LENGTH_SHORT).show();
		}
		return valid;
	}
	
	

	/**
	 * 检查拜访主界面以及附加界面必填项
	 * 
	 * @return
	 */
	private boolean checkAndLoad(boolean needCheck) {
		boolean valid = false;
		accountName = customButton.getText().toString().trim(); // 客户名称
		mobilePhone = customMoblieView.getText().toString().trim(); // 手机
		if (!talkerButton.getText().toString().trim().equals("")) {
			interviewedPerson = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strTalker"),
					talkerButton.getText().toString().trim())); // 洽谈者
		} else {
			interviewedPerson = 0;
		}
		interviewedPersonName = talkerName.getText().toString().trim(); // 洽谈者姓名
		interviewedPersonMobilePhone = talkerTel.getText().toString().trim(); // 洽谈者电话
		if (!buyprobablyButton.getText().toString().trim().equals("")) {
			probability = Short.parseShort(useSubString.returnValue(XmlData.getList(this,
					"strExpectedBuyPossibility"), buyprobablyButton.getText().toString().trim())); // 预计购买可能性
		} else {
			probability = 0;
		}
		if (!importanceButton.getText().toString().trim().equals("")) {
			significance = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strImportanceDegree"),
					importanceButton.getText().toString().trim())); // 重点程度
		} else {
			significance = 0;
		}
		if (!creditdegreeButton.getText().toString().trim().equals("")) {
			creditdegree = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strCreditDegree"),
					creditdegreeButton.getText().toString().trim())); // 信用度
		} else {
			creditdegree = 0;
		}
		if (!targetButton.getText().toString().trim().equals("")) {
			contactPurpose = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strTarget"),
					targetButton.getText().toString().trim())); // 拜访目的
		} else {
			contactPurpose = 0;
		}
		if (!wayButton.getText().toString().trim().equals("")) {
			contactWay = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strWay"), wayButton.getText()
					.toString().trim())); // 拜访方式
		} else {
			contactWay = 0;
		}
		comments = commentEt.getText().toString().trim(); // 拜访备注
		// Apostrophes become a full-width quote and line breaks become spaces. "\r\n" is replaced
		// before "\n" so a CRLF turns into one space, not two.
		if (!TextUtils.isEmpty(comments)) {
			comments = comments.replace("'", "‘");
			comments = comments.replace("\r\n", " ");
			comments = comments.replace("\n", " ");

			// Remarks are capped at 950 characters.
			if (comments.length() > 950) {
				comments = comments.substring(0, 950);
			}
		}
		dateTime = ymdButton.getText().toString() + " " + hmButton.getText().toString(); // 拜访时间

		// The checks run in this order, and the first failure shows its message and stops. The
		// customer name and phone are always checked. When needCheck is false, everything after
		// them is skipped.
		if (accountName == null || "".equals(accountName)) {
			Toast.makeText(this, "客户名称不能为空!", Toast.LENGTH_SHORT).show();
		} else if (MyUtils.getLength(accountName) >= 84) {
			Toast.makeText(this, "客户名称过长!", Toast.LENGTH_SHORT).show();
		} else if (!mobilePhone.matches("^[0-9]{7,20}$")) {
			Toast.makeText(this, "请输入正确的手机／电话号码!", Toast.LENGTH_SHORT).show();
		} else if (!needCheck) {
			valid = true;
		} else if (interviewedPerson == 0) {
			Toast.makeText(this, "请选择洽谈者!", Toast.LENGTH_SHORT).show();
		} else if (interviewedPersonName == null || interviewedPersonName.equals("")) {
			Toast.makeText(this, "请输入洽谈者姓名!", Toast.LENGTH_SHORT).show();
		} else if (MyUtils.getLength(interviewedPersonName) >= 84) {
			Toast.makeText(this, "洽谈者姓名过长!", Toast.LENGTH_SHORT).show();
		} else if (interviewedPersonMobilePhone != null && !interviewedPersonMobilePhone.equals("")
				&& !interviewedPersonMobilePhone.matches("^[0-9]{7,20}$")) {
			Toast.makeText(this, "请输入正确的手机／电话号码!", Toast.LENGTH_SHORT).show();
		} else if (contactWay == 0) {
			Toast.makeText(this, "请选择拜访方式!", Toast.LENGTH_SHORT).show();
		} else if (wayButton.getText().toString().trim().equalsIgnoreCase("展示会") && (exhibitionBtn.getText() == null || exhibitionBtn.getText().toString().trim().length() < 2)) {
			showTip("请选择展示会!");
		} else if (probability == 0) {
			Toast.makeText(this, "请选择预计购买可能性!", Toast.LENGTH_SHORT).show();
		} else if (significance == 0) {
			Toast.makeText(this, "请选择重点程度!", Toast.LENGTH_SHORT).show();
		} else if (creditdegree == 0) {
			Toast.makeText(this, "请选择信用度", Toast.LENGTH_SHORT).show();
		} else if (contactPurpose == 0) {
			Toast.makeText(this, "请选择拜访目的!", Toast.LENGTH_SHORT).show();
		} else if (MyUtils.dateFormat("yyyy-MM-dd HH:mm", dateTime).compareTo(new Date()) > 0) {
			Toast.makeText(this, "拜访日期不能晚于于当前时间!", Toast.LENGTH_SHORT).show();
		} else if (comments == null || "".equals(comments)) {
			Toast.makeText(this, "拜访备注不能为空", Toast.LENGTH_SHORT).show();
		} else if (comments.length() > 1000) {
			Toast.makeText(this, "拜访备注字数不能超过2000!", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 保存工作拜访到本地
	 * 
	 * @param isSend
	 * @return
	 */
	private boolean saveVisitToLocal(boolean isSend) {
		String buynameString = buyNameButton.getText().toString();
		// Builds the Visit from the fields filled in by checkAndLoad or checkVisitPhoto, so one of
		// those must run first.
		Visit visit = setVisit(isSend, createID, buyid);
		Purchase buy = setBuy();
		Bundle bund = new Bundle();
		visitService = new VisitService(this);
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
		bund = visitService.save(isSend, buynameString, id, createID, buyid, visit, buy, userId);
		// id, buyid and insertOrUpdate come back from the save and are kept. savevisitPhotoToLocal
		// passes id, buyid and insertOrUpdate on, so this method must run before it.
		id = bund.getInt("id");
		buyid = bund.getInt("buyid");
		insertOrUpdate=bund.getBoolean("insertOrUpdate");
		// Every relation of the customer is set to "0" first, then the selected one to "1".
		// Reversing the order would clear the selection. Both updates run whatever the save result
		// was.
		visitService.updateAllCustRelation("0", this.custId);
		visitService.updateCustRelation("1", ""+this.selectIsKeyRelationId);
		boolean result = bund.getBoolean("result");
		return result;
	}
	
	/**
	 * 保存客户在工作拜访的信息修改
	 * @param custId
	 * @param probability
	 * @param significance
	 * @param creditdegree
	 * @return
	 */
	
	private boolean saveCustStatus(String custId, short probability, short significance, short creditdegree){
		// Returns true only when custId is a positive number and the update reports a positive id.
		// A non-numeric custId makes Integer.valueOf throw NumberFormatException.
		boolean result = false;
		if(!TextUtils.isEmpty(custId) && customerService != null){
			int custIdValue = TextUtils.isEmpty(custId) ? 0 : Integer.valueOf(custId); 
			if(custIdValue > 0){
			int updateId = customerService.updateCustomerInfo(custIdValue, probability, significance, creditdegree);
				if(updateId > 0){
					result = true;
				}
			}
		}
		return result;
	}
	/**
	 * 保存拜访照片到本地
	 * 
	 * @param isSend
	 * @return
	 */
	private boolean savevisitPhotoToLocal(boolean isSend) {
		SiteEntity site = setSite(isSend, createID, buyid);
		Bundle bund = new Bundle();
		visitService = new VisitService(this);
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
		// insertOrUpdate is the value from the last saveVisitToLocal call.
		bund = visitService.saveToLocal(isSend, id, createID, buyid, site, userId,insertOrUpdate);
		boolean result = bund.getBoolean("result");
		return result;
	}
	
	/**
	 * 封装拜访照片
	 * 
	 * @return
	 */
	private SiteEntity setVisitSite() {
		// The photo names and URLs here are joined with commas. An empty list gives "".
		SiteEntity site = new SiteEntity();
		site.setVisitId(String.valueOf(v_createID));
		site.setVisitCreateId("");
		if (visitLocation != null && !visitLocation.equals("")) {
			site.setVisitAddress(visitLocation);
		} else {
			site.setVisitAddress("");
		}
		if (visitLon != null && !visitLon.equals("")) {
			site.setVisitLon(visitLon);
		} else {
			site.setVisitLon("");
		}
		if (visitLai != null && !visitLai.equals("")) {
			site.setVisitLat(visitLai);
		} else {
			site.setVisitLat("");
		}
		if (visitTime != null && !visitTime.equals("")) {
			site.setLastLocaTime(visitTime);
		} else {
			site.setLastLocaTime("");
		}
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
		// 拜访照片在手机的存留路径
		String filePath = mSdRootPath + userId + "/visit/";
		site.setImagePathInAppSandBox(filePath);
		
		if (checkActivity()) {
			StringBuilder result = new StringBuilder();
			if (gridPhotosName.size() > 0) {
				boolean flag = false;
				for (String photoName : gridPhotosName) {
					if (flag) {
						result.append(",");
					} else {
						flag = true;
					}
					result.append(photoName);
				}
			} else {
				result.append("");
			}

			if (!result.equals("") && result != null) {
				site.setPhotoName(result.toString());
			} else {
				site.setPhotoName("");
			}

			StringBuilder result2 = new StringBuilder();

			if (photoListUrl.size() > 0) {
				boolean flag = false;
				for (String photoUrl : photoListUrl) {
					if (flag) {
						result2.append(",");
					} else {
						flag = true;
					}
					result2.append(photoUrl);
				}
			} else {
				result2.append("");
			}
			if (!result2.equals("") && result2 != null) {
				site.setPhotoNameUrl(result2.toString());
			} else {
				site.setPhotoNameUrl("");
			}
		} else {

			StringBuilder result = new StringBuilder();
			if (gridPhotosName.size() > 0) {
				boolean flag = false;
				for (String photoName : gridPhotosName) {
					if (flag) {
						result.append(",");
					} else {
						flag = true;
					}
					result.append(photoName);
				}
			} else {
				result.append("");
			}

			if (!result.equals("") && result != null) {
				site.setPhotoName(result.toString());
			} else {
				site.setPhotoName("");
			}

			StringBuilder result2 = new StringBuilder();
			if (photoListUrl.size() > 0) {
				boolean flag = false;
				for (String photoUrl : photoListUrl) {
					if (flag) {
						result2.append(",");
					} else {
						flag = true;
					}
					result2.append(photoUrl);
				}
			} else {
				result2.append("");
			}
			
			if (!result2.equals("") && result2 != null) {
				site.setPhotoNameUrl(result2.toString());
			} else {
				site.setPhotoNameUrl("");
			}
		}
		return site;
	}

	/**
	 * 封装拜访照片
	 * 
	 * @return
	 */
	private SiteEntity setSite(boolean isSend, int pCreateId,int createid) {
		
		SiteEntity site = new SiteEntity();
		site.setVisitId(String.valueOf(v_createID));
		site.setVisitCreateId("");
		if (visitLocation != null && !visitLocation.equals("")) {
			site.setVisitAddress(visitLocation);
		} else {
			site.setVisitAddress("");
		}
		if (visitLon != null && !visitLon.equals("")) {
			site.setVisitLon(visitLon);
		} else {
			site.setVisitLon("");
		}
		if (visitLai != null && !visitLai.equals("")) {
			site.setVisitLat(visitLai);
		} else {
			site.setVisitLat("");
		}
		if (visitTime != null && !visitTime.equals("")) {
			site.setLastLocaTime(visitTime);
		} else {
			site.setLastLocaTime("");
		}
		
		StringBuilder result = new StringBuilder();
		// Empty names are skipped. A comma goes before every entry after index 0.
		if (gridPhotosName.size() > 0) {
			for (int i = 0; i < gridPhotosName.size(); i++) {
				if (!"".equals(gridPhotosName.get(i))) {
					if (i == 0) {
						result.append(gridPhotosName.get(i));
					} else {
						result.append("," + gridPhotosName.get(i));
					}
				}
			}
		} else {
			result.append("");
		}

		if (!result.equals("") && result != null) {
			site.setPhotoName(result.toString());
		} else {
			site.setPhotoName("");
		}

		StringBuilder result2 = new StringBuilder();

		if (photoListUrl.size() > 0) {
			for (int i = 0; i < photoListUrl.size(); i++) {
				// A URL is included only when the photo name at the same index is not empty, so
				// the two lists are read index by index. photoListUrl must not be longer than
				// gridPhotosName, or get throws IndexOutOfBoundsException.
				if (!"".equals(gridPhotosName.get(i))) {
					if (i == 0) {
						result2.append(photoListUrl.get(i));
					} else {
						result2.append("," + photoListUrl.get(i));
					}
				}
			}
		} else {
			result2.append("");
		}

		if (!result2.equals("") && result2 != null) {
			site.setPhotoNameUrl(result2.toString());
		} else {
			site.setPhotoNameUrl("");
		}

		return site;
	}

	/**
	 * 封装拜访信息
	 * 
	 * @param isSend
	 * @param pCreateId
	 * @param createid
	 * @return
	 */
	private Visit setVisit(boolean isSend, int pCreateId,int createid) {

		Visit visit = new Visit();

		// pCreateId receives createID, createId receives v_createID, and pId receives buyid.
		visit.setpCreateId(pCreateId);
		visit.setCreateId(v_createID);
		visit.setpId(createid);
		visit.setAccountName(accountName);
		visit.setMobilePhone(mobilePhone);
		visit.setInterviewedPerson(interviewedPerson);
		visit.setInterviewedPersonName(interviewedPersonName);
		visit.setInterviewedPersonMobilePhone(interviewedPersonMobilePhone);
		visit.setProbability(probability);
		visit.setSignificance(significance);
		visit.setCreditDegree(creditdegree);
		visit.setContactPurpose(contactPurpose);
		visit.setContactMeans(contactWay);
		visit.setComments(comments.replace("\"", ""));
		// Same ":00" suffix as in seTVisitWeb, so the minute-precision input parses with the
		// seconds pattern.
		visit.setDateTime(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", this.dateTime + ":00"));

		// sendFlag is 1 when the visit is being sent and 0 when it is only saved.
		if (isSend) {
			visit.setSendFlag((short) 1);
		} else {
			visit.setSendFlag((short) 0);
		}
		visit.setExhibitionCode(exhibitionCode);
		visit.setExhibitionName(exhibitionName);
		return visit;
	}

}
