/*
 * Fragment that shows the basic information of one evaluation entity passed in through its
 * constructor. onCreateView inflates the layout, finds the text views, makes the customer notes
 * scroll inside their own box and then calls initdata(). initdata() copies plain fields directly
 * and turns stored codes for category, brand and tonnage into display labels by searching lists
 * held in the "hcsShareData" shared preferences. Each list is a ';'-separated string of
 * "label|code" pairs.
 */
package com.brilavia.activity.message.approval;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.utils.common.SharedPreUtils;

/**
 * Description: 查看评估〔基本信息〕
 */

@SuppressLint("ValidFragment")
public class EvaluateApproalBasic extends Fragment {

    // 评估信息实体
    private EvaluateInfoEntity evaluate;
    /**
     * Used to build the notes scroller and to read the shared preference lists; it and the entity
     * are set only by the constructor.
     */
    private Context context;

    // 评估编号
    private TextView evaluateCode;
    // 客户姓名
    private TextView customerName;
    // 客户电话
    private TextView customerTel;
    // 机种
    private TextView machineCategory;
    // 品牌
    private TextView machineBrand;
    // 机器吨位
    private TextView machineTonLevel;
    // 购买年度
    private TextView machineBuyYear;
    // 客户说明
    private TextView customerNotes;
    // 机器类型
    private TextView machineType;
    // 备注
    private TextView machineNotes;
    // 业务底价
    private TextView priceSaler;
    // 经理底价
    private TextView mgrPrice;

    public EvaluateApproalBasic(EvaluateInfoEntity evaluate, Context context) {
        this.evaluate = evaluate;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_evaluate_approval_basic, null);
        evaluateCode = (TextView) view.findViewById(R.id.detail_number);
        customerName = (TextView) view.findViewById(R.id.basic_textview_name);
        customerTel = (TextView) view.findViewById(R.id.basic_textview_phone);
        customerNotes = (TextView) view.findViewById(R.id.basic_textview_cust_notes);
        customerNotes.setScroller(new Scroller(context));
        customerNotes.setVerticalScrollBarEnabled(true);
        customerNotes.setMovementMethod(new ScrollingMovementMethod());
        customerNotes.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the notes, the parent is asked not to steal the gesture so
                // the notes scroll instead of the page; ACTION_UP hands control back. Returning
                // false lets the TextView still handle the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                return false;
            }

        });

        machineBrand = (TextView) view.findViewById(R.id.basic_textview_brand);
        machineTonLevel = (TextView) view.findViewById(R.id.basic_textview_level);
        machineType = (TextView) view.findViewById(R.id.basic_textview_state);
        machineCategory = (TextView) view.findViewById(R.id.basic_textview_machine);
        machineNotes = (TextView) view.findViewById(R.id.basic_textview_notes);
        machineBuyYear = (TextView) view.findViewById(R.id.basic_textview_year);

        priceSaler = (TextView) view.findViewById(R.id.basic_textview_Sprice);
        mgrPrice = (TextView) view.findViewById(R.id.basic_textview_Mprice);
        initdata();

        return view;
    }

    /**
     * Description: 将评估信息显示到画面
     */
    public void initdata() {
        evaluateCode.setText(evaluate.getEvlCode());
        customerName.setText(evaluate.getCustName());
        customerTel.setText(evaluate.getCustTel());
        customerNotes.setText(evaluate.getCustNotes());

        String xmlCategory = SharedPreUtils.getSharePre(context, "hcsShareData", "strMachineKind");
        String[] category = xmlCategory.split(";");
        String c,t[];
        String categoryTxt = "";
        // Every entry is scanned and the label of the last entry whose trimmed code equals the
        // category wins. For example, "A|1;B|2" with category "2" gives "B", and no match leaves
        // an empty label.
        for (int i = 0; i < category.length; i++) {
            t = category[i].split("\\|");
            c = evaluate.getMcCategory();
            if (c.equals(t[1].trim())) {
                categoryTxt = t[0];
            }
        }
        machineCategory.setText(categoryTxt);
        machineBuyYear.setText(evaluate.getMcPurchaseYear());
        // 小机、油压
        if (evaluate.getMcCategory().equals("1")) {

            String xmlBrandMini = SharedPreUtils.getSharePre(context, "hcsShareData",
                    "strminiBrand");
            String[] brandItems = xmlBrandMini.split(";");
            String brandTxt = "";
            for (int i = 0; i < brandItems.length; i++) {
                String[] t1 = brandItems[i].split("\\|");
                String c1 = evaluate.getMcBrand();
                if (c1.equals(t1[1])) {
                    brandTxt = t1[0];
                }
            }
            machineBrand.setText(brandTxt);
        } else if (evaluate.getMcCategory().equals("2")) {

            String xmlBrandOil = SharedPreUtils.getSharePre(context, "hcsShareData", "stroilBrand");
            String[] oilBrandItems = xmlBrandOil.split(";");
            String oilBrandTxt = "";
            for (int i = 0; i < oilBrandItems.length; i++) {
                String[] t2 = oilBrandItems[i].split("\\|");
                String c2 = evaluate.getMcBrand();
                if (c2.equals(t2[1])) {
                    oilBrandTxt = t2[0];
                }
            }
            machineBrand.setText(oilBrandTxt);
        }

        String tmpBrandStr = machineBrand.getText().toString();
        // Any brand label containing the first marker together with either of the other two is
        // shown as one combined brand name.
        if (!TextUtils.isEmpty(tmpBrandStr) && tmpBrandStr.contains("日立") &&
                (tmpBrandStr.contains("中国") || tmpBrandStr.contains("进口"))) {
            machineBrand.setText("日立建机");
        }

        // 吨位
        String xmlTontype = SharedPreUtils.getSharePre(context, "hcsShareData", "strtontype");
        String[] tonItems = xmlTontype.split(";");
        String tonTxt = "";
        for (int i = 0; i < tonItems.length; i++) {
            // The -1 limit keeps trailing empty fields, so an entry like "X|" yields an empty code
            // in t3[1]. TextUtils.equals also tolerates a null tonnage from the entity.
            String[] t3 = tonItems[i].split("\\|", -1);
            if (TextUtils.equals(evaluate.getMcTonLevel(), t3[1])) {
                tonTxt = t3[0];
            }
        }
        machineTonLevel.setText(tonTxt);

        machineType.setText(evaluate.getMcType());
        machineNotes.setText(evaluate.getMcNotes());

        // A price is shown only when its string form is not "0.0", so a zero price leaves the
        // field as laid out rather than printing 0.0.
        if (!String.valueOf(evaluate.getSalerPrice()).equals("0.0")) {
            priceSaler.setText(String.valueOf(evaluate.getSalerPrice()));
        }

        if (!String.valueOf(evaluate.getMgrPrice()).equals("0.0")) {
            mgrPrice.setText(String.valueOf(evaluate.getMgrPrice()));
        }

    }

}
