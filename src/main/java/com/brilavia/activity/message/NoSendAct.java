/*
 * Lists the locally stored visit and customer records that have not been sent, shows their total,
 * and opens the matching editor when a row is tapped. loadActivity creates a fresh NoSendService,
 * refreshes the count and rebinds the list. It runs on create, on restart, after an editor returns
 * and after each deletion. The tap and long-press listeners share the listItems and item fields. A
 * long press offers deletion of one row or of every row. The Back key and the return button
 * replace the parent group's container content with MessageAct.
 */
package com.brilavia.activity.message;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.main.MessageAct;
import com.brilavia.activity.message.addproject.AddCustomerAct;
import com.brilavia.activity.message.addproject.AddVisitAct;
import com.brilavia.business.impl.CustomerRelationService;
import com.brilavia.business.impl.NoSendService;
import com.brilavia.business.impl.OwnMachineService;
import com.brilavia.model.Customer;
import com.brilavia.model.CustomerRelation;
import com.brilavia.model.OwnMachine;
import com.brilavia.model.Purchase;
import com.brilavia.model.Visit;
import com.brilavia.protocol.model.SiteEntity;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.DelDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 未发送信息界面逻辑
 */
public class NoSendAct extends BaseActivity
{
	/** The button. */
	private Button returnbutton;

	/** The container. */
	LinearLayout container;

	/**
	 * Shows the total that getcount reads from the service bundle under the key "all".
	 */
	private TextView countAll;
	private ListView listview;
	/**
	 * Rows loaded from the service, each a map with the keys id, createId, type, name, date and
	 * image. It is replaced only when a load succeeds, so a failed load keeps the previous rows.
	 */
	private ArrayList<HashMap<String, Object>> listItems = null;
	/**
	 * Row most recently tapped or long-pressed, read later by the delete dialog's OK handler.
	 */
	HashMap<String, Object> item = null;

	/**
	 * Recreated on every loadActivity call.
	 */
	private NoSendService noSendService = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.message_nosend);

		countAll = (TextView) this.findViewById(R.id.nosend_count_all_tv);

		returnbutton = (Button) this.findViewById(R.id.nosend_returnbt);
		returnbutton.requestFocus();
		returnbutton.setOnClickListener(new returnButtonOnClickListener());

		// Looks the container up in the parent's window, so this activity must run inside a parent
		// whose layout has messagegroup; reBack later fills this container.
		container = (LinearLayout) getParent().getWindow().findViewById(
				R.id.messagegroup);

		listview = (ListView) findViewById(R.id.nosend_list);

		loadActivity();

		setListItemLongListener();

	}

	/**
	 * 子界面返回后重新加载列表
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads whatever the result code is, so changes made in AddVisitAct or AddCustomerAct
		// appear in the list and the count.
		loadActivity();

	}

	/**
	 * 显示未发送信息总数
	 */
	private void getcount()
	{
		Bundle bundle = noSendService.getcount();
		// A null bundle leaves the previously shown count unchanged.
		if (bundle != null)
		{
			countAll.setText(bundle.getString("all"));
		}

	}

	/**
	 * <p>
	 * 功能描述: 初始化模块及其子活动
	 * </p>
	 */
	private void loadActivity()
	{
		noSendService = new NoSendService(this);

		getcount();
		ArrayList<HashMap<String, Object>> loadedItems = noSendService.getlistItem();

		// Null means the query failed, so a busy message is shown and the old adapter and rows
		// stay in place. An empty list instead means there is simply nothing unsent.
		if (loadedItems == null)
		{
			Toast.makeText(this, "数据库正忙,请稍候重试!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			listItems = loadedItems;
			// Each key in the from-array fills the view id at the same index, so name goes to the
			// name text view and image goes to the image view.
			SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItems,
					R.layout.message_history_item, new String[]
					{ "name", "type", "date", "image" }, new int[]
					{ R.id.history_item_name_tv, R.id.history_item_type_tv,
							R.id.history_item_date_tv, R.id.history_item_image });

			listview.setAdapter(listItemAdapter);
			if (listItems.isEmpty())
				Toast.makeText(this, "没有相关数据!", Toast.LENGTH_SHORT).show();

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int postion, long id)
				{
					// The position indexes listItems, the same list the adapter is bound to.
					item = listItems.get(postion);
					// The id and createId are stored as strings, and parseInt throws if either is
					// not numeric.
					int tempId = Integer.parseInt((String) item.get("id"));
					int createId = Integer.parseInt((String) item
							.get("createId"));

					// Rows of the visit type open the visit editor, and every other type is
					// treated as a customer.
					if (item.get("type").equals("拜访"))
					{
						Visit visit = noSendService.getVisit(tempId);

						SiteEntity siteEntity = new SiteEntity();

						siteEntity = noSendService.getSiteEntity(tempId);

						if (visit != null)
						{
							Bundle b = new Bundle();
							Bundle bundle = new Bundle();
							Bundle data_address_photo = new Bundle();

							b.putSerializable("visit", visit);

							data_address_photo.putSerializable("siteEntity",
									siteEntity);

							// A non-zero pId or pCreateId means the visit is bound to a purchase.
							// When both are zero, data_buy is sent as an empty bundle.
							if (visit.getpId() != 0 || visit.getpCreateId() != 0)
							{
								Purchase purchase = noSendService.getBUY(visit
										.getpId(), visit.getpCreateId());
								if (purchase != null)
								{
									// A negative purchase id marks a bound purchase that no longer
									// exists, so the editor is not opened.
									if (purchase.getId() < 0)
									{
										Toast
												.makeText(NoSendAct.this,
														"绑定的预购信息已不存在，请删除后重建预购拜访信息。",
														Toast.LENGTH_SHORT)
												.show();
										return;
									}

									bundle.putSerializable("purchase", purchase);
								}
								else
								{
									Toast.makeText(NoSendAct.this, "数据库正忙,请稍候重试!",
											Toast.LENGTH_SHORT).show();
									return;
								}
							}

							Intent intent = new Intent(NoSendAct.this,
									AddVisitAct.class);
							// Tells AddVisitAct that it was opened from this unsent list.
							intent.putExtra("which", "nosend");
							intent.putExtra("data_visit", b);
							intent.putExtra("data_buy", bundle);
							intent.putExtra("data_address_photo",
									data_address_photo);
							// Request code 1, and onActivityResult reloads the list for any
							// result.
							startActivityForResult(intent, 1);
						}
						else
						{
							Toast.makeText(NoSendAct.this, "数据库正忙,请稍候重试!",
									Toast.LENGTH_SHORT).show();
						}

					}
					else
					{
						Customer customer = noSendService
								.getCustomer(tempId);

						if (customer != null)
						{
							Bundle bundle = new Bundle();
							bundle.putSerializable("customer", customer);

							// 获取我的客户机器数据
							List<OwnMachine> ownMachines = null;
							OwnMachineService ownMachineService = new OwnMachineService(
									NoSendAct.this);
							// Machines and relations are looked up by customer.getId(), not by the
							// row's id.
							ownMachines = ownMachineService
									.getOwnMachineData(customer.getId());
							if (ownMachines == null)
							{
								Toast.makeText(NoSendAct.this, "数据库正忙,请稍候重试!",
										Toast.LENGTH_SHORT).show();
								return;
							}

							// The cast succeeds only if the list returned at runtime implements
							// Serializable, as ArrayList does; otherwise it throws
							// ClassCastException.
							bundle.putSerializable("ownMachines",
									(Serializable) ownMachines);

							// 获取关系人
							List<CustomerRelation> customerRelations = null;
							CustomerRelationService customerRelationService = new CustomerRelationService(
									NoSendAct.this);
							customerRelations = customerRelationService
									.getCustomerRelationsData(customer.getId());
							if (customerRelations == null)
							{
								Toast.makeText(NoSendAct.this, "数据库正忙,请稍候重试!",
										Toast.LENGTH_SHORT).show();
								return;
							}

							bundle.putSerializable("customerrelations",
									(Serializable) customerRelations);

							Intent intent = new Intent(NoSendAct.this,
									AddCustomerAct.class);
							intent.putExtra("data_customer", bundle);
							startActivityForResult(intent, 1);
						}
						else
						{
							Toast.makeText(NoSendAct.this, "数据库正忙,请稍候重试!",
									Toast.LENGTH_SHORT).show();
						}

					}

				}
			});

		}
		
	}

	/**
	 * ReBack()
	 * <p>
	 * 功能描述:根据消息中心返回主界面
	 * </p>
	 */
	private void reBack()
	{
		// Clears the container before the group destroys its hosted activities, this one included,
		// and then starts MessageAct under the id "message".
		container.removeAllViews();
		// 销毁所有子菜单;
		LocalActivityManager manager = ((ActivityGroup) getParent())
				.getLocalActivityManager();

		Intent intent = new Intent(this, MessageAct.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		manager.removeAllActivities();
		Window w = manager.startActivity("message", intent);
		container.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		// Places the new window's decor view in the container with a slide-in animation.
		container.addView(w.getDecorView());

	}

	private void setListItemLongListener()
	{
		listview
				.setOnItemLongClickListener(new ListView.OnItemLongClickListener()
				{

					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View view, int position, long id)
					{
						item = listItems.get(position);
						// The dialog is built on the parent activity because this activity is
						// hosted inside the group.
						final DelDialog delDialog = new DelDialog(getParent());
						delDialog
								.setOKButtonOnClickListener(new View.OnClickListener()
								{

									@Override
									public void onClick(View v)
									{
										// Selection 0 deletes the chosen row, and selection 1
										// deletes all unsent records. Any other selection does
										// nothing and leaves the dialog open.
										switch (delDialog.getSelect())
										{
											case 0:
												int tempId = Integer
														.parseInt((String) item
																.get("id"));

												if (item.get("type")
														.equals("拜访"))
												{
													Visit visit = noSendService
															.getVisit(tempId);
													noSendService
															.delvisit(
																	tempId,
																	visit);
												}
												else
												{
													Customer customer = noSendService
															.getCustomer(tempId);

													noSendService
															.delcustmer(
																	tempId,
																	customer);
												}
												// Reloading refreshes both the count and the list
												// after the deletion.
												loadActivity();
												delDialog.dismiss();
												break;
											case 1:
												noSendService.delAll();
												loadActivity();
												delDialog.dismiss();
												break;
											case 2:
												break;
										}
									}
								});

						delDialog.setRadioFirstText("删除当前选中信息");
						delDialog.setRadioSecondText("删除全部信息");
						delDialog.setTitleText("请选择删除内容");
						delDialog.show();
						// Returning true consumes the long press, so the item click listener does
						// not also fire.
						return true;
					}

				});

	}

	@Override
	protected void onRestart()
	{

		super.onRestart();
		loadActivity();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean b;
		// Only the key-down event is handled here; the matching key-up event still goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			b = true;
			reBack();
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			b = true;
			// The toast uses the parent's context, as the dialog does.
			Toast.makeText(this.getParent(), "无法使用搜索按键", 1000).show();

		}
		else
		{
			b = super.dispatchKeyEvent(event);
		}
		return b;

	}

	/**
	 * <p>
	 * 功能描述:返回监听
	 * </p>
	 */
	class returnButtonOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{

			// Does the same as the Back key in dispatchKeyEvent.
			reBack();

		}

	}

}
