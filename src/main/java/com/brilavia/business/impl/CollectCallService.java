/*
 * Downloads the collect-call phone list on a background thread and replaces the local table
 * t_CollectCall_mapp with it. Progress is reported only through the caller's Handler under the key
 * "dlCollectCall". It sends 2 when the download throws, 4 when the list is null or empty, 3 when
 * the database cannot be opened, and 1 after all rows are inserted.
 */
package com.brilavia.business.impl;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.brilavia.business.ICollectCallService;
import com.brilavia.protocol.model.FavolitenPhone;
import com.brilavia.protocol.service.IPhoneListProtocol;
import com.brilavia.protocol.service.impl.PhoneListProtocol;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CollectCallService implements ICollectCallService {
	DatabaseHelper dh = null;
	private Context context;
	
	public CollectCallService(Context context){
		this.context = context;
		dh = DatabaseHelper.getInstance(context);
	}
	
	@Override
	public void dlCollectCall(final Handler handler) {
		// Returns at once; the caller learns the outcome only from the handler message.
		Thread t = new Thread(new DlCollectCallThread(handler));
		t.start();
	}
	
	class DlCollectCallThread implements Runnable {
		private Handler handler;
		
		public DlCollectCallThread(Handler handler){
			this.handler = handler;
		}

		@Override
		public void run() {
			IPhoneListProtocol p = new PhoneListProtocol();

			List<FavolitenPhone> fpList;
			try {
				fpList = p.getPhoneList(0, 0);
			} catch (Exception e) {
				HandlerUtils.sendMessage(handler, "dlCollectCall", 2);
				return;
			}

			if (fpList == null || fpList.isEmpty()) {
				HandlerUtils.sendMessage(handler, "dlCollectCall", 4);
				return;
			}

			// 本地数据库操作
			SQLiteDatabase db;
			try {
				db = dh.openDatabase(context);
			} catch (DBOperatorException e1) {
				HandlerUtils.sendMessage(handler, "dlCollectCall", 3);
				return;
			}

			// 先清空表，再新增
			String delSql = "delete from t_CollectCall_mapp";
			// Clearing happens only after a non-empty list has arrived and the database has
			// opened, so a failed or empty download leaves the old rows in place.
			db.execSQL(delSql);

			Iterator<FavolitenPhone> iter = fpList.iterator();
			while (iter.hasNext()) {
				FavolitenPhone fp = iter.next();
				ContentValues cv = new ContentValues();
				cv.put("CustomerId", fp.getCustomerID());
				cv.put("MobilePhone", fp.getMobile());
				cv.put("CustomerName", fp.getName());
				cv.put("SortKey", fp.getSortKey());
				// Each downloaded entry becomes one row holding customer id, mobile, name and sort
				// key.
				db.insert("t_CollectCall_mapp", null, cv);
			}

			HandlerUtils.sendMessage(handler, "dlCollectCall", 1);
			
			if (db != null && db.isOpen()) {
			}
			
		}

	}
}
