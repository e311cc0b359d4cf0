/*
 * Edits one owned-machine record. onCreate deep-copies the record from the launching intent, fills
 * the form from code lists read through XmlData, and binds pickers whose choices depend on the
 * selected machine category. Saving runs checkSame and checkData, copies the form into the working
 * record, then sends the edit on a background thread. The worker passes its result code to
 * messageHandler, which shows a toast on the main thread and releases the lock flag shared with
 * the save buttons. A result of 1 also stores the updated record locally and closes the screen.
 */
package com.brilavia.activity.message.modifyproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.IOwnMachineService;
import com.brilavia.business.impl.OwnMachineService;
import com.brilavia.model.OwnMachine;
import com.brilavia.protocol.model.Ownmachine;
import com.brilavia.protocol.service.IModifyMachineProtocol;
import com.brilavia.protocol.service.impl.ModifyMachineProtocol;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.adapter.BindableSpinnerAdapter;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;
import com.brilavia.utils.exception.DBOperatorException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;

import net.sqlcipher.database.SQLiteDatabase;

public class ModifyKeepMachineDetailAct extends BaseActivity {

	/**
	 * Picker-backed fields: kpconbt1 is the machine category, kpconbt2 the brand, kpconbt4 the
	 * tonnage class and kpconbt5 the purchase year; each shares its picker with the kpconimbt
	 * button of the same number.
	 */
	private Button btreturn, btsend, btclear, kpconbt1, kpconbt2, kpconbt4,
			kpconbt5;

	/**
	 * Free-text fields: kpconbt3 holds the machine type and kpconbt6 the comments; both are
	 * checked in checkData.
	 */
	private EditText kpconbt3, kpconbt6;

	private Button kpconimbt1, kpconimbt2, kpconimbt4, kpconimbt5;

	/**
	 * Working copy that setOwnMachine edits and that is saved locally on success; checkSame reads
	 * the unchanged original from the intent instead.
	 */
	OwnMachine ownMachine;

	/**
	 * Set when a save starts, and cleared in messageHandler or in the worker's default branch;
	 * while it is true, save clicks are ignored, so clicks start one request at a time.
	 */
	private boolean lock = false;

	/**
	 * Last code received by messageHandler: 0 failed, 1 succeeded, 2 validation failed, 3 record
	 * not found, 4 exception, 9 under evaluation, 11 record status no longer valid.
	 */
	private int errorState = 0;

	/**
	 * Raw code returned by modifyMachine, written by the worker thread.
	 */
	private int result = 0;
	UseSpinner us = new UseSpinner();
	UseSubString usesubstring;

	IOwnMachineService ownMachineService;

	/**
	 * Record id taken from the incoming record; used for the evaluation lookup, reapplied in
	 * setOwnMachine and passed to the local save.
	 */
	int createId;

	SQLiteDatabase db = null;

	private CProgressDialog proDialog;

	private ScrollView sv;

	/**
	 * Tonnage entries offered for the hydraulic category; stays null when strtontype has fewer
	 * than two entries or when no entry went into this list.
	 */
	String[] oilTons;

	/**
	 * Tonnage entries offered for the mini category; stays null under the same conditions as
	 * oilTons.
	 */
	String[] miniTons;

	/**
	 * Full strtontype list; it is replaced by a one-entry placeholder when reading it throws.
	 */
	String[] allTons;

	/**
	 * Category for which the tonnage picker was last bound; TonListener compares against it to
	 * decide whether the tonnage must be cleared and the picker rebound.
	 */
	String lastCategory = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_keepmachine_details);
		usesubstring = new UseSubString();
		// Works on a deep copy so the form's edits go to a separate object, while checkSame
		// rereads the baseline from the intent.
		ownMachine = copyOwnMachine((OwnMachine) getIntent().getSerializableExtra(
				"ownMachine"));
		ownMachineService = new OwnMachineService(this);
		createId = ownMachine.getCreateId();
		// 初始化吨级分类数据源
		initTonSource();
		initWidget();
		sv.setScrollbarFadingEnabled(true);
		// settext must run before initContent: initContent chooses the brand list from kpconbt1's
		// text, and settext also records lastCategory.
		settext();
		// A failure while building pickers is only logged, so the form still shows and setListener
		// still runs.
		try {
			initContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setListener();
	}

	/**
	 * Deep-copies by serializing to a byte array and reading it back; on any failure it logs and
	 * returns the same instance it was given.
	 */
	private OwnMachine copyOwnMachine(OwnMachine source) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(source);
			oos.close();
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(bos.toByteArray()));
			OwnMachine copy = (OwnMachine) ois.readObject();
			ois.close();
			return copy;
		} catch (Exception e) {
			e.printStackTrace();
			return source;
		}
	}

	private void initWidget() {
		btreturn = (Button) findViewById(R.id.kpreturn);
		btsend = (Button) findViewById(R.id.kpsave);
		btclear = (Button) findViewById(R.id.clearbt);
		kpconbt1 = (Button) findViewById(R.id.kpconbt1);
		kpconimbt1 = (Button) findViewById(R.id.kpconimbt1);
		kpconbt2 = (Button) findViewById(R.id.kpconbt2);
		kpconimbt2 = (Button) findViewById(R.id.kpconimbt2);
		kpconbt3 = (EditText) findViewById(R.id.kpconbt3);
		kpconbt4 = (Button) findViewById(R.id.kpconbt4);
		kpconimbt4 = (Button) findViewById(R.id.kpconimbt4);
		kpconbt5 = (Button) findViewById(R.id.kpconbt5);
		kpconimbt5 = (Button) findViewById(R.id.kpconimbt5);
		kpconbt6 = (EditText) findViewById(R.id.kpconbt6);
		sv = (ScrollView) findViewById(R.id.sv);
		// Only the comments field gets the filtering watcher.
		initEdtFilter();
	}

	private void initEdtFilter() {
		kpconbt6.addTextChangedListener(new TextWatcherWithFilter(kpconbt6));
	}

	/**
	 * Sorts strtontype entries into two ";"-joined strings, then splits them into arrays. An entry
	 * containing "..." or "没有数据" restarts both strings with that entry, so a placeholder becomes
	 * the first item of each list and drops anything collected before it. Example: ["...",
	 * "5t|10", "20t|30"] gives miniTons ["...", "5t|10"] and oilTons ["...", "20t|30"].
	 */
	private void initTonSource() {
		try {
			allTons = XmlData.getList(this, "strtontype");
			String mini = "";
			String oil = "";
			if (allTons != null && allTons.length > 1) {
				for (String tonlevel : allTons) {
					if (!TextUtils.isEmpty(tonlevel) && (tonlevel.contains("...")
							|| tonlevel.contains("没有数据"))) {
						mini = tonlevel + ";";
						oil = tonlevel + ";";
					} else if (!TextUtils.isEmpty(tonlevel)
							&& tonlevel.trim().equalsIgnoreCase("5t|10")
							| tonlevel.trim().equalsIgnoreCase("6t|1")) {
						// Reached for a non-empty entry equal to "5t|10" or "6t|1" (ignoring case
						// and surrounding spaces); the single | is grouped before && by
						// precedence, so the emptiness test guards both matches.
						mini += tonlevel + ";";
					} else {
						// Every other non-empty entry goes to the hydraulic list.
						if (!TextUtils.isEmpty(tonlevel)) {
							oil += tonlevel + ";";
						}
					}
				}
				// An array is assigned only when its string received an entry; split drops the
				// trailing empty piece left by the final ";".
				if (!TextUtils.isEmpty(mini) && mini.trim().contains(";")) {
					miniTons = mini.split(";");
				}
				if (!TextUtils.isEmpty(oil) && oil.trim().contains(";")) {
					oilTons = oil.split(";");
				}

			}
		} catch (Exception e) {
			// Any exception gives all three lists the same one-entry placeholder, so the pickers
			// still have something to show.
			allTons = new String[] { "没有数据，请操作更新选择列表" };
			miniTons = new String[] { "没有数据，请操作更新选择列表" };
			oilTons = new String[] { "没有数据，请操作更新选择列表" };
			e.printStackTrace();
		}
	}

	private void initContent() throws Exception {

		final Time mtime = new Time("GMT+8");
		mtime.setToNow();
		int year = mtime.year;
		// Builds the purchase years newest first: for current year Y the array has Y - 1978
		// entries, from Y down to 1979, because the last index Y - 1979 yields Y - (Y - 1979).
		final String[] stryear = new String[year - 1978];
		for (int n = 0; n < stryear.length; n++) {
			stryear[n] = String.valueOf(year--);
		}
		us.createPicker(this, kpconbt5, kpconimbt5, "购买时间", "", "确  定", stryear);
		// The category picker gets TonListener, which rebinds the brand and tonnage pickers each
		// time a category is picked.
		us.createPicker(this, kpconbt1, kpconimbt1, "机器类别", "", "确  定",
				XmlData.getList(this, "strMachineKind"), new TonListener());

		// The brand list follows the category that settext already displayed; any other value
		// makes the brand field only show a prompt to choose a category first.
		if (kpconbt1.getText().toString().equals("迷你挖掘机")) {
			us.createPicker(this, kpconbt2, kpconimbt2, "迷你挖掘机", "", "确  定",
					XmlData.getList(this, "strminiBrand"));
		} else if (kpconbt1.getText().toString().equals("油压挖掘机")) {
			us.createPicker(this, kpconbt2, kpconimbt2, "油压挖掘机", "", "确  定",
					XmlData.getList(this, "stroilBrand"));
		} else {
			kpconbt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Toast.makeText(ModifyKeepMachineDetailAct.this, "请先选择机器类别", Toast.LENGTH_SHORT).show();

				}
			});
		}
		// At start the tonnage picker offers the full strtontype list; TonListener narrows it to
		// miniTons or oilTons after a category change.
		us.createPicker(this, kpconbt4, kpconimbt4, "吨级分类", "", "确  定",
				XmlData.getList(this, "strtontype"));

	}

	private void settext() {

		// Converts the stored numeric codes to display text with returnKey over the matching list;
		// the brand is filled only for the two known categories, because the category decides
		// which brand list applies.
		kpconbt1.setText(usesubstring.returnKey(
				XmlData.getList(this, "strMachineKind"),
				String.valueOf(ownMachine.getProductType())));

		if (usesubstring.returnKey(XmlData.getList(this, "strMachineKind"),
				String.valueOf(ownMachine.getProductType())).equals("迷你挖掘机")) {
			kpconbt2.setText(usesubstring.returnKey(
					XmlData.getList(this, "strminiBrand"),
					String.valueOf(ownMachine.getMaker())));
		}
		if (usesubstring.returnKey(XmlData.getList(this, "strMachineKind"),
				String.valueOf(ownMachine.getProductType())).equals("油压挖掘机")) {
			kpconbt2.setText(usesubstring.returnKey(
					XmlData.getList(this, "stroilBrand"),
					String.valueOf(ownMachine.getMaker())));
		}
		kpconbt3.setText(ownMachine.getType());
		kpconbt4.setText(usesubstring.returnKey(
				XmlData.getList(this, "strtontype"),
				String.valueOf(ownMachine.getTonLevelType())));
		kpconbt5.setText(ownMachine.getPurchasedYear());
		kpconbt6.setText(ownMachine.getComments());
		// The loaded category counts as already bound, so picking it again keeps the loaded
		// tonnage.
		lastCategory = kpconbt1.getText().toString();
	}

	private void setListener() {
		btreturn.setOnClickListener(new btreturnOnClickListener());
		if (ActivityContainerApp.isReplaceVersion.get()) {// 如果是替换版本使用保存方法
			// Submits the same way as btsaveOnClickListener, but first checks the local evaluation
			// code through canUpdata.
			btsend.setOnClickListener(new btsaveOnClickListenerOFF());
		} else {
			btsend.setOnClickListener(new btsaveOnClickListener());
		}

		btclear.setOnClickListener(new btclearOnClickListener());
	}

	/**
	 * 检查保有机器现在的是否允许修改
	 * 
	 * @return
	 */
	private boolean canUpdata() {
		// Defaults to allowing the edit, including when the database cannot be opened.
		boolean flag = true;
		try {
			DatabaseHelper dbHelper = DatabaseHelper
					.getInstance(ModifyKeepMachineDetailAct.this);
			db = dbHelper.openDatabase(ModifyKeepMachineDetailAct.this);
		} catch (DBOperatorException e) {
			return flag;
		}

		// 判断保有机器的评价编号，是否允许修改
		String sql = "select Evaluate_Code  from t_OwnMachine_mapp where CreateId = "
				+ createId;
		Cursor cursor = db.rawQuery(sql, null);
		String[] strings = new String[cursor.getCount()];
		// moveToFirst followed by move(i) lands on row i, so every row's code is copied, though
		// only the first row is tested below.
		for (int i = 0; i < cursor.getCount(); i++) {
			if (cursor.moveToFirst()) {
				cursor.move(i);
				strings[i] = cursor.getString(0);
			}
		}
		cursor.close();
		if (db != null) {
			db = null;
		}
		// 如果评价号没有值允许修改
		if (strings != null && strings.length > 0 && strings[0] != null
				&& !strings[0].equals("")) {
			// A non-empty evaluation code on the first matching row blocks the edit; no rows, or a
			// null or empty code, leaves it allowed.
			flag = false;
		}
		return flag;
	}

	/**
	 * 检查数据是否改变
	 * 
	 * @return
	 */
	private boolean checkSame() {
		// Returns true when any field differs from the original intent record rather than from the
		// working copy, so a retry after a failed save still counts as a change even though
		// setOwnMachine already edited the copy.
		OwnMachine ownMachine = (OwnMachine) getIntent().getSerializableExtra(
				"ownMachine");

		UseSubString usesubstring = new UseSubString();

		// Fields are compared in form order and the first difference returns true; the brand is
		// compared only when the category is one of the two known kinds, using that kind's brand
		// list.
		if (!kpconbt1.getText().toString().equals(
				usesubstring.returnKey(
						XmlData.getList(ModifyKeepMachineDetailAct.this,
								"strMachineKind"),
						String.valueOf(ownMachine.getProductType())))) {
			return true;
		} else if (kpconbt1.getText().toString().trim().equals("迷你挖掘机")
				&& !kpconbt2.getText().toString().equals(
						usesubstring.returnKey(
								XmlData.getList(
										ModifyKeepMachineDetailAct.this,
										"strminiBrand"), String
										.valueOf(ownMachine.getMaker())))) {
			return true;
		} else if (kpconbt1.getText().toString().trim().equals("油压挖掘机")
				&& !kpconbt2.getText().toString().equals(
						usesubstring.returnKey(
								XmlData.getList(
										ModifyKeepMachineDetailAct.this,
										"stroilBrand"), String
										.valueOf(ownMachine.getMaker())))) {
			return true;
		} else if (!kpconbt3.getText().toString().equals(
				ownMachine.getType())) {
			return true;
		} else if (!kpconbt4.getText().toString().equals(
				usesubstring.returnKey(
						XmlData.getList(ModifyKeepMachineDetailAct.this,
								"strtontype"), String
								.valueOf(ownMachine.getTonLevelType())))) {
			return true;
		} else if (!kpconbt5.getText().toString().equals(
				ownMachine.getPurchasedYear())) {
			return true;
		} else if (!kpconbt6.getText().toString().equals(
				ownMachine.getComments())) {
			return true;
		}
		return false;
	}

	// 判断必填项内容是否为空
	private boolean checkData() {

		// Each check shows its own toast and returns false at the first failure, so the user sees
		// one problem at a time; "..." counts as no selection for the picker fields.
		if (kpconbt1.getText().toString().trim().equals("")
				|| kpconbt1.getText().toString().trim().equals("...")) {
			Toast.makeText(ModifyKeepMachineDetailAct.this, "请选择机器类别 ",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (kpconbt2.getText().toString().trim().equals("")
				|| kpconbt2.getText().toString().trim().equals("...")) {
			Toast.makeText(ModifyKeepMachineDetailAct.this, "请选择品牌 ",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (kpconbt3.getText().toString().trim().equals("")) {
			Toast.makeText(ModifyKeepMachineDetailAct.this, "请填写机种 ",
					Toast.LENGTH_SHORT).show();

			return false;
		} else if (kpconbt3.getText().toString().trim().length() != kpconbt3
				.getText().toString().trim().getBytes().length) {
			// Rejects any character that takes more than one byte in the platform default charset;
			// with UTF-8, "ab汉" has length 3 but 5 bytes and fails, while ASCII letters, digits
			// and punctuation pass.
			Toast.makeText(ModifyKeepMachineDetailAct.this, "机种名称只能由数字和英文组成",
					Toast.LENGTH_SHORT).show();
			return false;

		} else if (MyUtils.getLength(kpconbt3.getText().toString()) >= 84) {
			Toast.makeText(ModifyKeepMachineDetailAct.this, "机种过长 ",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (kpconbt4.getText().toString().trim().equals("")
				|| kpconbt4.getText().toString().trim().equals("...")) {
			Toast.makeText(ModifyKeepMachineDetailAct.this, "请选择吨级分类 ",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (kpconbt5.getText().toString().trim().equals("")) {
			Toast.makeText(ModifyKeepMachineDetailAct.this, "请选择购买时间 ",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (kpconbt6.getText().toString().length() > 1000) {
			// Comments are limited to 1000 characters by String.length, counted without trimming.
			Toast.makeText(ModifyKeepMachineDetailAct.this, "注释过长",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Carries the code in the message bundle to messageHandler, so the worker thread shows no
	 * toasts itself.
	 */
	private void doHandle(int errorState) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("errorState", errorState);
		message.setData(bundle);
		messageHandler.sendMessage(message);
	}

	/**
	 * Created in a field initializer, so it binds to the main thread's looper and handleMessage
	 * runs there.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			errorState = msg.getData().getInt("errorState");
			// The worker has usually dismissed the dialog already; dismissing it here also covers
			// the exception path, where only doHandle(4) is called.
			if (proDialog != null)
				proDialog.dismissPDialog();
			switch (errorState) {
			case 0:
				Toast.makeText(ModifyKeepMachineDetailAct.this, "修改失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(ModifyKeepMachineDetailAct.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ModifyKeepMachineDetailAct.this, "数据校验失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ModifyKeepMachineDetailAct.this,
						" 没有找到该客户的保有机器信息", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(ModifyKeepMachineDetailAct.this, "程序异常!",
						Toast.LENGTH_SHORT).show();
				break;
			case 9:
				Toast.makeText(ModifyKeepMachineDetailAct.this, "评估中请勿修改",
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				Toast.makeText(ModifyKeepMachineDetailAct.this, "保有机状态已失效",
						Toast.LENGTH_SHORT).show();
				break;

			}
			// Releasing the lock after every reported outcome, failures included, lets the user
			// save again.
			lock = false;

		}
	};

	/**
	 * Alternative category chooser built on an AlertDialog list. Choosing either known category
	 * clears the brand and rebinds the brand spinner; other choices leave the brand as it is. It
	 * never touches the tonnage list or lastCategory.
	 */
	private void createOldToNewDate() {
		// 创建Spinner单选列表的自定义适配器
		final BindableSpinnerAdapter<CharSequence> adapter = new BindableSpinnerAdapter<CharSequence>(
				ModifyKeepMachineDetailAct.this,
				android.R.layout.simple_spinner_dropdown_item, XmlData.getList(
						this, "strMachineKind"));

		View.OnClickListener ocl = new OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ModifyKeepMachineDetailAct.this);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UseSubString usesubstring = new UseSubString();
						// which is the row index in an adapter built from the same strMachineKind
						// list, so indexing that list yields the tapped entry.
						String result = usesubstring.valueItem(XmlData.getList(
								ModifyKeepMachineDetailAct.this,
								"strMachineKind")[which]);
						kpconbt1.setText(result);
						if (result.equals("迷你挖掘机")) {
							kpconbt2.setText("");
							us.createSpinner(ModifyKeepMachineDetailAct.this,
									kpconbt2, kpconimbt2, XmlData.getList(
											ModifyKeepMachineDetailAct.this,
											"strminiBrand"));
						} else if (result.equals("油压挖掘机")) {
							kpconbt2.setText("");
							us.createSpinner(ModifyKeepMachineDetailAct.this,
									kpconbt2, kpconimbt2, XmlData.getList(
											ModifyKeepMachineDetailAct.this,
											"stroilBrand"));
						}
					}
				};

				builder.setTitle("请选择");
				builder.setIcon(R.drawable.icon);
				builder.setAdapter(adapter, listener);
				builder.create().show();
			}
		};
		kpconbt1.setOnClickListener(ocl);
		kpconimbt1.setOnClickListener(ocl);
	}

	/**
	 * Sends the update off the main thread; run reads the activity's fields and ownMachine, not
	 * the ownmachine field, which the save listeners set to null.
	 */
	class modifyKeepMachineHandler implements Runnable {
		Ownmachine ownmachine = null;

		public modifyKeepMachineHandler(Ownmachine ownmachine) {
			this.ownmachine = ownmachine;
		}

		public void run() {
			try {
				IModifyMachineProtocol modifyMachineProtocol = new ModifyMachineProtocol();
				// Codes are parsed from the displayed text; if returnValue gives no number,
				// parseInt throws and the catch reports code 4.
				int machineKind = Integer.parseInt(usesubstring.returnValue(
						XmlData.getList(ModifyKeepMachineDetailAct.this,
								"strMachineKind"), kpconbt1.getText()
								.toString()));
				int machineMaker = getMakerCode();
				result = modifyMachineProtocol.modifyMachine(ownMachine
						.getCreateId(), machineKind, machineMaker, kpconbt3
						.getText().toString(), Integer.parseInt(usesubstring
						.returnValue(XmlData.getList(
								ModifyKeepMachineDetailAct.this, "strtontype"),
								kpconbt4.getText().toString())), kpconbt5
						.getText().toString(), kpconbt6.getText().toString());
				switch (result) {
				case 1:// 修改成功
					// ownMachine already holds the form values, because the save listener calls
					// setOwnMachine before starting this thread.
					ownMachineService.saveOwnMachineToLocal(ownMachine,
							createId);
					proDialog.dismissPDialog();
					doHandle(1);
					try {
						// The screen finishes 500 ms after the success message is posted.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
					break;

				case 2:// 数据校验失败
					proDialog.dismissPDialog();
					doHandle(2);
					break;
				case 3:// 没有找到该客户的保有机器信息
					proDialog.dismissPDialog();
					doHandle(3);
					break;
				case 9:// 评估中请勿修改
					proDialog.dismissPDialog();
					doHandle(9);
					break;
				case 11:// 保有机状态已失效
					proDialog.dismissPDialog();
					doHandle(11);
					break;
				case 0: // 修改失败
					proDialog.dismissPDialog();
					doHandle(0);
					break;

				// An unlisted code releases the lock here with no toast, unlike the listed codes,
				// whose lock messageHandler releases.
				default:
					proDialog.dismissPDialog();
					lock = false;
				}
			} catch (Exception e) {
				// Any exception, including one from the local save or from dismissPDialog, is
				// reported as code 4, and messageHandler then clears the lock.
				doHandle(4);
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back is consumed and only opens the exit confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event); // 传递用户交互事件给activity
		}
		return handled;
	}

	private void showExitDialog() {
		IphoneDialog.showCustomMessageQuit(ModifyKeepMachineDetailAct.this,
				"是否退出保有机器编辑画面");
	}

	class btreturnOnClickListener implements OnClickListener {
		public void onClick(View v) {
			showExitDialog();
		}
	}

	class btsaveOnClickListener implements OnClickListener {

		public void onClick(View v) {
			// When the lock is held the click is ignored silently. The lock is taken before the
			// dialog and the thread, and setOwnMachine runs on the main thread before the worker
			// reads ownMachine.
			if (lock == false) {
				// true means at least one field changed.
				if (checkSame()) {
					if (checkData()) {
						Ownmachine model = null;
						lock = true;
						proDialog = new CProgressDialog(
								ModifyKeepMachineDetailAct.this);
						proDialog.showPDialog();
						proDialog.setPDialogText("加载中,请稍候...");
						setOwnMachine();
						Thread thread = new Thread(
								new modifyKeepMachineHandler(model));
						thread.start();
					}
				} else
					Toast.makeText(ModifyKeepMachineDetailAct.this,
							"数据未改变,不做修改", Toast.LENGTH_SHORT).show();
			}

		}
	}

	class btsaveOnClickListenerOFF implements OnClickListener {

		public void onClick(View v) {
			// 判断可否保存
			if (!canUpdata()) {
				// This check runs before the lock test, so it queries the database even while a
				// save is in flight.
				Toast.makeText(ModifyKeepMachineDetailAct.this, "保有机状态不允许修改",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (lock == false) {
				if (checkSame()) {
					if (checkData()) {
						Ownmachine model = null;
						lock = true;
						proDialog = new CProgressDialog(
								ModifyKeepMachineDetailAct.this);
						proDialog.showPDialog();
						proDialog.setPDialogText("加载中,请稍候...");
						setOwnMachine();
						Thread thread = new Thread(
								new modifyKeepMachineHandler(model));
						thread.start();
					}
				} else
					Toast.makeText(ModifyKeepMachineDetailAct.this,
							"数据未改变,不做修改", Toast.LENGTH_SHORT).show();
			}

		}
	}

	class btclearOnClickListener implements OnClickListener {

		public void onClick(View v) {
			// Only the texts are cleared; the pickers stay bound and lastCategory is unchanged,
			// and the empty required fields then fail checkData.
			kpconbt1.setText("");
			kpconbt2.setText("");
			kpconbt3.setText("");
			kpconbt4.setText("");
			kpconbt5.setText("");
			kpconbt6.setText("");
		}
	}

	class TonListener implements SelectorListenter {
		/**
		 * The brand is cleared on every pick. For either known category the brand picker is
		 * rebound with that category's list, and the tonnage is cleared and its picker rebound
		 * with miniTons or oilTons only when the category differs from lastCategory. Example: when
		 * 油压挖掘机 was loaded, picking 迷你挖掘机 clears the tonnage and offers miniTons, while picking
		 * 油压挖掘机 again keeps the loaded tonnage. Any other category leaves lastCategory and the
		 * tonnage picker alone.
		 */
		public void selectItem(LLDictionary source, int index) {
			kpconbt2.setText("");
			if (source.getValue()[index].equals("迷你挖掘机")) {
				us.createPicker(ModifyKeepMachineDetailAct.this, kpconbt2,
						kpconimbt2, source.getValue()[index], "", "确  定",
						XmlData
								.getList(ModifyKeepMachineDetailAct.this,
										"strminiBrand"));
				if (TextUtils.isEmpty(lastCategory)
						|| !TextUtils.equals(lastCategory, "迷你挖掘机")) {
					kpconbt4.setText("");
					us.createPicker(ModifyKeepMachineDetailAct.this, kpconbt4,
							kpconimbt4, "吨级分类", "", "确  定", miniTons);
				}
				lastCategory = "迷你挖掘机";

			} else if (source.getValue()[index].equals("油压挖掘机")) {
				us.createPicker(ModifyKeepMachineDetailAct.this, kpconbt2,
						kpconimbt2, source.getValue()[index], "", "确  定",
						XmlData.getList(ModifyKeepMachineDetailAct.this,
								"stroilBrand"));
				if (TextUtils.isEmpty(lastCategory)
						|| !TextUtils.equals(lastCategory, "油压挖掘机")) {
					kpconbt4.setText("");
					us.createPicker(ModifyKeepMachineDetailAct.this, kpconbt4,
							kpconimbt4, "吨级分类", "", "确  定", oilTons);
				}
				lastCategory = "油压挖掘机";
			} else {
				kpconbt2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Toast.makeText(ModifyKeepMachineDetailAct.this, "请先选择机器类别", Toast.LENGTH_SHORT).show();

					}
				});
			}
		}
	}

	private OwnMachine setOwnMachine() {
		final Time mtime = new Time("GMT+8");
		mtime.setToNow();
		// Setting the time to now in GMT+8 and converting it to epoch millis gives the current
		// instant; SimpleDateFormat then formats it in the device's default time zone.
		long nowlong = mtime.toMillis(false);
		String date = "yyyy-MM-dd HH:mm:ss";

		SimpleDateFormat sdf = new SimpleDateFormat(date);
		String nowTime = sdf.format(nowlong);

		ownMachine.setCreateId(createId);// 创建id
		ownMachine.setModifyDate(MyUtils.dateFormat(date, nowTime));// 最后更新日期
		// Codes are parsed back from the displayed text on the main thread, so text that maps to
		// no number throws here, outside the worker's catch.
		ownMachine.setProductType(Short.parseShort(usesubstring.returnValue(
				XmlData.getList(this, "strMachineKind"), kpconbt1.getText()
						.toString().trim())));// 机器类别

		ownMachine.setMaker(getMakerCode());

		ownMachine.setType(kpconbt3.getText().toString().trim());// 机种
		ownMachine.setTonLevelType(Short.parseShort(usesubstring.returnValue(
				XmlData.getList(this, "strtontype"), kpconbt4.getText()
						.toString())));// 吨级分类
		ownMachine.setPurchasedYear(kpconbt5.getText().toString());// 购入时间(年份)
		// Double quotes become spaces only in the stored record; the worker sends the raw field
		// text.
		ownMachine.setComments(kpconbt6.getText().toString().replaceAll("\"",
				" "));// 备注
		return ownMachine;
	}

	/**
	 * Chooses the brand list by the trimmed category text and parses the brand's code from it; any
	 * other category yields 0.
	 */
	private short getMakerCode() {
		return TextUtils.equals(kpconbt1.getText().toString().trim(), "迷你挖掘机") ? Short
				.parseShort(usesubstring.returnValue(XmlData.getList(this,
						"strminiBrand"), kpconbt2.getText().toString()))
				: TextUtils.equals(kpconbt1.getText().toString().trim(),
						"油压挖掘机") ? Short.parseShort(usesubstring
						.returnValue(XmlData.getList(this, "stroilBrand"),
								kpconbt2.getText().toString())) : 0;
	}
}
