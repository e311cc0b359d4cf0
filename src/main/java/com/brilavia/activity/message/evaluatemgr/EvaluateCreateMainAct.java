/*
 * Runs the screen for creating or editing an evaluation form, with a details tab and a photos tab
 * held as two fragments. Both fragments read the shared entity, target list and photo map through
 * the public getters. onCreate loads the form in one of three ways: from saved state, by building
 * a new one from a customer and machine, or from the intent. It then loads the KPI targets and any
 * stored photos, builds the views and adds the fragments. Confirmation handlers carry out save,
 * submit, clear and leave. Submit validates the form, saves it to the local database, then uploads
 * a multipart POST on a background thread. The result comes back to a main-thread handler, which
 * on success locks the form and marks its photos as sent.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.impl.EvlInfoService;
import com.brilavia.model.Customer;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.model.EvlCollInfoEntity;
import com.brilavia.model.EvlKpiInfoEntity;
import com.brilavia.model.EvlTargetTypeEntity;
import com.brilavia.model.OwnMachine;
import com.brilavia.model.Photo;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.HttpHelper;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.constant.InfoConstants;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/********************************************************************************************
 * Comments:消息管理-评估管理-创建/编辑评估单（评估信息 + 照片 两个页签）
 *******************************************************************************************/
public class EvaluateCreateMainAct extends FragmentActivity {

	/**
	 * 机器类别变更后需要重新加载评估项目（EvaluateSelectMcListAct、EvaluateDumbKpiAct 设置）
	 */
	public static AtomicBoolean NEED_UPD_KPIS = new AtomicBoolean(false);

	/** 照片上限 */
	private static final int PHOTO_MAX_CNT = 60;

	/** 照片分组名称，下标为分组编号-1 */
	private static final String[] PHOTO_GROUP_NAMES = { "正面", "背面", "铭牌", "驾驶室", "底盘", "铲斗/工作附件", "发动机周边",
			"液压泵", "附属品", "小时表", "散热器", "其他" };

	/**
	 * These result codes travel in Message.what from uploadEvaluate to SubmitResultHandler.
	 * SUBMIT_FAILURE is 0, which is also the default value of what.
	 */
	private static final int SUBMIT_SUCCESS = 1;
	private static final int SUBMIT_FAILURE = 0;
	private static final int SUBMIT_ERRORCODE = 2;

	/** 提交成功后的锁定状态：审批中 */
	private static final int LOCK_STATUS_SUBMITTED = 2;

	/**
	 * These handlers are set up in initHandlers during onCreate. Each holds this activity only
	 * through a WeakReference and does nothing once the activity has been collected.
	 */
	public Handler backhandler;
	public Handler dialogSavehandler;
	public Handler dialogSubmithandler;
	public Handler clrConfirmHandler;
	private Handler submitResultHandler;

	private Context context;
	private EvlInfoService evlInfoService;
	private CProgressDialog proDialog;

	// 1:新建 2:退回修改 3:未提交
	private int type;
	private String from;
	private EvaluateInfoEntity evlEntity;
	private List<EvlTargetTypeEntity> evlTargetList;
	/**
	 * Photos keyed by group code as a string, "1" to "12". TreeMap orders the keys as text, so
	 * "10" comes before "2". A group may hold "sample" placeholder photos, which getRealPhotos
	 * filters out. The photo fragment shares this map by reference through getEvlPhotos.
	 */
	private TreeMap<String, List<Photo>> evlPhotos = new TreeMap<String, List<Photo>>();
	/**
	 * Photos taken in this session that are not yet in the database. BackHandler deletes their
	 * files when the user leaves, and a successful save clears the list.
	 */
	private List<Photo> unSavePhotos = new ArrayList<Photo>();
	/**
	 * Photos the user removed, applied on the next saveEvlToDB. Photos never saved do not go here;
	 * addDelPhoto deletes their files at once.
	 */
	private List<Photo> delPhotos = new ArrayList<Photo>();

	private EvaluateCreateDetailFragment detailFragment;
	private EvaluateCreatePhotoFragment photoFragment;
	/**
	 * Which fragment is visible. showTab compares against this to skip a transaction that would
	 * change nothing.
	 */
	private boolean isPhotoTab = false;

	private Button btnReturn;
	private Button btnTabDetail;
	private Button btnTabPhoto;
	private Button btnClear;
	private Button btnSave;
	private Button btnSubmit;
	private Button btnChkHistory;
	private TextView tvTitle;

	/**
	 * 编辑已有评估单（2:退回 3:未提交）
	 */
	public static void actionStart(Context context, EvaluateInfoEntity eie, String from, int type, int reqCode) {
		// Only an Activity context can start for a result. Any other context falls back to
		// startActivity, and reqCode is then ignored.
		Intent intent = new Intent(context, EvaluateCreateMainAct.class);
		intent.putExtra("eie", eie);
		intent.putExtra("from", from);
		intent.putExtra("type", type);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, reqCode);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * 新建保有机评估
	 */
	public static void actionStart(Activity act, Customer cust, OwnMachine ownMc, String from) {
		actionStart(act, cust, ownMc, from, InfoConstants.EVALUATE_MA_TYPE_ENTIRE);
	}

	/**
	 * 新建评估（evlType 1:保有机评估 2:展示评估 3:库存确认）
	 */
	public static void actionStart(Activity act, Customer cust, OwnMachine ownMc, String from, int evlType) {
		Intent intent = new Intent(act, EvaluateCreateMainAct.class);
		intent.putExtra("cust", cust);
		intent.putExtra("ownmc", ownMc);
		intent.putExtra("from", from);
		// Type 1 means a new form; initData builds the entity from the customer and machine
		// extras. This starts without a request code, so the result set in afterSubmitted does not
		// reach this caller.
		intent.putExtra("type", 1);
		intent.putExtra("evltype", evlType);
		act.startActivity(intent);
	}

	/**
	 * 照片分组编号(1..12)对应的名称
	 */
	public static String getPhotoCategoryName(int groupCode) {
		// Codes are 1-based: 1 maps to index 0 ("正面"), 6 maps to "铲斗/工作附件" and 12 maps to "其他".
		// Any code outside 1 to 12 returns "".
		if (groupCode >= 1 && groupCode <= PHOTO_GROUP_NAMES.length) {
			return PHOTO_GROUP_NAMES[groupCode - 1];
		}
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluate_create_main);
		context = this;
		evlInfoService = new EvlInfoService(this);
		proDialog = new CProgressDialog(this);
		// The order matters. initData needs evlInfoService. initViews reads type, which initData
		// sets. initFragments calls updTabButtons, which needs the buttons found in initViews.
		initHandlers();
		initData(savedInstanceState);
		initViews();
		initFragments(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("eie", evlEntity);
		outState.putInt("type", type);
		outState.putString("from", from);
		// EvlMode lives in the application object, not in this activity, so it is stored here and
		// set back in initData when the activity is rebuilt.
		outState.putString("evlmode", ActivityContainerApp.EvlMode.get());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 机器类别变更后，评估项目按新类别重新加载（未保存的评估项数据清除）
		if (NEED_UPD_KPIS.getAndSet(false)) {
			evlTargetList = loadTargets(evlEntity, false);
			if (detailFragment != null && detailFragment.getUpdListHandler() != null) {
				detailFragment.getUpdListHandler().obtainMessage().sendToTarget();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (proDialog != null) {
			proDialog.dismissPDialog();
		}
	}

	/**
	 * 评估实体与评估项目、照片的初始化
	 */
	private void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A missing type is treated as 1 (new form).
		type = intent.getIntExtra("type", 1);
		from = intent.getStringExtra("from");
		if (savedInstanceState != null && savedInstanceState.getSerializable("eie") != null) {
			// 被系统回收后重建：使用保存时的实体（已保存的数据从数据库重新读取）
			evlEntity = (EvaluateInfoEntity) savedInstanceState.getSerializable("eie");
			// When restoring, the saved type wins over the intent's type. The entity itself comes
			// only from the bundle, not from the intent.
			type = savedInstanceState.getInt("type", type);
			String mode = savedInstanceState.getString("evlmode");
			if (!TextUtils.isEmpty(mode)) {
				ActivityContainerApp.EvlMode.set(mode);
			}
		} else if (type == 1) {
			Customer cust = (Customer) intent.getSerializableExtra("cust");
			OwnMachine ownMc = (OwnMachine) intent.getSerializableExtra("ownmc");
			int evlType = intent.getIntExtra("evltype", InfoConstants.EVALUATE_MA_TYPE_ENTIRE);
			evlEntity = createEvlEntity(cust, ownMc, evlType);
		} else {
			evlEntity = (EvaluateInfoEntity) intent.getSerializableExtra("eie");
		}
		// Fallback when no entity was passed: an empty entity with a fresh id, so later code never
		// reads a null evlEntity.
		if (evlEntity == null) {
			evlEntity = new EvaluateInfoEntity();
			evlEntity.setEvlId(EvaluateSelectCustAct.getUuid());
		}
		// Stored KPI values and photos are read only when the form already exists in the database.
		// A brand-new form starts empty.
		boolean isStored = evlInfoService.isEvlExist(evlEntity.getEvlId());
		evlTargetList = loadTargets(evlEntity, isStored);
		if (isStored) {
			// The twelve group codes match the positions in PHOTO_GROUP_NAMES.
			TreeMap<String, List<Photo>> photos = evlInfoService.getCollPhotoData(evlEntity.getEvlId(),
					new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" });
			if (photos != null) {
				evlPhotos.putAll(photos);
			}
		}
		// Clears the flag so that the onResume following onCreate does not reload targets that
		// were just loaded.
		NEED_UPD_KPIS.set(false);
	}

	/**
	 * 由客户与保有机生成新评估单
	 */
	private EvaluateInfoEntity createEvlEntity(Customer cust, OwnMachine machine, int evlType) {
		EvaluateInfoEntity eie = new EvaluateInfoEntity();
		// One timestamp is used for the create, update and check dates, so all three match on a
		// new form.
		String now = DateUtils.GenerateDate();
		eie.setEvlId(EvaluateSelectCustAct.getUuid());
		eie.setEvlCode("");
		eie.setEvaluateType(evlType);
		eie.setLockStatus(0);
		eie.setSendFlag(0);
		eie.setDelFlag(0);
		eie.setEvlCreateDate(now);
		eie.setEvlUpDate(now);
		eie.setEvlChkDate(now);
		eie.setEvlCreateEmpCode(SharedPreUtils.getSharePre(this, "hcsShareData", "userID"));
		eie.setEvlCreateEmpName(SharedPreUtils.getSharePre(this, "hcsShareData", "userNameC"));
		if (cust != null) {
			eie.setCustId(cust.getCreateId());
			eie.setCustCId(cust.getId());
			eie.setCustName(cust.getAccountName());
			eie.setCustTel(cust.getMobilePhone());
			String custDsp = cust.getDescription();
			// The length check uses the trimmed text but the cut is made on the untrimmed text. A
			// 650-character description keeps its first 600 characters, which are then trimmed.
			if (!TextUtils.isEmpty(custDsp) && custDsp.trim().length() > 600) {
				custDsp = custDsp.substring(0, 600);
			}
			eie.setCustNotes(TextUtils.isEmpty(custDsp) ? "" : custDsp.trim());
			// The customer class is parsed only when it is all digits. Otherwise it keeps the
			// entity's default value.
			if (!TextUtils.isEmpty(cust.getAccountClass_c()) && TextUtils.isDigitsOnly(cust.getAccountClass_c().trim())) {
				eie.setCustClass_c(Integer.parseInt(cust.getAccountClass_c().trim()));
			}
		}
		if (machine != null) {
			eie.setMcId(String.valueOf(machine.getCreateId()));
			eie.setEvlMcCode(machine.getMachineId());
			eie.setMcCategoryCode(machine.getProductType());
			eie.setMcType(machine.getType());
			eie.setMcTonLevelCode(machine.getTonLevelType());
			eie.setMcBrandCode(machine.getMaker());
			eie.setMcPurchaseYear(machine.getPurchasedYear());
			eie.setMcNotes(machine.getComments());
			eie.setEvlSN(machine.getMachine_SN());
			eie.setEvlSN_State_Code(machine.getMachine_SN_Confirmable());
			eie.setEvlOriginalOrImport_OldMc(machine.getIs_Original());
			String pdtYear = machine.getProduced_Year();
			// A production year of "0" is treated as unknown and stored as "".
			eie.setEvlProductYear(!TextUtils.isEmpty(pdtYear) && !"0".equals(pdtYear) ? pdtYear : "");
			eie.setEvlProductYear_State_Code(machine.getProduced_Year_Confirmable());
			String wrkHours = machine.getWorking_Hours();
			// Working hours are parsed only when the trimmed text is all digits: "1200" becomes
			// 1200, while "1,200" is left unset, and chkBasicInfo later reports it as missing.
			if (!TextUtils.isEmpty(wrkHours) && TextUtils.isDigitsOnly(wrkHours.trim())) {
				eie.setEvlWorkingHours(Long.parseLong(wrkHours.trim()));
			}
			eie.setEvlWorkHours_State_Code(machine.getWorking_Hours_Confirmable());
			eie.setEvlOverall_Evaluation_OldMc(machine.getEvaluate_Overall());
			eie.setEvlConfirmed_OldMc(machine.getIs_SecondHand_Machine());
			// This must come after the category and brand codes are set, because getBrandName
			// looks the name up from those two codes.
			eie.setMcBrand(getBrandName(eie.getMcCategoryCode(), eie.getMcBrandCode()));
		}
		return eie;
	}

	/**
	 * 按机器类别取品牌名称（迷你挖掘机:strminiBrand，其他:stroilBrand）
	 */
	private String getBrandName(int categoryCode, int brandCode) {
		UseSubString us = new UseSubString();
		String[] kinds = XmlData.getList(this, "strMachineKind");
		// The category code is looked up in the strMachineKind list. If the result equals
		// MACHINETYPE_MINI, the mini brand list is used; otherwise the stroilBrand list is used. A
		// missing resource list gives "".
		String kind = kinds == null ? "" : us.returnKey(kinds, String.valueOf(categoryCode));
		String[] brands = XmlData.getList(this, InfoConstants.MACHINETYPE_MINI.equals(kind) ? "strminiBrand"
				: "stroilBrand");
		return brands == null ? "" : us.returnKey(brands, String.valueOf(brandCode));
	}

	/**
	 * 按机器类别读取评估项目模板，首项为“00”机器基础信息。withStored 为 true 时填入已保存的采集值。
	 */
	private List<EvlTargetTypeEntity> loadTargets(EvaluateInfoEntity eie, boolean withStored) {
		List<EvlTargetTypeEntity> targets = new ArrayList<EvlTargetTypeEntity>();
		// The "00" basic-info entry is always first and has no KPIs, so the list is never empty.
		// getCollectedKpis, ClrHandler and the required-item check in chkCanSubmit all skip it.
		EvlTargetTypeEntity basic = new EvlTargetTypeEntity();
		basic.setEvlTypeCode("00");
		basic.setEvlTypeName("机器基础信息");
		basic.setMcCategory(eie.getMcCategoryCode());
		basic.setEvlKpiList(new ArrayList<EvlKpiInfoEntity>());
		targets.add(basic);

		int category = eie.getMcCategoryCode();
		// With no machine category there is no template to load, so only the basic entry is
		// returned.
		if (category <= 0) {
			return targets;
		}
		// The template is looked up by a zero-padded sheet code: 3 becomes "03" and 12 stays "12".
		// If nothing is found, it retries with the unpadded "3".
		String sheetCd = category < 10 ? "0" + category : String.valueOf(category);
		ArrayList<EvlTargetTypeEntity> kpiTargets = evlInfoService.getEvlKpiInfoEntities(eie.getEvlId(), sheetCd);
		if (kpiTargets == null || kpiTargets.isEmpty()) {
			kpiTargets = evlInfoService.getEvlKpiInfoEntities(eie.getEvlId(), String.valueOf(category));
		}
		if (kpiTargets == null) {
			return targets;
		}
		if (withStored) {
			// All KPI codes are gathered first so the stored values come back in one query.
			List<String> codes = new ArrayList<String>();
			for (EvlTargetTypeEntity t : kpiTargets) {
				for (EvlKpiInfoEntity kpi : t.getEvlKpiList()) {
					codes.add(kpi.getEvlKpiCode());
				}
			}
			TreeMap<String, TreeMap<String, EvlCollInfoEntity>> colls = evlInfoService.getCollKpiData(eie.getEvlId(),
					codes.toArray(new String[codes.size()]));
			if (colls != null) {
				for (EvlTargetTypeEntity t : kpiTargets) {
					boolean finished = true;
					for (EvlKpiInfoEntity kpi : t.getEvlKpiList()) {
						// Stored values are nested by group code and then by KPI code, so both
						// keys from the template are needed to match a value.
						TreeMap<String, EvlCollInfoEntity> groupColls = colls.get(kpi.getEvlGroupCode());
						if (groupColls != null && groupColls.get(kpi.getEvlKpiCode()) != null) {
							kpi.setEvlCollInfo(groupColls.get(kpi.getEvlKpiCode()));
						}
						// isUnFinNeededKpi is checked after the stored value is attached. A target
						// counts as finished only if none of its KPIs still needs input.
						if (kpi.isUnFinNeededKpi()) {
							finished = false;
						}
					}
					t.setHasFinished(finished);
				}
			}
		}
		targets.addAll(kpiTargets);
		return targets;
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.Title);
		btnReturn = (Button) findViewById(R.id.backBut);
		btnTabDetail = (Button) findViewById(R.id.detail_evl_type);
		btnTabPhoto = (Button) findViewById(R.id.btn_photo);
		btnClear = (Button) findViewById(R.id.clearbt_main);
		btnSave = (Button) findViewById(R.id.btn_save_evl);
		btnSubmit = (Button) findViewById(R.id.btn_submit_evl);
		btnChkHistory = (Button) findViewById(R.id.btn_show_chk_history);

		// Type 2 (returned) shows the approval-history button; types 3 and 1 hide it.
		switch (type) {
		case 2:
			tvTitle.setText("退回评估单");
			btnChkHistory.setVisibility(View.VISIBLE);
			break;
		case 3:
			tvTitle.setText("未提交评估单");
			btnChkHistory.setVisibility(View.GONE);
			break;
		default:
			// For a new form, the title depends on whether EvlMode is RECORDMC.
			tvTitle.setText(ActivityContainerApp.McType.RECORDMC.toString().equals(ActivityContainerApp.EvlMode.get()) ? "库存评估"
					: "创建评估单");
			btnChkHistory.setVisibility(View.GONE);
			break;
		}

		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastDoubleClick drops rapid repeat taps, so the confirmation dialog does not
				// open twice.
				if (!DateUtils.isFastDoubleClick()) {
					IphoneDialog.showEvaluateMessageQuit(context, InfoConstants.EXIT_EDIT_VIEW);
				}
			}
		});
		btnTabDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(false);
			}
		});
		btnTabPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(true);
			}
		});
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					IphoneDialog.showTabClearMessage(context, InfoConstants.CLEAR_TAB_INFO);
				}
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					IphoneDialog.showEvaluateMessageSave(context, InfoConstants.SAVE_EVL_INFO);
				}
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					// In offline mode, submitting is refused with a message. Otherwise the form is
					// checked before the confirmation dialog appears, so the user sees the first
					// missing item before being asked to confirm.
					if (ActivityContainerApp.IsOffLineEvlMode) {
						Toast.makeText(context, "离线模式下只能保存评估单，请在线登录后提交", Toast.LENGTH_LONG).show();
					} else if (chkCanSubmit()) {
						IphoneDialog.showEvaluateMessageSubmit(context, InfoConstants.SUBMIT_EVL_INFO);
					}
				}
			}
		});
		btnChkHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					EvaluateCreateChkList.actionStart(context, evlEntity.getEvlId(), evlEntity.getEvlCode(),
							"EvaluateCreateMainAct", evlEntity.getEvlCreateEmpName(), evlEntity.getEvlDelegateEmpName());
				}
			}
		});
	}

	private void initFragments(Bundle savedInstanceState) {
		FragmentManager fm = getSupportFragmentManager();
		// After the activity is rebuilt, the fragment manager has already restored both fragments
		// under their tags. Reusing them keeps a second copy from being added to content_layout.
		if (savedInstanceState != null) {
			detailFragment = (EvaluateCreateDetailFragment) fm.findFragmentByTag("detail");
			photoFragment = (EvaluateCreatePhotoFragment) fm.findFragmentByTag("photo");
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (detailFragment == null) {
			detailFragment = new EvaluateCreateDetailFragment();
			ft.add(R.id.content_layout, detailFragment, "detail");
		}
		if (photoFragment == null) {
			photoFragment = new EvaluateCreatePhotoFragment();
			ft.add(R.id.content_layout, photoFragment, "photo");
		}
		// The screen always opens on the details tab, even after being rebuilt.
		ft.show(detailFragment);
		ft.hide(photoFragment);
		ft.commit();
		isPhotoTab = false;
		updTabButtons();
	}

	private void showTab(boolean photoTab) {
		if (photoTab == isPhotoTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (photoTab) {
			ft.hide(detailFragment);
			ft.show(photoFragment);
		} else {
			ft.hide(photoFragment);
			ft.show(detailFragment);
		}
		ft.commit();
		isPhotoTab = photoTab;
		updTabButtons();
	}

	private void updTabButtons() {
		btnTabDetail.setSelected(!isPhotoTab);
		btnTabPhoto.setSelected(isPhotoTab);
		btnTabDetail.setTextColor(getResources().getColor(isPhotoTab ? R.color.grey : R.color.Black));
		btnTabPhoto.setTextColor(getResources().getColor(isPhotoTab ? R.color.Black : R.color.grey));
		// 清除只作用于评估信息页签
		btnClear.setVisibility(isPhotoTab ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 由Fragment自己发起的请求已由父类转交
		if ((requestCode >> 16) != 0) {
			return;
		}
		switch (requestCode) {
		case EvaluateCreateDetailFragment.reqKpiCode:
			// Results for the details fragment are forwarded only when the result is RESULT_OK and
			// data is present.
			if (detailFragment != null && resultCode == RESULT_OK && data != null) {
				detailFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case EvaluateCreateDetailFragment.reqKpiCodeDumb:
			if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("eie") != null) {
				// The values are copied into the existing entity instead of replacing it, because
				// both fragments hold this same instance. Calling onHiddenChanged(false) makes the
				// visible detail fragment redraw.
				copyBasicInfo((EvaluateInfoEntity) data.getSerializableExtra("eie"), evlEntity);
				if (detailFragment != null && !detailFragment.isHidden()) {
					detailFragment.onHiddenChanged(false);
				}
			}
			break;
		case EvaluateCreatePhotoFragment.ReqCodeTake:
		case EvaluateCreatePhotoFragment.ReqCodeShow:
			// Photo results are forwarded whenever data is present, whatever the result code.
			if (photoFragment != null && data != null) {
				photoFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 基础信息页（EvaluateDumbKpiAct）返回的字段写回当前实体（两个Fragment持有同一实体）
	 */
	private void copyBasicInfo(EvaluateInfoEntity src, EvaluateInfoEntity dst) {
		dst.setMcId(src.getMcId());
		dst.setEvlMcCode(src.getEvlMcCode());
		dst.setMcCategoryCode(src.getMcCategoryCode());
		dst.setMcCategory(src.getMcCategory());
		dst.setMcBrandCode(src.getMcBrandCode());
		dst.setMcBrand(src.getMcBrand());
		dst.setMcTonLevelCode(src.getMcTonLevelCode());
		dst.setMcTonLevel(src.getMcTonLevel());
		dst.setMcType(src.getMcType());
		dst.setMcPurchaseYear(src.getMcPurchaseYear());
		dst.setMcNotes(src.getMcNotes());
		dst.setEvlSN(src.getEvlSN());
		dst.setEvlSN_State_Code(src.getEvlSN_State_Code());
		dst.setEvlProductYear(src.getEvlProductYear());
		dst.setEvlProductYear_State_Code(src.getEvlProductYear_State_Code());
		dst.setEvlWorkingHours(src.getEvlWorkingHours());
		dst.setEvlWorkHours_State_Code(src.getEvlWorkHours_State_Code());
		dst.setEvlOriginalOrImport_OldMc(src.getEvlOriginalOrImport_OldMc());
		dst.setEvlOverall_Evaluation_OldMc(src.getEvlOverall_Evaluation_OldMc());
		dst.setEvlConfirmed_OldMc(src.getEvlConfirmed_OldMc());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is caught on key down and consumed, so it opens the same quit confirmation as the
		// return button instead of closing the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			IphoneDialog.showEvaluateMessageQuit(context, InfoConstants.EXIT_EDIT_VIEW);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/****************************** Fragment 访问的数据 ******************************/

	public int getType() {
		return type;
	}

	public EvaluateInfoEntity getEvlEntity() {
		return evlEntity;
	}

	public List<EvlTargetTypeEntity> getEvlTargetList() {
		return evlTargetList;
	}

	public TreeMap<String, List<Photo>> getEvlPhotos() {
		return evlPhotos;
	}

	public int getPhotoMaxCnt() {
		return PHOTO_MAX_CNT;
	}

	/**
	 * 当前实际照片数（不含样照）
	 */
	public int getPhotoCnt() {
		// Sample placeholders are not counted, only real photos.
		return getRealPhotos().size();
	}

	public void addUnSavePhoto(Photo photo) {
		// Duplicates, as judged by contains on Photo, are not added twice.
		if (photo != null && !unSavePhotos.contains(photo)) {
			unSavePhotos.add(photo);
		}
	}

	public void addUnSavePhotos(List<Photo> photos) {
		if (photos != null) {
			for (Photo photo : photos) {
				addUnSavePhoto(photo);
			}
		}
	}

	public void addDelPhoto(Photo photo) {
		// Sample placeholders are never tracked for deletion.
		if (photo == null || "sample".equals(photo.getGroupCode())) {
			return;
		}
		// 未保存过的新照片直接丢弃，已保存的记录下来，保存时处理
		if (!unSavePhotos.remove(photo)) {
			delPhotos.add(photo);
		} else {
			deletePhotoFile(photo);
		}
	}

	/**
	 * 所有分组中的实际照片（去掉样照）
	 */
	private List<Photo> getRealPhotos() {
		List<Photo> photos = new ArrayList<Photo>();
		// Null groups and null entries are skipped, so callers can iterate the result without null
		// checks.
		for (List<Photo> group : evlPhotos.values()) {
			if (group == null) {
				continue;
			}
			for (Photo photo : group) {
				if (photo != null && !"sample".equals(photo.getGroupCode())) {
					photos.add(photo);
				}
			}
		}
		return photos;
	}

	private boolean hasRealPhoto(String groupCode) {
		// Only the given group is checked. A group that holds only samples counts as having no
		// photo.
		List<Photo> group = evlPhotos.get(groupCode);
		if (group != null) {
			for (Photo photo : group) {
				if (photo != null && !"sample".equals(photo.getGroupCode())) {
					return true;
				}
			}
		}
		return false;
	}

	private void deletePhotoFile(Photo photo) {
		if (photo == null || TextUtils.isEmpty(photo.getImgFileName())) {
			return;
		}
		File file = getPhotoFile(photo);
		if (file.exists()) {
			file.delete();
		}
	}

	private File getPhotoFile(Photo photo) {
		// The folder comes from the photosSavePath preference and sits under the external storage
		// root.
		String savePath = SharedPreUtils.getSharePre(this, "hcsShareData", "photosSavePath");
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + savePath + "/"
				+ photo.getImgFileName());
	}

	/****************************** 保存与提交 ******************************/

	/**
	 * 已采集的评估项目（不含“00”基础信息）
	 */
	private List<EvlKpiInfoEntity> getCollectedKpis() {
		List<EvlKpiInfoEntity> kpis = new ArrayList<EvlKpiInfoEntity>();
		if (evlTargetList == null) {
			return kpis;
		}
		// glbOrder counts every KPI in every target, even those without a value, and subOrder
		// starts over in each target. If target A has 3 KPIs and target B has 2, B's second KPI
		// gets global order 5 and sub-order 2.
		int glbOrder = 0;
		for (EvlTargetTypeEntity target : evlTargetList) {
			if ("00".equals(target.getEvlTypeCode()) || target.getEvlKpiList() == null) {
				continue;
			}
			int subOrder = 0;
			for (EvlKpiInfoEntity kpi : target.getEvlKpiList()) {
				glbOrder++;
				subOrder++;
				EvlCollInfoEntity coll = kpi.getEvlCollInfo();
				if (coll != null) {
					coll.setCollEvlId(evlEntity.getEvlId());
					coll.setCollGlbOrder(glbOrder);
					coll.setCollSubOrder(subOrder);
					// Group and KPI fields missing from the collected value are copied from the
					// template, so each returned value has its codes and names set.
					if (TextUtils.isEmpty(coll.getCollGroupCode())) {
						coll.setCollGroupCode(kpi.getEvlGroupCode());
						coll.setCollGroupName(kpi.getEvlGroupName());
					}
					if (TextUtils.isEmpty(coll.getCollKpiCode())) {
						coll.setCollKpiCode(kpi.getEvlKpiCode());
						coll.setCollKpiName(kpi.getEvlKpiName());
						coll.setCollInputType(kpi.getEvlInputType());
						coll.setCollInputSize(kpi.getEvlInputSize());
					}
					kpis.add(kpi);
				}
			}
		}
		return kpis;
	}

	/**
	 * 照片补全评估编号、更新时间等信息
	 */
	private List<Photo> getPhotosForSave() {
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
		String now = DateUtils.GenerateDate();
		List<Photo> photos = getRealPhotos();
		// The Photo objects in evlPhotos are changed in place, so the photo tab sees these
		// filled-in fields too.
		for (Photo photo : photos) {
			photo.setEvlID(evlEntity.getEvlId());
			if (TextUtils.isEmpty(photo.getImgID()) && !TextUtils.isEmpty(photo.getImgFileName())) {
				// When there is no image id, it is made from the file name: "a1.jpg" becomes "a1".
				photo.setImgID(photo.getImgFileName().replace(".jpg", ""));
			}
			if (TextUtils.isEmpty(photo.getGroupName()) && !TextUtils.isEmpty(photo.getGroupCode())
					&& TextUtils.isDigitsOnly(photo.getGroupCode())) {
				// A missing group name is filled from the code: "3" becomes "铭牌".
				photo.setGroupName(getPhotoCategoryName(Integer.parseInt(photo.getGroupCode())));
			}
			if (TextUtils.isEmpty(photo.getUpdDt())) {
				photo.setUpdDt(now);
			}
			// The update user is always overwritten, but the update date is set only when it is
			// empty.
			photo.setUpdUserId(userId);
			if (TextUtils.isEmpty(photo.getDelflag())) {
				photo.setDelflag("0");
			}
			if (TextUtils.isEmpty(photo.getSendflag())) {
				photo.setSendflag("0");
			}
		}
		return photos;
	}

	/**
	 * 写入本地数据库（新建时插入，已存在时更新）。已发送过的被删照片标记删除，提交时通知服务器。
	 */
	private boolean saveEvlToDB() {
		evlEntity.setEvlUpDate(DateUtils.GenerateDate());
		evlEntity.setEvlUpDateEmpCode(SharedPreUtils.getSharePre(this, "hcsShareData", "userID"));
		if (TextUtils.isEmpty(evlEntity.getMcBrand())) {
			evlEntity.setMcBrand(getBrandName(evlEntity.getMcCategoryCode(), evlEntity.getMcBrandCode()));
		}
		List<EvlKpiInfoEntity> kpis = getCollectedKpis();
		List<Photo> photos = getPhotosForSave();
		boolean rtn;
		// Whether the row exists decides between insert and update. On insert, delPhotos is not
		// turned into a list of ids to delete.
		if (!evlInfoService.isEvlExist(evlEntity.getEvlId())) {
			rtn = evlInfoService.evlInsertToDB(evlEntity, kpis, photos);
		} else {
			StringBuffer awsDelIds = new StringBuffer("");
			for (Photo photo : delPhotos) {
				if ("1".equals(photo.getSendflag()) && !TextUtils.isEmpty(photo.getImgID())) {
					if (awsDelIds.length() > 0) {
						awsDelIds.append(",");
					}
					// This builds a quoted, comma-separated list of ids for photos that were
					// already sent to the server, with single quotes doubled. Ids a and o'b become
					// 'a','o''b'. Photos never sent are left out.
					awsDelIds.append("'").append(photo.getImgID().replace("'", "''")).append("'");
				}
			}
			rtn = evlInfoService.evlUpdateToDB(evlEntity, kpis, photos, awsDelIds.toString());
			if (rtn) {
				// The update count goes up only after a successful update; an insert leaves it as
				// it is.
				evlEntity.setEvlUpdateCnt(evlEntity.getEvlUpdateCnt() + 1);
			}
		}
		if (rtn) {
			for (Photo photo : delPhotos) {
				// Photos never sent lose their files now. Files of sent photos stay until
				// afterSubmitted deletes them through getNeedDelPhotoData.
				if (!"1".equals(photo.getSendflag())) {
					deletePhotoFile(photo);
				}
			}
			// Both lists are cleared only on success, so a failed save can be tried again with the
			// same pending changes.
			delPhotos.clear();
			unSavePhotos.clear();
		}
		return rtn;
	}

	/**
	 * 提交前检查：基础信息、必填评估项目、必拍照片分组、机器所在地
	 */
	private boolean chkCanSubmit() {
		String msg = chkBasicInfo(evlEntity);
		// The simple evaluation type skips the required-KPI check.
		if (msg == null && evlEntity.getEvaluateType() != InfoConstants.EVALUATE_OH_TYPE_SIMPLE && evlTargetList != null) {
			for (EvlTargetTypeEntity target : evlTargetList) {
				if (!"00".equals(target.getEvlTypeCode()) && target.hasUnfinishedNeededKpi()) {
					msg = "请录入必填评估项目[" + target.getEvlTypeName() + "]";
					break;
				}
			}
		}
		if (msg == null) {
			boolean isSimple = evlEntity.getEvaluateType() == InfoConstants.EVALUATE_OH_TYPE_SIMPLE;
			boolean isNoBucket = !TextUtils.isEmpty(SharedPreUtils.getSharePre(this, "hcsShareData", "isNoBucket"));
			// Required photo groups: 1 to 3 for the simple type; otherwise 1 to 8 and 10, so 9, 11
			// and 12 are optional. Group 6 is skipped when the isNoBucket preference is not empty.
			// Only the first missing group is reported: with 4 missing the message names "驾驶室".
			int[] required = isSimple ? new int[] { 1, 2, 3 } : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 10 };
			for (int code : required) {
				if (code == 6 && isNoBucket) {
					continue;
				}
				if (!hasRealPhoto(String.valueOf(code))) {
					msg = "请拍摄[" + getPhotoCategoryName(code) + "]照片";
					break;
				}
			}
		}
		// The checks run in a fixed order and only the first failure is shown, so the location is
		// reported only once everything before it passes.
		if (msg == null && TextUtils.isEmpty(evlEntity.getEvlLocation())) {
			msg = "请录入机器所在地";
		}
		if (msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * 机器基础信息检查，返回第一个缺失项的提示，完整时返回 null
	 */
	private String chkBasicInfo(EvaluateInfoEntity eie) {
		String item = null;
		// A code of 0 or less means unset. Purchase year is required only in MA evaluation mode.
		// The serial number passes if either the number or its state code is filled. Production
		// year is required only when the brand name contains "日立". Working hours must be above 0.
		if (eie.getMcCategoryCode() <= 0) {
			item = "机器类别";
		} else if (eie.getMcBrandCode() <= 0) {
			item = "品牌";
		} else if (eie.getMcTonLevelCode() <= 0) {
			item = "吨级";
		} else if (TextUtils.isEmpty(eie.getMcType())) {
			item = "机型";
		} else if (((ActivityContainerApp) getApplicationContext()).isMaEvlMode()
				&& TextUtils.isEmpty(eie.getMcPurchaseYear())) {
			item = "购买年份";
		} else if (TextUtils.isEmpty(eie.getEvlSN()) && TextUtils.isEmpty(eie.getEvlSN_State_Code())) {
			item = "机号";
		} else if (eie.getMcBrand() != null && eie.getMcBrand().contains("日立")
				&& TextUtils.isEmpty(eie.getEvlProductYear())) {
			item = "出厂年份";
		} else if (eie.getEvlWorkingHours() <= 0) {
			item = "工作小时";
		}
		return item == null ? null : "请录入机器基础信息[" + item + "]";
	}

	private void initHandlers() {
		// The handlers are made on the main thread in onCreate, so their handleMessage runs on the
		// main thread. That lets SubmitResultHandler touch views after the upload thread sends its
		// message.
		backhandler = new BackHandler(this);
		dialogSavehandler = new SaveHandler(this);
		dialogSubmithandler = new SubmitHandler(this);
		clrConfirmHandler = new ClrHandler(this);
		submitResultHandler = new SubmitResultHandler(this);
	}

	/**
	 * 放弃编辑：删除本次拍摄但未保存的照片文件
	 */
	static class BackHandler extends Handler {
		WeakReference<EvaluateCreateMainAct> myActivity;

		BackHandler(EvaluateCreateMainAct act) {
			myActivity = new WeakReference<EvaluateCreateMainAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			EvaluateCreateMainAct act = myActivity.get();
			if (act == null) {
				return;
			}
			// Only files from this session's unsaved photos are deleted; photos already saved are
			// left alone.
			for (Photo photo : act.unSavePhotos) {
				act.deletePhotoFile(photo);
			}
			act.unSavePhotos.clear();
			act.finish();
		}
	}

	/**
	 * 保存为未提交评估单
	 */
	static class SaveHandler extends Handler {
		WeakReference<EvaluateCreateMainAct> myActivity;

		SaveHandler(EvaluateCreateMainAct act) {
			myActivity = new WeakReference<EvaluateCreateMainAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			EvaluateCreateMainAct act = myActivity.get();
			if (act == null) {
				return;
			}
			// The save runs on the main thread, and only a toast reports the outcome.
			if (act.saveEvlToDB()) {
				Toast.makeText(act, InfoConstants.SAVE_SUCCESS, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(act, InfoConstants.SAVE_FAIL, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 提交：先保存到本地，再上传服务器
	 */
	static class SubmitHandler extends Handler {
		WeakReference<EvaluateCreateMainAct> myActivity;

		SubmitHandler(EvaluateCreateMainAct act) {
			myActivity = new WeakReference<EvaluateCreateMainAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			final EvaluateCreateMainAct act = myActivity.get();
			if (act == null) {
				return;
			}
			// The checks run again here, so this path never saves or uploads a form that fails
			// them.
			if (!act.chkCanSubmit()) {
				return;
			}
			// The form is saved locally before uploading, so a failed upload still leaves it
			// stored as an unsubmitted form. If the save fails, there is no upload.
			if (!act.saveEvlToDB()) {
				Toast.makeText(act, InfoConstants.SAVE_FAIL, Toast.LENGTH_SHORT).show();
				return;
			}
			act.proDialog.showPDialog();
			act.proDialog.setPDialogText(InfoConstants.SUBMIT);
			// Android does not allow network calls on the main thread. The Runnable holds act
			// strongly until the upload finishes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					act.uploadEvaluate();
				}
			}).start();
		}
	}

	/**
	 * 清除当前页签（评估信息）已录入的评估项目
	 */
	static class ClrHandler extends Handler {
		WeakReference<EvaluateCreateMainAct> myActivity;

		ClrHandler(EvaluateCreateMainAct act) {
			myActivity = new WeakReference<EvaluateCreateMainAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			EvaluateCreateMainAct act = myActivity.get();
			if (act == null || act.evlTargetList == null) {
				return;
			}
			for (EvlTargetTypeEntity target : act.evlTargetList) {
				// Only values in memory are cleared, and the "00" basic info is untouched. The
				// database changes only on the next save.
				if ("00".equals(target.getEvlTypeCode()) || target.getEvlKpiList() == null) {
					continue;
				}
				for (EvlKpiInfoEntity kpi : target.getEvlKpiList()) {
					kpi.setEvlCollInfo(null);
				}
				target.setHasFinished(false);
			}
			if (act.detailFragment != null && act.detailFragment.getUpdListHandler() != null) {
				act.detailFragment.getUpdListHandler().obtainMessage().sendToTarget();
			}
		}
	}

	static class SubmitResultHandler extends Handler {
		WeakReference<EvaluateCreateMainAct> myActivity;

		SubmitResultHandler(EvaluateCreateMainAct act) {
			myActivity = new WeakReference<EvaluateCreateMainAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			EvaluateCreateMainAct act = myActivity.get();
			if (act == null) {
				return;
			}
			// The progress dialog closes first, whatever the outcome.
			act.proDialog.dismissPDialog();
			switch (msg.what) {
			case SUBMIT_SUCCESS:
				// obj is the evaluation code parsed from the response, and may be "".
				act.afterSubmitted((String) msg.obj);
				break;
			case SUBMIT_ERRORCODE:
				// The message shows the server's response text or the HTTP status code.
				Toast.makeText(act, "评估单提交失败" + (msg.obj == null ? "" : "[" + msg.obj + "]") + "，已保存为未提交评估单",
						Toast.LENGTH_LONG).show();
				break;
			case SUBMIT_FAILURE:
			default:
				Toast.makeText(act, InfoConstants.CONNECT_SERVER_FAIL, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	/**
	 * 提交成功：记录评估编号、锁定状态与照片发送状态
	 */
	private void afterSubmitted(String evlCode) {
		// An empty code keeps the current one, so a plain "99" response does not erase an existing
		// code.
		if (!TextUtils.isEmpty(evlCode)) {
			evlEntity.setEvlCode(evlCode);
		}
		evlEntity.setLockStatus(LOCK_STATUS_SUBMITTED);
		evlEntity.setSendFlag(1);
		// Writes the locked, sent state back with an empty list of ids to delete.
		evlInfoService.evlUpdateToDB(evlEntity, getCollectedKpis(), getPhotosForSave(), "");
		if (!TextUtils.isEmpty(evlCode)) {
			evlInfoService.updteEvlCode(evlEntity.getEvlId(), evlCode);
		}
		for (Photo photo : getRealPhotos()) {
			if (!"1".equals(photo.getSendflag())) {
				// Photos not yet sent are marked sent both in the database and in memory.
				evlInfoService.updPhotoStatusOn(photo.getImgID(), EvlInfoService.photoSend);
				photo.setSendflag("1");
			}
		}
		// Photos the server was asked to delete are now removed from the database and from disk.
		List<Photo> needDel = evlInfoService.getNeedDelPhotoData(evlEntity.getEvlId());
		if (needDel != null) {
			for (Photo photo : needDel) {
				evlInfoService.immediateDelPhotoInDB(photo.getImgID());
				deletePhotoFile(photo);
			}
		}
		Toast.makeText(this, "评估单提交成功", Toast.LENGTH_SHORT).show();
		// The result is set before finish, so a caller that started this screen for a result gets
		// RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 上传评估单：POST servlet/EvaFormSubmitModel（multipart），
	 * "evaluate" 为评估单JSON（与 EvaFormListUpload 下载格式相同的键），未发送的照片以图片id为名附带文件。
	 * 返回 "99" 或 "99|评估编号" 为成功。
	 */
	private void uploadEvaluate() {
		// The message is taken up front and sent after the finally block, so exactly one result
		// reaches SubmitResultHandler on every path.
		Message msg = submitResultHandler.obtainMessage();
		HttpURLConnection conn = null;
		try {
			List<Photo> photos = getRealPhotos();
			String json = buildEvaluateJson(photos);
			String boundary = "----evl" + System.currentTimeMillis();
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary,
					Charset.forName("UTF-8"));
			// The userId part carries the value of the firstlogin preference.
			entity.addPart("userId", new StringBody(SharedPreUtils.getSharePre(this, "hcsShareData", "firstlogin"),
					Charset.forName("UTF-8")));
			entity.addPart("evaluate", new StringBody(json, Charset.forName("UTF-8")));
			// Only photos not yet sent attach their files, each as a part named by its image id. A
			// missing file is left out of the upload, though the photo is still listed in the
			// JSON.
			for (Photo photo : photos) {
				if (!"1".equals(photo.getSendflag())) {
					File file = getPhotoFile(photo);
					if (file.exists()) {
						entity.addPart(photo.getImgID(), new FileBody(file));
					}
				}
			}
			URL url = new URL(ProtocolContanst.baseURL + "servlet/EvaFormSubmitModel");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			// Connecting may take up to 5 seconds and each read up to 60 seconds.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			// The Content-Type header carries the boundary, so the server can split the parts.
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream os = conn.getOutputStream();
			entity.writeTo(os);
			os.flush();
			os.close();
			if (conn.getResponseCode() == 200) {
				String result = HttpHelper.readString(conn.getInputStream()).trim();
				if (result.startsWith("99")) {
					msg.what = SUBMIT_SUCCESS;
					// "99|E12" gives success with code "E12", and "99" gives success with "". Any
					// other body is an error that carries the text. The check idx > 0 means a '|'
					// only counts after the first character.
					int idx = result.indexOf("|");
					msg.obj = idx > 0 ? result.substring(idx + 1).trim() : "";
				} else {
					msg.what = SUBMIT_ERRORCODE;
					msg.obj = result;
				}
			} else {
				msg.what = SUBMIT_ERRORCODE;
				msg.obj = String.valueOf(conn.getResponseCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a timeout, is reported with the general cannot-connect
			// message.
			msg.what = SUBMIT_FAILURE;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		msg.sendToTarget();
	}

	private String buildEvaluateJson(List<Photo> photos) throws JSONException {
		EvaluateInfoEntity eie = evlEntity;
		// The root object has four sections, one per table name: main fields, extension, details
		// and images. nvl turns null strings into "". Several numeric fields are sent as strings,
		// while the category, ton-level and brand codes are sent as numbers.
		JSONObject main = new JSONObject();
		main.put("evaluateId", eie.getEvlId());
		main.put("evaluateCode", nvl(eie.getEvlCode()));
		main.put("ownMachineCreateId", nvl(eie.getMcId()));
		main.put("customerCreateId", eie.getCustId());
		main.put("customerName", nvl(eie.getCustName()));
		main.put("customerTel", nvl(eie.getCustTel()));
		main.put("customerAddress", nvl(eie.getCustNotes()));
		main.put("ownMachineCategory", eie.getMcCategoryCode());
		main.put("ownMachineType", nvl(eie.getMcType()));
		main.put("ownMachineTonLevel", eie.getMcTonLevelCode());
		main.put("ownMachineBrand", eie.getMcBrandCode());
		main.put("ownMachinePurchasedYear", nvl(eie.getMcPurchaseYear()));
		main.put("ownMachineNotes", nvl(eie.getMcNotes()));
		main.put("chkDate", nvl(eie.getEvlChkDate()));
		main.put("productYear", nvl(eie.getEvlProductYear()));
		main.put("serialNo", nvl(eie.getEvlSN()));
		main.put("workingHours", String.valueOf(eie.getEvlWorkingHours()));
		main.put("engineNo", nvl(eie.getEvlEngineNo()));
		main.put("makerCode", nvl(eie.getEvlMakerCode()));
		main.put("makerName", nvl(eie.getEvlMakerName()));
		main.put("ownMachineLocation", nvl(eie.getEvlLocation()));
		main.put("agentCode", nvl(eie.getEvlAgentCode()));
		main.put("agentName", nvl(eie.getEvlAgentName()));
		main.put("createDate", nvl(eie.getEvlCreateDate()));
		main.put("createUserCode", nvl(eie.getEvlCreateEmpCode()));
		main.put("createUserName", nvl(eie.getEvlCreateEmpName()));
		main.put("upDate", nvl(eie.getEvlUpDate()));
		main.put("upUserCode", nvl(eie.getEvlUpDateEmpCode()));
		main.put("upCnt", String.valueOf(eie.getEvlUpdateCnt()));
		main.put("delegateUserCode", nvl(eie.getEvlDelegateEmpCode()));
		main.put("delegateUserName", nvl(eie.getEvlDelegateEmpName()));
		main.put("delFlag", String.valueOf(eie.getDelFlag()));
		main.put("priceSaler", String.valueOf(eie.getSalerPrice()));
		main.put("priceManager", String.valueOf(eie.getMgrPrice()));
		main.put("priceHcs", String.valueOf(eie.getHcsPrice()));
		main.put("writeLocked", String.valueOf(eie.getLockStatus()));
		main.put("sendFlag", String.valueOf(eie.getSendFlag()));
		main.put("filler1", nvl(eie.getFiller1()));
		main.put("filler2", nvl(eie.getFiller2()));
		main.put("filler3", nvl(eie.getFiller3()));
		// filler4 carries the brand name when there is one, and otherwise its own value.
		main.put("filler4", TextUtils.isEmpty(eie.getMcBrand()) ? nvl(eie.getFiller4()) : eie.getMcBrand());
		main.put("serial_No_State", nvl(eie.getEvlSN_State_Code()));
		main.put("product_Year_State", nvl(eie.getEvlProductYear_State_Code()));
		main.put("working_Hours_State", nvl(eie.getEvlWorkHours_State_Code()));
		main.put("machineId", nvl(eie.getEvlMcCode()));
		main.put("confirmed_OldMc", nvl(eie.getEvlConfirmed_OldMc()));
		main.put("originalOrImport_OldMc", nvl(eie.getEvlOriginalOrImport_OldMc()));
		main.put("overall_Evaluation_OldMc", nvl(eie.getEvlOverall_Evaluation_OldMc()));

		JSONObject ext = new JSONObject();
		ext.put("createDate", DateUtils.changeDateStr4(nvl(eie.getEvlCreateDate())));
		ext.put("upDate", DateUtils.changeDateStr4(nvl(eie.getEvlUpDate())));
		ext.put("address11c", nvl(eie.getAddress_1_1()));
		ext.put("address12c", nvl(eie.getAddress_1_2()));
		ext.put("address13c", nvl(eie.getAddress_1_3()));
		ext.put("address14c", nvl(eie.getAddress_1_4()));
		ext.put("evaluateType", String.valueOf(eie.getEvaluateType()));
		ext.put("siteType", String.valueOf(eie.getSiteType()));
		ext.put("agencyName", nvl(eie.getAgencyName()));
		JSONArray exts = new JSONArray();
		exts.put(ext);

		JSONArray details = new JSONArray();
		// getCollectedKpis returns only KPIs that have a value, so coll is not null here. It also
		// numbers the orders again before they are written out.
		for (EvlKpiInfoEntity kpi : getCollectedKpis()) {
			EvlCollInfoEntity coll = kpi.getEvlCollInfo();
			JSONObject d = new JSONObject();
			d.put("evaluateDetailId", nvl(coll.getCollEvlDetailId()));
			d.put("evaluateId", eie.getEvlId());
			d.put("groupCode", nvl(coll.getCollGroupCode()));
			d.put("groupName", nvl(coll.getCollGroupName()));
			d.put("collectGlobalOrder", String.valueOf(coll.getCollGlbOrder()));
			d.put("collectSubOrder", String.valueOf(coll.getCollSubOrder()));
			d.put("collectType", nvl(coll.getCollKpiCode()));
			d.put("collectName", nvl(coll.getCollKpiName()));
			d.put("inputType", nvl(coll.getCollInputType()));
			d.put("inputSize", nvl(coll.getCollInputSize()));
			d.put("valCode", nvl(coll.getCollInputValueCode()));
			d.put("valName", nvl(coll.getCollInputValue()));
			d.put("upDate", nvl(coll.getCollUpdateDt()));
			d.put("upUserCode", nvl(coll.getCollUpdateUserCode()));
			d.put("filler1", nvl(coll.getFiller1()));
			d.put("filler2", nvl(coll.getFiller2()));
			d.put("filler3", nvl(coll.getFiller3()));
			details.put(d);
		}

		JSONArray images = new JSONArray();
		for (Photo photo : photos) {
			images.put(photoToJson(photo, eie.getEvlId()));
		}
		// 已发送后被删除的照片（Del_Flag = '1'），通知服务器删除
		List<Photo> needDel = evlInfoService.getNeedDelPhotoData(eie.getEvlId());
		if (needDel != null) {
			for (Photo photo : needDel) {
				images.put(photoToJson(photo, eie.getEvlId()));
			}
		}

		JSONObject root = new JSONObject();
		root.put("t_evaluate", main);
		root.put("t_evaluate_detail", details);
		root.put("t_evaluate_image", images);
		root.put("t_evaluateExtention", exts);
		return root.toString();
	}

	private JSONObject photoToJson(Photo photo, String evlId) throws JSONException {
		JSONObject p = new JSONObject();
		p.put("imageId", nvl(photo.getImgID()));
		p.put("evaluateId", evlId);
		p.put("groupCode", nvl(photo.getGroupCode()));
		p.put("groupName", nvl(photo.getGroupName()));
		p.put("collectGlobalOrder", nvl(photo.getCollectGloableOrder()));
		p.put("collectSubOrder", nvl(photo.getCollectSubOrder()));
		p.put("collectFile", nvl(photo.getImgFileName()));
		p.put("upDate", nvl(photo.getUpdDt()));
		p.put("upUserId", nvl(photo.getUpdUserId()));
		p.put("description", nvl(photo.getDescription()));
		// An empty delete or send flag is sent as "0".
		p.put("delFlag", TextUtils.isEmpty(photo.getDelflag()) ? "0" : photo.getDelflag());
		p.put("gpsLocation", nvl(photo.getGpsLocation()));
		p.put("gpsLongitude", nvl(photo.getGpsLongitude()));
		p.put("gpsLatitude", nvl(photo.getGpsLatitude()));
		p.put("sendFlag", TextUtils.isEmpty(photo.getSendflag()) ? "0" : photo.getSendflag());
		p.put("filler1", nvl(photo.getFiller1()));
		p.put("filler2", nvl(photo.getFiller2()));
		p.put("filler3", nvl(photo.getFiller3()));
		return p;
	}

	/**
	 * Turns null into "" so JSONObject.put never receives null, which would leave the key out.
	 */
	private static String nvl(String s) {
		return s == null ? "" : s;
	}
}
