/*
 * An Android screen where the user picks a product, either by searching on brand and model or from
 * a default list. On creation it fills the brand spinner from the "proBrand" XML list and starts
 * two worker threads. One fetches models that must not be shown. The other waits for the first,
 * then fetches new products for the saved browsing history. A search sends brand and model to the
 * server. Workers post results to MyHandler, which parses them on the main thread and rebinds the
 * list. Tapping a row saves it to the history and returns it to the caller.
 */
package com.brilavia.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllProductList extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button backBtn;
	private Button Btn;
	private TextView title;
	private ListView productList;
	private ProductAdapter producesAdapter;
	private CProgressDialog cProgressDialog;

	private Spinner brandSp;
	// 等待被选择的字符串数组
	private String[] brands;
	
	// 产品的品牌
	private String brand;
	// 产品的型号
	private String model;
	private EditText modelEdt;

	private MyHandler handler;

	/**
	 * Started in onCreate before the new-products thread, which joins on it; that order means the
	 * hidden-model message is queued on the handler before the new-products result.
	 */
	private Thread notShowBrandThread;

	/**
	 * Backs the ListView. It holds either search results or the new products followed by history
	 * entries, and onItemClick reads it by row position.
	 */
	private List<ProductModel> products = new ArrayList<ProductModel>();

	/**
	 * Message codes posted by the worker threads; MyHandler keeps its own copies, which must stay
	 * equal to these.
	 */
	private final int SUCCESS = 1;
	private final int FAILURE = 0;
	private final int ERRORCODE = 2;
	
	private List<ProductModel> newProducts = new ArrayList<ProductModel>();
	
	/**
	 * Brand and model pairs whose models are removed from the initial list in setContentNew.
	 */
	private List<ProductModel> notShowBrands = new ArrayList<ProductModel>();
	
	private final int NEWSUCCESS = 3;
	private final int NEWFAILURE = 4;
	private final int NEWERRORCODE = 5;
	private final int NOTSHOWBRANDSUCCESS = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all_products);

		backBtn = (Button) findViewById(R.id.themebar_leftbt);
		backBtn.setText("返回");
		backBtn.setOnClickListener(this);

		Btn = (Button) findViewById(R.id.themebar_rightbt);
		Btn.setText("查找");
		title = (TextView) findViewById(R.id.themebar_title_tv);
		title.setText("产品");

		productList = (ListView) findViewById(R.id.product_list);

		// 页面初始化
		brandSp = (Spinner) findViewById(R.id.brand_spinner);
		modelEdt = (EditText) findViewById(R.id.model_edit);
		
		// Entry 0 is replaced by the prompt text. Each other entry keeps only the part before its
		// first '|', with ASCII letters removed.
		int count = XmlData.getList(this, "proBrand").length;
		brands = new String[count];
		
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				brands[i] = "选择品牌";
			} else {
				String rawBrand = XmlData.getList(this, "proBrand")[i].split("\\|")[0];
				brands[i] = clearEnglishBrand(rawBrand);
			}
		}
		// 提示条目的字符串
		brandSp.setPrompt("品牌");
		// 创建ArrayAdapter类型的适配器，并将样式设置为系统自带样式
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, brands);
		// 将适配器添加到下拉列表框
		brandSp.setAdapter(adapter);
		// 设置下拉列表框的下拉选项样式
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 设置下拉列表框的选项监听器
		brandSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the prompt, so it maps to an empty brand, which sends no brand
				// filter.
				if (position == 0) {
					brand = "";
				} else {
					brand = brands[position];
				}
			}

			// 没有选中时的处理
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		productList.setScrollbarFadingEnabled(true);
		// Created before either thread starts, because both threads post their results through it.
		handler = new MyHandler(this);
		Btn.setOnClickListener(this);
		productList.setOnItemClickListener(this);
		
		// 获取不展示品牌
		getNotShowBrand();
		// 获取最新产品名
		getNewProducts();

	}
	
	// 获取不展示的品牌
	private void getNotShowBrand() {
		getNotShowBrandRequest();
	}
	
	private void getNotShowBrandRequest() {
		notShowBrandThread = new Thread(new NotShowBrandThread());
		notShowBrandThread.start();
	}
	
	class NotShowBrandThread implements Runnable {
		@Override
		public void run() {
			try {
				synchronized (this) {
					getNotShowBrandData();
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Uses a 5 s connect and 3 s read timeout. A 200 reply posts the body as NOTSHOWBRANDSUCCESS.
	 * Other replies and exceptions post the new-products failure codes, which dismiss the progress
	 * dialog and show a toast.
	 */
	public void getNotShowBrandData() {
		String path = ProtocolContanst.baseURL + "servlet/ReturnNotDisplayProSyn";
        URL url;
		try {
			url = new URL(path);
			HttpURLConnection conn;
            if (url.getProtocol().toLowerCase().equals("https")) {
            	HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            	conn = https;
            } else {    
            	conn = (HttpURLConnection) url.openConnection();
            }
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setReadTimeout(3000);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                String result = readMyInputStream(is);
                Message msg = new Message();
                msg.obj = result;
                msg.what = NOTSHOWBRANDSUCCESS;
                handler.sendMessage(msg);
            } else {
            	Message msg = new Message();
                msg.what = NEWERRORCODE;
                handler.sendMessage(msg);
            } 
		} catch (Exception e) {
			Message msg = new Message();
            msg.what = NEWFAILURE;
            handler.sendMessage(msg);
		} 
	}
	
	/**
	 * 保存产品浏览记录,最近选择的排在最前
	 * @param record
	 */
	private void saveRecord(String record) {
		// Records are "brand,model,id" strings joined by '|'. For example, stored "A|B|C" and a
		// new record "B" give recordsTmp [A, C], so "B|A|C" is saved. At most 20 older entries are
		// kept behind the new one.
		if (!"".equals(SharedPreUtils.getSharePre(this, "hcsShareData", "record"))) {
			String records[] = SharedPreUtils.getSharePre(this, "hcsShareData", "record").split("\\|"); // 先获得已经存储的数据
			String recordsTmp[] = new String[20];
			int maxSize = 0;
			int countTmp = 0;
			if (records.length > 20) { // 如果已经存储的产品记录大于20个,取20个
				maxSize = 20;
			} else {
				maxSize = records.length;
			}
			for (int i = 0; i < maxSize; i++) { // 若保存过该产品,从集合中删除该产品
				if (record.equals(records[i])) {
					continue;
				} else {
					recordsTmp[countTmp] = records[i];
					countTmp++;
				}
			}
			for (int j = 0; j < maxSize; j++) { // 将其余记录拼接在当前记录之后
				// Slots past countTmp were never filled and stay null, so they are skipped.
				if ("".equals(recordsTmp[j]) || recordsTmp[j] == null) {
					continue;
				} else {
					record = record + "|" + recordsTmp[j];
				}
			}
		}
		SharedPreUtils.setSharePre(this, "hcsShareData", "record",record); // 存储
	}
	
	private void getNewProducts() {
		getNewProductsRequest();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.themebar_leftbt:
			finish();
			break;
		case R.id.themebar_rightbt:
			model = modelEdt.getText().toString();

			// Maps the "全部品牌" label to an empty brand, meaning no brand filter.
			if (brand.equals("全部品牌")) {
				brand = "";
			}

			getRequest();
			break;
		}
	}

	private void getRequest() {

		// Overwrites the shared dialog field; MyHandler dismisses whichever dialog was assigned
		// last.
		cProgressDialog = new CProgressDialog(this);
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("加载中,请稍候...");

		Thread thread = new Thread(new GetProductsThread());
		thread.start();

	}

	class GetProductsThread implements Runnable {
		@Override
		public void run() {
			try {
				getProductData();
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
		}
	}

	public void getProductData() throws Exception {
		try {
			// Any "|0" is removed from the brand, and both query values are URL-encoded as UTF-8.
			// The read timeout here is 30 s.
			String path = ProtocolContanst.baseURL + "servlet/GetProductListSyn?Brand=" + URLEncoder.encode(brand.replace("|0", ""), "utf-8") + "&Model=" + URLEncoder.encode(model, "utf-8") ;
			URL url = new URL(path);
			
			HttpURLConnection conn;
            if (url.getProtocol().toLowerCase().equals("https")) {
            	HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            	conn = https;
            } else {    
            	conn = (HttpURLConnection) url.openConnection();
            }
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			// getResponseCode opens the connection itself, so no explicit connect call is made
			// here.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				String result = readMyInputStream(is);
				
				Message msg = new Message();
				msg.obj = result;
				msg.what = SUCCESS;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		}
	}

	private void setContent() {
		// 清除品牌名的英语字母
		clearEnglishBrand(products);
		// The adapter is created once and then given the refilled list; notifyDataSetInvalidated
		// makes the ListView redraw it.
		if (products != null) {
			if (producesAdapter == null) {
				producesAdapter = new ProductAdapter(products, this);
				productList.setAdapter(producesAdapter);
			}
			producesAdapter.setList(products);
			producesAdapter.notifyDataSetInvalidated();
		}
	}
	
	private void setContentNew() {
		// 清除品牌名的英语字母
		clearEnglishBrand(newProducts);
		
		// New products come first with isNew 0. Saved history records are appended after them with
		// isNew 1, parsed as brand, model and id split on ','.
		products.addAll(newProducts);
		// 将历史浏览记录加入products中
		if (!"".equals(SharedPreUtils.getSharePre(this, "hcsShareData", "record"))) {
			String records[] = SharedPreUtils.getSharePre(this, "hcsShareData", "record").split("\\|"); // 先获得已经存储的数据
			for (int i = 0; i < records.length; i++) {
				ProductModel pro = new ProductModel();
				
				pro.setBrand(clearEnglishBrand(records[i].split(",")[0]));
				pro.setModel(records[i].split(",")[1]);
				pro.setId(records[i].split(",")[2]);
				pro.setIsNew(1);
				products.add(pro);
			}
			
			// 将不展示的品牌型号从展示列表中删除
			for(int i = 0; i < notShowBrands.size(); i++){
				for (int j = 0; j < products.size(); j++) {
					if (products.get(j).getModel().equals(notShowBrands.get(i).getModel())) {
						products.remove(j);
						j--;
					}
				}
			}
		}
		
		// A fresh adapter is bound each time instead of reusing producesAdapter.
		producesAdapter = new ProductAdapter(products, this);
		productList.setAdapter(producesAdapter);
	}

	protected void JSONAnalysis(String string) {

		// Items are added one by one, so a JSONException partway through leaves the items parsed
		// before it in the list.
		products.clear();

		try {
			JSONArray array = new JSONArray(string);
			int count = array.length();

			for (int i = 0; i < count; i++) {
				JSONObject object = array.getJSONObject(i);

				String id = object.getString("product_id");
				String brand = object.getString("brand");
				String model = object.getString("model");

				ProductModel pro = new ProductModel(id, brand, model, 1);

				products.add(pro);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected void JSONAnalysisNewProducts(String string) {
		
		newProducts.clear();
		
		try {
			// The reply is '|'-separated "brand,model,id" records. Empty records are skipped, and
			// a malformed record ends parsing while keeping the earlier items.
			String records[] = string.split("\\|");
			for (int i = 0; i < records.length; i++) {
				ProductModel pro = new ProductModel();
				if (!"".equals(records[i])) {
					pro.setBrand(records[i].split(",")[0]);
					pro.setModel(records[i].split(",")[1]);
					pro.setId(records[i].split(",")[2]);
					pro.setIsNew(0);
					newProducts.add(pro);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void JSONAnalysisNotShowBrand(String jsonString){
		
		notShowBrands.clear();
		
		try {
			// A parse error leaves notShowBrands holding the pairs read so far.
			JSONArray array = new JSONArray(jsonString);
			int count = array.length();

			for (int i = 0; i < count; i++) {
				JSONObject object = array.getJSONObject(i);

				String brand = object.getString("brand");
				String model = object.getString("model");

				ProductModel pro = new ProductModel(brand, model);

				notShowBrands.add(pro);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes with the platform default charset. An IOException is thrown on, so the callers
	 * report the failure.
	 */
	private String readMyInputStream(InputStream is) {
		byte[] result;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			// The stream is closed again in finally, so it is also closed when a read fails. The
			// RuntimeException reaches the callers' catch(Exception), which posts a failure code.
			is.close();
			baos.close();
			result = baos.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return new String(result);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Drops queued worker results so the handler does not parse results or touch dialogs after
		// the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Static, and it holds the activity through a WeakReference, so queued messages do not keep a
	 * finished activity alive. Its codes are duplicated because a static nested class cannot read
	 * the outer instance fields.
	 */
	static class MyHandler extends Handler {

		WeakReference<AllProductList> myActivity;
		private final int SUCCESS = 1;
		private final int FAILURE = 0;
		private final int ERRORCODE = 2;
		
		private final int NEWSUCCESS = 3;
		private final int NEWFAILURE = 4;
		private final int NEWERRORCODE = 5;
		private final int NOTSHOWBRANDSUCCESS = 6;

		public MyHandler(AllProductList act) {
			myActivity = new WeakReference<AllProductList>(act);
		}

		@Override
		public void handleMessage(Message msg) {

			// Once the activity has been collected, a late message is ignored.
			AllProductList myAct = myActivity.get();
			if (myAct == null) {
				return;
			}

			switch (msg.what) {
			case SUCCESS:
				myAct.JSONAnalysis(msg.obj.toString());
				myAct.setContent();
				// Dismisses after the list is rebound, so the dialog stays up while parsing runs.
				myAct.cProgressDialog.dismissPDialog();
				break;
			case FAILURE:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "获取数据失败,请查看网络连接", Toast.LENGTH_SHORT)
						.show();
				break;
			case ERRORCODE:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "网络出现故障", Toast.LENGTH_SHORT).show();
				break;
			case NEWSUCCESS:
				myAct.JSONAnalysisNewProducts(msg.obj.toString());
				myAct.setContentNew();
				myAct.cProgressDialog.dismissPDialog();
				break;
			case NEWFAILURE:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "获取数据失败,请查看网络连接", Toast.LENGTH_SHORT)
						.show();
				break;
			case NEWERRORCODE:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "网络出现故障", Toast.LENGTH_SHORT).show();
				break;
			// Only stores the hidden models and shows no UI. The join in NewProductsThread means
			// this message is handled before NEWSUCCESS.
			case NOTSHOWBRANDSUCCESS:
				myAct.JSONAnalysisNotShowBrand(msg.obj.toString());
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String record = "";
		// The position indexes products directly, so it relies on the adapter showing that same
		// list in that order.
		ProductModel pro = products.get(position);
		Intent intent = new Intent();
		intent.putExtra("product", pro);
		// Built in the same "brand,model,id" form that setContentNew parses back out of the
		// history.
		record = pro.getBrand() + "," + pro.getModel() + "," + pro.getId();
		//浏览记录
		saveRecord(record);
		
		// Sends the chosen ProductModel back under "product" with RESULT_OK, then closes.
		this.setResult(RESULT_OK, intent);
		finish();
	}
	
	private void getNewProductsRequest() {

		cProgressDialog = new CProgressDialog(this);
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("加载中,请稍候...");

		Thread thread = new Thread(new NewProductsThread());
		thread.start();

	}
	
	class NewProductsThread implements Runnable {
		@Override
		public void run() {
			try {
				// Waits for the hidden-model request to finish so its result is queued first. If
				// the thread was never started, the exception path posts ERRORCODE.
				notShowBrandThread.join();
				getNewProductsData();
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
		}
	}
	
	private void getNewProductsData() {
		String record = SharedPreUtils.getSharePre(this, "hcsShareData", "record");
		try {
			// The whole stored history string is sent as the model parameter, URL-encoded as
			// UTF-8.
			String path = ProtocolContanst.baseURL + "servlet/ReturnNewModelSyn?model=" + URLEncoder.encode(record, "utf-8");
			URL url = new URL(path);
			HttpURLConnection conn;
            if (url.getProtocol().toLowerCase().equals("https")) {
            	HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            	conn = https;
            } else {    
            	conn = (HttpURLConnection) url.openConnection();
            }
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				String result = readMyInputStream(is);
				Message msg = new Message();
				msg.obj = result;
				msg.what = NEWSUCCESS;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = NEWERRORCODE;
				handler.sendMessage(msg);

			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = NEWFAILURE;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 清除品牌名的英语字母
	 * @param pdts
	 */
	private void clearEnglishBrand(List<ProductModel> pdts) {
		// Changes each product's brand in place; a null or empty list is left untouched.
		if (pdts != null && ! pdts.isEmpty()) {
			Iterator<ProductModel> ipdts = pdts.iterator();
			while(ipdts.hasNext()) {
				ProductModel pdt = (ProductModel) ipdts.next();
				String tmpBrand = clearEnglishBrand(pdt.getBrand());
				pdt.setBrand(tmpBrand);
			}
		}
	}
	/**
	 * 清除品牌名的英语字母
	 * @param brandName
	 * @return
	 */
	private String clearEnglishBrand(String brandName) {
		String tmpBrand = "";
		if (!TextUtils.isEmpty(brandName)) {
			// Removes only ASCII letters, so "AB品牌" becomes "品牌". A null or empty name returns "".
			Pattern p = Pattern.compile("[a-zA-Z]");
			tmpBrand = p.matcher(brandName).replaceAll("");
		}
		return tmpBrand;
	}
	
}
