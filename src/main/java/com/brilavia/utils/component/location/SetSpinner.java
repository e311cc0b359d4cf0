/*
 * Turns three pairs of buttons into a province, city and area picker. Each pair shares one click
 * listener that opens an AlertDialog over an ArrayAdapter bound to one of the three backing lists,
 * and the chosen item's text goes onto the first button of the pair. Choosing a province refills
 * the city and area lists from that province and its first city, and choosing a city refills the
 * areas from the province whose index is kept in `count`. A button's text being empty is the
 * signal that its level has not been chosen yet.
 */
package com.brilavia.utils.component.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.brilavia.R;

import java.util.ArrayList;

/**
 * @description: 利用xml解析省市区功能
 */
public class SetSpinner {
    /**
     * These exact list objects are the adapters' data, so they are cleared and refilled in place;
     * assigning new lists would leave the adapters showing the old ones.
     */
    ArrayList<Province> mProvinces = new ArrayList<Province>();
    ArrayList<City> mCities = new ArrayList<City>();
    ArrayList<Area> mAreas = new ArrayList<Area>();
    PcaRoot mPcaRoot = null;
    /**
     * Index of the last chosen province; its starting value of 0 matches init, which loads the
     * cities of province 0.
     */
    int count = 0;

    /**
     * 省市区选择
     *
     * @param context          上下文环境
     * @param mSpnProvinces    省
     * @param mSpnCities       市
     * @param mSpnAreas        区
     * @param immSpnProvinces  省
     * @param immSpnCities     市
     * @param immSpnAreas      区
     */
    public void setSpinner(final Context context, final Button mSpnProvinces, final Button mSpnCities, final Button mSpnAreas, final Button immSpnProvinces,
                           final Button immSpnCities, final Button immSpnAreas) {
        // Each entry is shown through its toString, and that same text is written onto the chosen
        // button.
        final ArrayAdapter<Province> adapter1 = new ArrayAdapter<Province>(context, android.R.layout.simple_spinner_dropdown_item, mProvinces);
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        final ArrayAdapter<City> adapter2 = new ArrayAdapter<City>(context, android.R.layout.simple_spinner_dropdown_item, mCities);
        final AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
        final ArrayAdapter<Area> adapter3 = new ArrayAdapter<Area>(context, android.R.layout.simple_spinner_dropdown_item, mAreas);
        final AlertDialog.Builder builder3 = new AlertDialog.Builder(context);

        View.OnClickListener proOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same builder is reused on every click, and setAdapter replaces the previous
                // item listener each time.
                builder1.setTitle("请选择");
                builder1.setIcon(R.drawable.icon);
                builder1.setAdapter(adapter1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved here because the city dialog's callback only receives a city index
                        // and needs this to find the province.
                        count = which;
                        doProvinceSelected(which, adapter2, adapter3);
                        mSpnProvinces.setText(mProvinces.toArray()[which].toString());
                        // Blanking city and area makes the checks in the other listeners demand a
                        // new choice, even though doProvinceSelected already loaded the first
                        // city's areas.
                        mSpnCities.setText("");
                        mSpnAreas.setText("");
                    }
                });
                builder1.create().show();
            }
        };

        View.OnClickListener citOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cities can be picked only after a province's name is on the button.
                if (mSpnProvinces.getText().toString().equals("")) {
                    Toast.makeText(context, "请选择\"省\"!", Toast.LENGTH_SHORT).show();
                } else {
                    builder2.setTitle("请选择");
                    builder2.setIcon(R.drawable.icon);
                    builder2.setAdapter(adapter2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doSateSelected(which, adapter1, adapter3);
                            mSpnCities.setText(mCities.toArray()[which].toString());
                            mSpnAreas.setText("");
                        }
                    });
                    builder2.create().show();
                }
            }
        };

        View.OnClickListener areOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Areas need both a province and a city chosen, checked in that order so the first
                // missing level is the one reported.
                if (mSpnProvinces.getText().toString().equals("")) {
                    Toast.makeText(context, "请选择\"省\"!", Toast.LENGTH_SHORT).show();
                } else if (mSpnCities.getText().toString().equals("")) {
                    Toast.makeText(context, "请选择\"市\"!", Toast.LENGTH_SHORT).show();
                } else {
                    builder3.setTitle("请选择");
                    builder3.setIcon(R.drawable.icon);
                    builder3.setAdapter(adapter3, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSpnAreas.setText(mAreas.toArray()[which].toString());
                        }
                    });
                    builder3.create().show();
                }
            }
        };
        // The second button of each pair opens the same dialog, but the chosen text is written
        // only to the first button.
        mSpnProvinces.setOnClickListener(proOnClickListener);
        immSpnProvinces.setOnClickListener(proOnClickListener);

        mSpnCities.setOnClickListener(citOnClickListener);
        immSpnCities.setOnClickListener(citOnClickListener);

        mSpnAreas.setOnClickListener(areOnClickListener);
        immSpnAreas.setOnClickListener(areOnClickListener);

        // A fresh, empty root is created on every call; this class never adds provinces to it.
        mPcaRoot = new PcaRoot();
        init(context, adapter1, adapter2, adapter3);
    }

    private void init(final Context context, ArrayAdapter<Province> adapter1, final ArrayAdapter<City> adapter2,
                      final ArrayAdapter<Area> adapter3) {
        clearAllDataSet();
        /** 为省市区数据源赋值 */
        mProvinces.addAll(mPcaRoot.getProvinces());
        // Seeds cities from province 0 and areas from its city 0, matching count starting at 0.
        mCities.addAll(mPcaRoot.getProvinces().get(0).getCities());
        mAreas.addAll(mPcaRoot.getProvinces().get(0).getCities().get(0).getAreas());
        /** 通知更新 */
        notifyAllDataSet(adapter1, adapter2, adapter3);
    }

    private void notifyAllDataSet(final ArrayAdapter<Province> adapter1,
                                  final ArrayAdapter<City> adapter2, final ArrayAdapter<Area> adapter3) {
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        adapter3.notifyDataSetChanged();
    }

    private void clearAllDataSet() {
        mProvinces.clear();
        mCities.clear();
        mAreas.clear();
    }

    /**
     * 省份列表框选中
     *
     * @param position
     */
    public void doProvinceSelected(final int position, final ArrayAdapter<City> mSpnCities,
                                   final ArrayAdapter<Area> mSpnAreas) {
        // Example: choosing province 2 fills the cities with province 2's cities and the areas
        // with the areas of its city 0.
        mCities.clear();
        mAreas.clear();
        mCities.addAll(mPcaRoot.getProvinces().get(position).getCities());
        mAreas.addAll(mPcaRoot.getProvinces().get(position).getCities().get(0).getAreas());
        // 省市区的信息联动
        mSpnCities.notifyDataSetChanged();
        mSpnAreas.notifyDataSetChanged();
    }

    /**
     * 城市列表选中
     *
     * @param position
     */
    public void doSateSelected(final int position, final ArrayAdapter<Province> adapter1,
                               final ArrayAdapter<Area> adapter3) {
        mAreas.clear();
        // Example: count 2 and position 1 load the areas of city 1 in province 2; adapter1 is not
        // used.
        mAreas.addAll(mPcaRoot.getProvinces().get(count).getCities().get(position).getAreas());
        adapter3.notifyDataSetChanged();
    }

}
