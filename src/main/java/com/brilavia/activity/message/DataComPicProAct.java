/*
 * Lets the user pick up to two products for comparison and opens related web pages. Tapping a
 * product slot starts the product list for a result, tagged with REQUESTCODE1 or REQUESTCODE2, and
 * onActivityResult uses that tag to decide whether the returned ProductModel fills pro1 or pro2.
 * It then shows the product's brand and model along with a delete button. A delete button clears
 * its slot, and the compare button passes whichever slots are set to the comparison screen. Each
 * of the thirteen image tiles opens a fixed page in whatever app handles web addresses.
 */
package com.brilavia.activity.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.utils.component.BaseActivity;

/**
 * 机械
 * 选择产品
 *
 */
public class DataComPicProAct extends BaseActivity implements View.OnClickListener{

	private Button backBtn;
	private Button compareBtn;
	private Button compareViewBtn;
	private TextView title;
	private TextView productTxt1;
	private TextView productTxt2;
	private Button deleteBtn1;
	private Button deleteBtn2;
	private Button checkTypeBtn;
	private ImageView excavator_img1;//袖珍挖掘机
	private ImageView excavator_img2;//小型挖掘机
	private ImageView excavator_img3;//中型挖掘机
	private ImageView excavator_img4;//大型挖掘机
	private ImageView excavator_img5;//轮式装载机
	private ImageView excavator_img6;//建筑机械
	private ImageView excavator_img7;//装卸机械
	private ImageView excavator_img8;//破拆机械
	private ImageView excavator_img9;//林业机械
	private ImageView excavator_img10;//Global E-Service
	private ImageView excavator_img11;//维护预防
	private ImageView excavator_img12;//技术支持
	private ImageView excavator_img13;//客户服务
	/**
	 * pro1 and pro2 are the state that click handling and result handling share; null means the
	 * slot is empty, and dataCompare relies on exactly that test.
	 */
	private ProductModel pro1;// 对比的第一件产品
	private ProductModel pro2;// 对比的第二件产品
	
	/**
	 * The two codes must differ so onActivityResult can tell which slot a picked product belongs
	 * to; any other request code reaches the default branch and is ignored.
	 */
	private static final int REQUESTCODE1 = 100;
	private static final int REQUESTCODE2 = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content, otherwise the
		// platform throws, so this call must stay above the layout line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去Title的代码
		setContentView(R.layout.datacom_picproduct);
		backBtn = (Button) findViewById(R.id.themebar_leftbt);
		backBtn.setText("返回");
		backBtn.setOnClickListener(this);
		compareBtn = (Button) findViewById(R.id.themebar_rightbt);
		compareBtn.setText("查看");
		// The toolbar's right button stays hidden; the comparison is started from compareViewBtn
		// instead.
		compareBtn.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.themebar_title_tv);
		title.setText("产品");

		compareViewBtn = (Button) findViewById(R.id.datacompare_view);
		compareViewBtn.setOnClickListener(this);
		
		productTxt1 = (TextView) findViewById(R.id.picked_product1);
		productTxt1.setOnClickListener(this);
		productTxt2 = (TextView) findViewById(R.id.picked_product2);
		productTxt2.setOnClickListener(this);
		
		deleteBtn1 = (Button) findViewById(R.id.delete_product1);
		deleteBtn1.setOnClickListener(this);
		deleteBtn2 = (Button) findViewById(R.id.delete_product2);
		deleteBtn2.setOnClickListener(this);
		checkTypeBtn = (Button) findViewById(R.id.checktype_btn);
		checkTypeBtn.setOnClickListener(this);
		
		// All thirteen tiles share this activity as their listener, and onClick tells them apart
		// only by view id.
		excavator_img1 = (ImageView) findViewById(R.id.excavator_imgv1);
		excavator_img2 = (ImageView) findViewById(R.id.excavator_imgv2);
		excavator_img3 = (ImageView) findViewById(R.id.excavator_imgv3);
		excavator_img4 = (ImageView) findViewById(R.id.excavator_imgv4);
		excavator_img5 = (ImageView) findViewById(R.id.excavator_imgv5);
		excavator_img6 = (ImageView) findViewById(R.id.excavator_imgv6);
		excavator_img7 = (ImageView) findViewById(R.id.excavator_imgv7);
		excavator_img8 = (ImageView) findViewById(R.id.excavator_imgv8);
		excavator_img9 = (ImageView) findViewById(R.id.excavator_imgv9);
		excavator_img10 = (ImageView) findViewById(R.id.excavator_imgv10);
		excavator_img11 = (ImageView) findViewById(R.id.excavator_imgv11);
		excavator_img12 = (ImageView) findViewById(R.id.excavator_imgv12);
		excavator_img13 = (ImageView) findViewById(R.id.excavator_imgv13);
		
		excavator_img1.setOnClickListener(this);
		excavator_img2.setOnClickListener(this);
		excavator_img3.setOnClickListener(this);
		excavator_img4.setOnClickListener(this);
		excavator_img5.setOnClickListener(this);
		excavator_img6.setOnClickListener(this);
		excavator_img7.setOnClickListener(this);
		excavator_img8.setOnClickListener(this);
		excavator_img9.setOnClickListener(this);
		excavator_img10.setOnClickListener(this);
		excavator_img11.setOnClickListener(this);
		excavator_img12.setOnClickListener(this);
		excavator_img13.setOnClickListener(this);
	}

	/**
	 * Dispatches every click by view id; an id not listed here falls to default and does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picked_product1://选择产品一
			getallproduct(REQUESTCODE1);
			break;
		// Clearing the text, hiding the button and nulling pro1 happen together so the screen and
		// the slot never disagree about whether a product is chosen.
		case R.id.delete_product1://删除对比产品一
			productTxt1.setText("");
			deleteBtn1.setVisibility(View.GONE);
			pro1 = null;
			break;
		case R.id.picked_product2://选择产品二
			getallproduct(REQUESTCODE2);
			break;
		case R.id.delete_product2://删除对比产品二
			productTxt2.setText("");
			deleteBtn2.setVisibility(View.GONE);
			pro2 = null;
			break;
		case R.id.datacompare_view:
			dataCompare();
			break;
		case R.id.checktype_btn:
			Intent intent = new Intent(DataComPicProAct.this,CheckTypeAct.class);
			startActivity(intent);
			break;
		case R.id.excavator_imgv1://袖珍挖掘机
			// Each tile case pairs a fixed page address with its tile number before handing both
			// to getExcavatorView.
			String url1 = "http://www.machinery.example/products_solution/products/excavator/mini/index.html";
			getExcavatorView(url1,1);
			break;
		case R.id.excavator_imgv2://小型挖掘机
			String url2 = "http://www.machinery.example/products_solution/products/excavator/small/index.html";
			getExcavatorView(url2,2);
			break;
		case R.id.excavator_imgv3://中型挖掘机型
			String url3 = "http://www.machinery.example/products_solution/products/excavator/medium/index.html";
			getExcavatorView(url3,3);
			break;
		case R.id.excavator_imgv4://大型挖掘机型
			String url4 = "http://www.machinery.example/products_solution/products/excavator/large/index.html";
			getExcavatorView(url4,4);
			break;
		case R.id.excavator_imgv5://轮式装载机
			String url5 = "http://www.machinery.example/products_solution/products/loader/index.html";
			getExcavatorView(url5,5);
			break;
		case R.id.excavator_imgv6://建筑机械
			String url6 = "http://www.machinery.example/products_solution/solution/construction/index.html";
			getExcavatorView(url6,6);
			break;
		case R.id.excavator_imgv7://装卸机械
			String url7 = "http://www.machinery.example/products_solution/solution/loading/index.html";
			getExcavatorView(url7,7);
			break;
		case R.id.excavator_imgv8://破拆机械
			String url8 = "http://www.machinery.example/products_solution/solution/demolition/index.html";
			getExcavatorView(url8,8);
			break;
		case R.id.excavator_imgv9://林业机械
			String url9 = "http://www.machinery.example/products_solution/solution/forestry/index.html";
			getExcavatorView(url9,9);
			break;
		case R.id.excavator_imgv10://Global E-Service
			String url10 = "http://www.machinery.example/parts_service/service/global_e_service/index.html";
			getExcavatorView(url10,10);
			break;
		case R.id.excavator_imgv11://维护预防
			String url11 = "http://www.machinery.example/parts_service/service/preventive/index.html";
			getExcavatorView(url11,11);
			break;
		case R.id.excavator_imgv12://技术支持
			String url12 = "http://www.machinery.example/parts_service/service/support/index.html";
			getExcavatorView(url12,12);
			break;
		case R.id.excavator_imgv13://客户服务
			String url13 = "http://www.machinery.example/parts_service/service/customer/index.html";
			getExcavatorView(url13,13);
			break;

		// The toolbar's left button closes this screen and returns to the previous one.
		case R.id.themebar_leftbt:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Wraps the address in an ACTION_VIEW intent so the system chooses an app able to display it.
	 */
	private void getExcavatorView(String url,int index){
		Uri uri= Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	/**
	 * Shows a short toast and opens nothing when both slots are empty. Otherwise it adds only the
	 * extras of the slots that are set, suffixed 1 or 2. For example, picking only the second
	 * product sends proId2, proBrand2 and proModel2, so the receiving screen reads proId1 as null.
	 */
	private void dataCompare(){
		Intent intent = new Intent(DataComPicProAct.this,DataCompareAct.class);
		if(pro1 == null && pro2 == null){
			Toast.makeText(DataComPicProAct.this, "至少选择一个产品才能进入对比查看", Toast.LENGTH_SHORT).show();
			
		}else{
			if (pro1 != null) {
				intent.putExtra("proId1", pro1.getId());
				intent.putExtra("proBrand1", pro1.getBrand());
				intent.putExtra("proModel1", pro1.getModel());
			}
			if (pro2 != null) {
				intent.putExtra("proId2", pro2.getId());
				intent.putExtra("proBrand2", pro2.getBrand());
				intent.putExtra("proModel2", pro2.getModel());
			}
			startActivity(intent);
		}
	}
	
	/**
	 * The code passed in comes back as requestCode in onActivityResult and selects which slot the
	 * picked product fills.
	 */
	private void getallproduct(int code) {
		Intent intent = new Intent(DataComPicProAct.this,AllProductList.class);
		startActivityForResult(intent, code);
	}
	
	/**
	 * 返回值处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK fills a slot, so a cancelled pick leaves any earlier product in place;
		// the chosen product arrives as a serializable extra under the key product.
		switch (requestCode) {
		case REQUESTCODE1:
			if (resultCode == RESULT_OK) {
				pro1 = (ProductModel) data.getSerializableExtra("product");
				// Brand and model are joined by two spaces; for brand A and model B the slot reads
				// "A  B", shown at text size 15.
				productTxt1.setText(pro1.getBrand()+"  "+pro1.getModel());
				productTxt1.setTextSize(15);
				deleteBtn1.setVisibility(View.VISIBLE);
			}
			break;
		case REQUESTCODE2:
			if(resultCode == RESULT_OK){
				pro2 = (ProductModel) data.getSerializableExtra("product");
				productTxt2.setText(pro2.getBrand()+"  "+pro2.getModel());
				productTxt2.setTextSize(15);
				deleteBtn2.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	

}
