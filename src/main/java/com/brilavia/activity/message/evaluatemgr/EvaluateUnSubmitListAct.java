/*
 * Shows the list of unsubmitted evaluation drafts and lets the user open one for editing or delete
 * several at once. On each start, a worker thread asks EvlModifyInfoListService for a fresh
 * UnSubmitEvlAdapter and reports the outcome to handler, which binds the list and updates the
 * count label and the empty hint. Deletion takes two steps. The delete button gathers the flagged
 * items into delListEvlID and opens a confirmation dialog that holds delhandler. delhandler
 * deletes on a worker thread and reports to delrtnhandler, which reloads the list. The select-all
 * and invert radio buttons change each item's delete flag in place, and onDestroy closes the
 * static cursor and the service's database.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.impl.EvlModifyInfoListService;
import com.brilavia.business.impl.UnSubmitEvlAdapter;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.dialog.PopWindow;
import com.brilavia.utils.component.dialog.PopWindow_EvlUnSubmit;

import java.util.Iterator;
import java.util.List;

/**
 * 评估草稿列表Activity
 */
public class EvaluateUnSubmitListAct extends BaseActivity
{
	public static String TYPEFLAG = "全部";
	public static String TIMEFLAG = "30天内";
	/**
	 * initStaticDate fills these with SQL comparison fragments on t.Create_Date. Because they are
	 * static, each instance overwrites them in onCreate, and they stay set after the activity
	 * ends.
	 */
	public static String WEEK_ONE = "";
	public static String WEEK_TWO = "";
	public static String MONTH_ONE = "";
	public static String DAYS_ALL = ""; // 45天内
	public static String week = "";
	public static String type = "";
	/**
	 * Shared by all instances; this class only closes it in onDestroy, and only when it is set and
	 * still open.
	 */
	public static Cursor cursor;
	/**
	 * Created again in each onCreate; the back key and the return button dismiss it.
	 */
	public static PopWindow_EvlUnSubmit pw;
	private Context context; // 上下文
	private TextView tvNoInfo; // 没有评估单记录提示
	private TextView tv_list_cnt; // 列表记录数
	private ListView lvEvaluate; // 评估单ListView
	/**
	 * Static record count, set after each load or delete and shown in tv_list_cnt.
	 */
	public static int count;
	private String mcTypes[];
	/**
	 * Ids chosen for deletion, held as a quoted, comma-separated list such as " 'A' , 'B' ".
	 * getDelEvlCodeList builds it and delhandler's worker thread reads it.
	 */
	public String delListEvlID; // 进行删除的评估单ID列表
	/**
	 * Passed along when a draft is opened in EvaluateCreateMainAct.
	 */
	private final int reqCode = 90;
	private CProgressDialog proDialog;
	private EvlModifyInfoListService evlModifyInfoListService; // 评估单信息业务类
	/**
	 * Starts this screen with the caller's name under the "from" extra.
	 */
	public static void actionStart(Context context, String from)
	{
		Intent intent = new Intent(context, EvaluateUnSubmitListAct.class);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	/**
	 * Copied once when the instance is constructed, before onCreate, and passed to every
	 * getUnSubmitAdapter call.
	 */
	private String evlMode = new String(ActivityContainerApp.EvlMode.get());
	private Button btnReturn; // 返回
	private Button btnSearch; // 搜索
	private Button btnDelEvls; // 删除
	private RadioGroup selectGroups;
	public RadioButton rbtnAll;
	public RadioButton rbtnOpz;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluate_unsubmit_list_act);
		context = this;
		evlModifyInfoListService = new EvlModifyInfoListService(this);
		proDialog = new CProgressDialog(context);
		// Starts with no ids marked, so delhandler does nothing until getDelEvlCodeList finds
		// flagged items.
		delListEvlID = "";
		getIntent();
		initStaticDate();
		initViews();
		listenerEvent();
		setListItemListener();
		// A null or empty result skips the rewrite below, and the popup is then built with that
		// value.
		mcTypes = XmlData.getList(context, "strMachineKind");
		if (null != mcTypes && mcTypes.length > 0)
		{
			if(mcTypes[0].contains("..."))	// "..." 用来标识“全部”所有大类
			{
				mcTypes[0]=mcTypes[0].replace("...", "全部");
			}
		}
		// Built after the first entry is rewritten, so the popup lists 全部 in place of "...".
		pw = new PopWindow_EvlUnSubmit(this, mcTypes);
	}

	@Override
	public void onStart()
	{

		// Runs on every start, including return from the draft editor, so the list shows edits
		// made there; handler closes this dialog.
		proDialog.showPDialog();
		proDialog.setPDialogText("获取数据中,请稍候...");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					evlAdapter = evlModifyInfoListService.getUnSubmitAdapter(evlMode);
					// Success and failure both go to handler under the key setContent, so any
					// exception while loading ends on the "no data" path.
					HandlerUtils.sendMessage(handler, "setContent", true);
				} catch (Exception e)
				{
					HandlerUtils.sendMessage(handler, "setContent", false);
				}
			}
		}).start();
		super.onStart();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			if (proDialog != null)
			{
				proDialog.dismissPDialog();
			}
			// On failure the toast and empty hint are shown and the current list binding is left
			// as it was.
			if (!msg.getData().getBoolean("setContent"))
			{
				Toast.makeText(EvaluateUnSubmitListAct.this, "没有相关数据!",
						Toast.LENGTH_SHORT).show();
				tvNoInfo.setVisibility(View.VISIBLE);
			} else
			{
				if (evlAdapter != null)
				{
					evlAdapter.notifyDataSetChanged();
				}
				lvEvaluate.setAdapter(evlAdapter);
				// A null adapter counts as zero; for example, three drafts give the label "(3)"
				// and hide tvNoInfo.
				count = (evlAdapter == null ? 0 : evlAdapter.getCount());
				tv_list_cnt.setText("(" + String.valueOf(count) + ")");
				if (count > 0)
				{
					tvNoInfo.setVisibility(View.GONE);
				} else
				{
					tvNoInfo.setVisibility(View.VISIBLE);
				}
			}
			// Both radio buttons are cleared after each reload, so the new list starts with
			// neither selection mode shown.
			rbtnAll.setChecked(false);
			rbtnOpz.setChecked(false);	
			super.handleMessage(msg);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler delhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Deletion runs only when getDelEvlCodeList left at least one id; the message content
			// is not read.
			if (!TextUtils.isEmpty(delListEvlID))
			{
				proDialog.showPDialog();
				proDialog.setPDialogText("获取数据中,请稍候...");
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// The whole quoted id list goes to delEvlInfos in one call, and the
						// boolean result is forwarded to delrtnhandler under succ.
						boolean rtn = evlModifyInfoListService
								.delEvlInfos(delListEvlID);
						if (rtn)
						{
							HandlerUtils.sendMessage(delrtnhandler, "succ", true);
						} else
						{
							HandlerUtils
									.sendMessage(delrtnhandler, "succ", false);
						}
					}
				}).start();
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler delrtnhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (proDialog != null)
			{
				proDialog.dismissPDialog();
			}
			// On failure the list stays as it was and only the toast is shown.
			if (!msg.getData().getBoolean("succ"))
			{
				Toast.makeText(EvaluateUnSubmitListAct.this, "删除失败",
						Toast.LENGTH_SHORT).show();
			} else
			{
				// On success the list is reloaded directly in this handler rather than on a
				// worker, then the count and empty hint are refreshed the same way handler does
				// it.
				evlAdapter = evlModifyInfoListService
						.getUnSubmitAdapter(evlMode);
				lvEvaluate.setAdapter(evlAdapter);
				if (evlAdapter != null)
				{
					evlAdapter.notifyDataSetChanged();
				}
				count = (evlAdapter == null ? 0 : evlAdapter.getCount());
				tv_list_cnt.setText("(" + String.valueOf(count) + ")");
				if (count > 0)
				{
					tvNoInfo.setVisibility(View.GONE);
				} else
				{
					tvNoInfo.setVisibility(View.VISIBLE);
				}
				Toast.makeText(EvaluateUnSubmitListAct.this, "删除成功",
						Toast.LENGTH_SHORT).show();
			}
			rbtnAll.setChecked(false);
			rbtnOpz.setChecked(false);
			super.handleMessage(msg);
		}
	};

	/**
	 * Any message sent here reloads the list the same way onStart does; the message content is
	 * ignored and results go to handler.
	 */
	@SuppressLint("HandlerLeak")
	public Handler searchhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			proDialog.showPDialog();
			proDialog.setPDialogText("获取数据中,请稍候...");
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						evlAdapter = evlModifyInfoListService
								.getUnSubmitAdapter(evlMode);
						HandlerUtils.sendMessage(handler, "setContent", true);
					} catch (Exception e)
					{
						HandlerUtils.sendMessage(handler, "setContent", false);
					}
				}
			}).start();
		}
	};
	/**
	 * Written by worker threads and by delrtnhandler, and read by handler and the radio and item
	 * listeners; null until the first load returns.
	 */
	private UnSubmitEvlAdapter evlAdapter;

	@Override
	protected void onDestroy()
	{
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		if (evlModifyInfoListService != null)
		{
			evlModifyInfoListService.dbClose();
		}
		super.onDestroy();
	}

	/**
	 * 周 月内时间段
	 */
	private void initStaticDate()
	{
		// Each fragment compares t.Create_Date, as a quoted string literal, with
		// DateUtils.BeforeNow for 7, 14, 30 and 45 days.
		WEEK_ONE = " t.Create_Date >= '" + DateUtils.BeforeNow(7) + "' ";
		WEEK_TWO = " t.Create_Date >= '" + DateUtils.BeforeNow(14) + "' ";
		MONTH_ONE = " t.Create_Date >= '" + DateUtils.BeforeNow(30) + "' ";
		DAYS_ALL = " t.Create_Date >= '" + DateUtils.BeforeNow(45) + "' ";
	}

	private void initViews()
	{
		btnReturn = (Button) findViewById(R.id.return_btn);
		btnSearch = (Button) findViewById(R.id.query_btn);
		btnDelEvls = (Button) findViewById(R.id.btn_del_evls);
		lvEvaluate = (ListView) findViewById(R.id.lv_unsubmit_evaluate);
		tvNoInfo = (TextView) findViewById(R.id.tv_no_info);
		tv_list_cnt = (TextView) findViewById(R.id.tv_list_cnt);
		lvEvaluate.setScrollbarFadingEnabled(true);
		lvEvaluate.setFocusable(true);
		selectGroups = (RadioGroup) findViewById(R.id.rg_select_del_evls);
		rbtnAll = (RadioButton) findViewById(R.id.rbtn_select_all);
		rbtnOpz = (RadioButton) findViewById(R.id.rbtn_select_opposite);
	}

	private void listenerEvent()
	{
		btnSearch.setOnClickListener(new pupopWindowButtonOnClickListener());
		btnReturn.setOnClickListener(new returnButtonOnClickListener());
		btnDelEvls.setOnClickListener(new delButtonOnClickListener());
		selectGroups.setOnCheckedChangeListener(new selectRGOnCheckedChangeListener());
	}

	private void setListItemListener()
	{
		lvEvaluate.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Ignores rapid repeat taps so the editor is not opened twice.
				if(DateUtils.isFastDoubleClick()) return;
				UnSubmitEvlAdapter adapter = (UnSubmitEvlAdapter) parent
						.getAdapter();
				EvaluateInfoEntity eie = adapter.getItem(position);
				// An expired draft is not opened; only a toast is shown.
				boolean isOutDate = eie.isOutOfDate();
				if (!isOutDate)
				{
					String from = "EvaluateUnSubmitListAct";
					// The draft's delete flag is cleared before it is handed to
					// EvaluateCreateMainAct with mode 3 and reqCode, so an item opened for editing
					// is no longer marked for deletion.
					eie.setDelFlag(0);
					EvaluateCreateMainAct.actionStart(context, eie, from, 3,
							reqCode);
				} else
				{
					Toast.makeText(EvaluateUnSubmitListAct.this,
							"评估单已过期失效", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 获取界面刷新数据
	 */
	public void updEvlList()
	{
		// Same load as onStart but without showing the progress dialog; handler still dismisses
		// the dialog if it happens to be showing.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					evlAdapter = evlModifyInfoListService
							.getUnSubmitAdapter(evlMode);
					HandlerUtils.sendMessage(handler, "setContent", true);
				} catch (Exception e)
				{
					HandlerUtils.sendMessage(handler, "setContent", false);
				}
			}
		}).start();
	}

	/**
	 * Walks the list once and collects items whose delete flag is 1. It returns their codes, one
	 * per line, for the confirmation dialog and, as a side effect, rebuilds delListEvlID. For
	 * example, flagged ids A and B with codes X and an empty code give "X \n空单号 \n" and " 'A' ,
	 * 'B' ". A null or empty list, or one with nothing flagged, returns an empty string and leaves
	 * delListEvlID empty.
	 */
	private String getDelEvlCodeList(List<EvaluateInfoEntity> list)
	{
		StringBuffer sbuffer = new StringBuffer();
		delListEvlID = "";
		if (list != null && list.size() > 0)
		{
			Iterator<EvaluateInfoEntity> ieie = list.iterator();
			EvaluateInfoEntity eie;
			while (ieie.hasNext())
			{
				eie = ieie.next();
				if (1 == eie.getDelFlag())
				{
					String evlId = eie.getEvlId();
					String evlCode = eie.getEvlCode();
					if (TextUtils.isEmpty(evlCode))
					{
						evlCode = "空单号";
					}
					sbuffer.append(evlCode).append(" \n");
					delListEvlID += " '" + evlId + "' ,";
				}
			}
			// Removes the trailing comma left by the loop; each entry starts with a space, so the
			// last comma is never at index 0.
			if (!TextUtils.isEmpty(delListEvlID)
					&& delListEvlID.lastIndexOf(",") > 0)
			{
				delListEvlID = delListEvlID.substring(0,
						delListEvlID.lastIndexOf(","));
			}
		}
		return sbuffer.toString();
	}

	/**
	 * true marks every item; false inverts each flag, turning 1 into 0 and any other value into 1.
	 * The adapter's own list is changed in place, so callers must notify the adapter before the
	 * rows redraw.
	 */
	private void setEvlItemDelFlag(boolean isAll)
	{
		if (evlAdapter != null && evlAdapter.getList() != null
				&& evlAdapter.getList().size() > 0)
		{
			List<EvaluateInfoEntity> eies = evlAdapter.getList();
			Iterator<EvaluateInfoEntity> ieie = eies.iterator();
			EvaluateInfoEntity eie;
			if (isAll)
			{
				while (ieie.hasNext())
				{
					eie = ieie.next();
					eie.setDelFlag(1);
				}
			} else
			{
				while (ieie.hasNext())
				{
					eie = ieie.next();
					eie.setDelFlag(1 == eie.getDelFlag() ? 0 : 1);
				}
			}
		}
	}

	private void reBack()
	{
		// 返回操作
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			// While PopWindow.POPWINDOWFLAG is set, back dismisses pw instead of finishing the
			// screen.
			if (PopWindow.POPWINDOWFLAG)
			{
				pw.dismiss();
			} else
			{
				reBack();
			}
			// Consumes the back key-down in both branches, so the default back handling never runs
			// for it.
			return true;
		} else if ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
				&& (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			Toast.makeText(this, "无法使用搜索按键", Toast.LENGTH_SHORT)
					.show();
			return true;
		} else
		{
			return super.dispatchKeyEvent(event);
		}
	}

	class pupopWindowButtonOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(DateUtils.isFastDoubleClick()) return;
			pw.ShowWin(this);
		}
	}

	class returnButtonOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(DateUtils.isFastDoubleClick()) return;
			// The popup is dismissed before finishing so it does not stay attached to a closing
			// window.
			pw.dismiss();
			reBack();
		}
	}

	class delButtonOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(DateUtils.isFastDoubleClick()) return;
			// Reads the list from the adapter bound to the ListView, so flags set by the radio
			// buttons are included. With no adapter bound, the result is empty and the prompt
			// toast appears.
			String delListStr = getDelEvlCodeList(lvEvaluate.getAdapter() == null ? null
					: ((UnSubmitEvlAdapter) lvEvaluate.getAdapter()).getList());
			if (!TextUtils.isEmpty(delListStr))
			{
				// The dialog is given delhandler; deletion starts only when that handler receives
				// a message.
				IphoneDialog.showDelEvlsMessage(context, delListStr,
						delhandler);
			} else
			{
				Toast.makeText(context, "请勾选需要删除的评估单", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	class selectRGOnCheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Each case acts only when its button is now checked, so unchecking a button leaves
			// the flags alone.
			switch (checkedId)
			{
			case R.id.rbtn_select_all:
				if (rbtnAll.isChecked())
				{
					setEvlItemDelFlag(true);
					if (evlAdapter != null) evlAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.rbtn_select_opposite:
				if (rbtnOpz.isChecked())
				{
					setEvlItemDelFlag(false);
					if (evlAdapter != null) evlAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

	}
}
