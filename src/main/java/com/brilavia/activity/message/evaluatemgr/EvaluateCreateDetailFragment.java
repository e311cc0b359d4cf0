/*
 * Lists the evaluation target types held by the host EvaluateCreateMainAct, one row per type, with
 * finished and required markers, and opens the KPI editing screens from each row. onStart runs
 * initData, which pulls the target list, type and evaluation entity from the host, and then
 * initView, which builds the adapter and the evaluation-code header from those fields.
 * onHiddenChanged re-reads the entity each time the fragment is shown again. onActivityResult
 * merges an edited target back into the shared list in place. Any message posted to UpdListHandler
 * reloads the list from the host, and the host must be an EvaluateCreateMainAct because every
 * access casts to it.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.model.EvlTargetTypeEntity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class EvaluateCreateDetailFragment extends ListFragment {
	/**
	 * Created in onStart and handed out through getUpdListHandler; the content of a message is
	 * ignored, and any message reloads the list.
	 */
	private UpdListHandler updListHandler;
    /**
     * Taken from the host; a value of 1 hides the evaluation code row and makes row clicks pass an
     * empty number instead of evlNO.
     */
    private int type;
    private View myself;
    private Context context;
    private String evlNO;
    private List<EvlTargetTypeEntity> targets;
    
    private EvlTypesAdapter adapter;

    private TextView tvEvlCode;
    /**
     * Request codes passed to the KPI screens; onActivityResult only merges results for
     * reqKpiCode, so reqKpiCodeDumb results change nothing here.
     */
    public static final int reqKpiCode = 58; 
    public static final int reqKpiCodeDumb = 60;
    
    private final int KpiFormatType = 4;
    private final int TargetFormatType = 2;
    private RelativeLayout rl_no_types;
    
    private EvaluateInfoEntity eieEntity;
    
    /**
     * Set only when the host returned a null target list; initView then shows the empty-state
     * layout without building an adapter.
     */
    private boolean invalidTypes=false;
    private String currMcCategory;
    private String evlMode;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		myself = inflater.inflate(R.layout.evaluate_create_detail, container, false);
		return myself;
	}

	public EvaluateCreateDetailFragment(){
		// The mode is read once, at construction, so later changes to ActivityContainerApp.EvlMode
		// are not seen by this fragment.
		evlMode = new String(ActivityContainerApp.EvlMode.get());
	}
	
	@Override
	public void onStart() {
		context = getActivity();
		updListHandler = new UpdListHandler(this);
        // initData must run before initView, because initView reads targets, type, eieEntity,
        // evlNO and invalidTypes, which initData sets. An exception is only logged, so onStart
        // still reaches super.onStart.
        try {
			initData();
			initView();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
        Log.d("EvaluateCreateDetailFragment", "onStart");

		super.onStart();
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // The entity is re-read on every show because the host may have changed it while the
            // fragment was hidden. A new adapter is built only if initView did not create one, for
            // example when the list was empty; otherwise the existing adapter receives the new
            // entity.
            eieEntity = ((EvaluateCreateMainAct) getActivity()).getEvlEntity();
            boolean isOhSimpleEvlType = false;

            // An evaluate type of 3 selects simple mode: rows other than "00" are greyed, show the
            // cancel icon and do not open the KPI editor.
            if (null != eieEntity && 3 == eieEntity.getEvaluateType()) {
                isOhSimpleEvlType = true;
            }

            if (adapter == null) {
                adapter = new EvlTypesAdapter(context, targets, R.layout.evaluate_create_detail_type_item, evlNO, eieEntity, evlMode, isOhSimpleEvlType);
                setListAdapter(adapter);
            }

            adapter.update_eie(eieEntity);
            adapter.notifyDataSetChanged();
        }
    }
    
    private void initData(){
    	if(getActivity()!=null){
    		targets = ((EvaluateCreateMainAct) getActivity()).getEvlTargetList();
    		if(targets!=null){
                type = ((EvaluateCreateMainAct) getActivity()).getType();
                eieEntity = ((EvaluateCreateMainAct) getActivity()).getEvlEntity();
                // evlNO stays null when the host has no entity, so the code TextView is set to
                // null text.
                evlNO = eieEntity != null ? eieEntity.getEvlCode() : null;
                if (eieEntity != null)
                Log.i("EvaluateCreateDetailFragment", "initData:"+eieEntity.getEvlLocation()+","+eieEntity.getFiller1()+","+eieEntity.getAddress_1_1()+","+eieEntity.getAddress_1_2()+","+eieEntity.getAddress_1_3());
    		}else{
    			invalidTypes = true;
    			Toast.makeText(context.getApplicationContext(), "评估类型数据读取失败", Toast.LENGTH_SHORT).show();
    		}    			
            
    	}else{
    		Toast.makeText(context.getApplicationContext(), "评估类型数据读取失败", Toast.LENGTH_SHORT).show();
    	}
    }
    
    private void initView(){
        boolean isOhSimpleEvlType = false;

        if (null != eieEntity && 3 == eieEntity.getEvaluateType()) {
            isOhSimpleEvlType = true;
        }

    	// The empty-state layout is made visible in two cases: when the list was null, or when it
    	// is empty. Otherwise it keeps the visibility the layout gives it.
    	rl_no_types = (RelativeLayout)getView().findViewById(R.id.rl_no_types);
    	if(invalidTypes){
    		//显示暂无评估类型提示
    		rl_no_types.setVisibility(View.VISIBLE);
    	}else{
    		if(targets!=null&&targets.size()>0){
                adapter = new EvlTypesAdapter(context, targets, R.layout.evaluate_create_detail_type_item, evlNO, eieEntity, evlMode, isOhSimpleEvlType); // detail_type_item为每一项的布局
                setListAdapter(adapter);
    		}else{
    			rl_no_types.setVisibility(View.VISIBLE);
    		}
    	}
    	
    	LinearLayout ll_ec ;
    	// A type of 1 hides the code row with INVISIBLE, which keeps its space in the layout;
    	// every other type shows evlNO.
    	if(type!=1){
    		ll_ec = (LinearLayout)getView().findViewById(R.id.ll_evaluate_code_for_show2);
    		ll_ec.setVisibility(View.VISIBLE);
			tvEvlCode =  (TextView)ll_ec.findViewById(R.id.tv_evl_no_detail);
			tvEvlCode.setText(evlNO);
    	}else{
            LinearLayout llv = (LinearLayout)getView().findViewById(R.id.ll_evaluate_code_for_show2);
            llv.setVisibility(View.INVISIBLE);
    	}
    }
    
	public void onSaveInstanceState(Bundle outState) { 
		
		super.onSaveInstanceState(outState); 
		setUserVisibleHint(true); 
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

			// Only edited results are merged, by matching evlTypeCode; each matching entry gets
			// the returned KPI list and finished flag. The entries are changed in place, so the
			// rows show the change the next time they are drawn, as long as the adapter still
			// holds this same list.
			if(reqKpiCode ==requestCode){
				if (resultCode == getActivity().RESULT_OK) {
					//修改targets的datalist
					if(targets!=null&&!targets.isEmpty()){
						
						EvlTargetTypeEntity tmptarget = (EvlTargetTypeEntity) data.getSerializableExtra("target");
			        	
			        	Iterator<EvlTargetTypeEntity> iTargets = targets.iterator();
						while(iTargets.hasNext()){
							EvlTargetTypeEntity target = iTargets.next();
							if(target.getEvlTypeCode().equals(tmptarget.getEvlTypeCode())){
								target.setEvlKpiList(tmptarget.getEvlKpiList());
								target.setHasFinished(tmptarget.isFinished());
							}
						}
					}
				}
			}
	}

	public UpdListHandler getUpdListHandler() {
		return updListHandler;
	}
	
	/**
	 * A static class with a weak reference, so a queued message does not keep the fragment alive;
	 * it does nothing once the fragment is gone or has no adapter.
	 */
	static class UpdListHandler extends Handler{
		
		WeakReference<EvaluateCreateDetailFragment> myActivity ;
		
		public UpdListHandler(EvaluateCreateDetailFragment act){
			
			 myActivity = new WeakReference<EvaluateCreateDetailFragment>(act);
		}
		@Override
		public void handleMessage(Message msg) {

			EvaluateCreateDetailFragment frag = myActivity.get();
			if(frag!=null&&frag.adapter!=null){
				// The list is swapped for the host's current one and the adapter is set again, so
				// the ListView redraws from the new data.
				frag.adapter.notifyDataSetInvalidated();
				frag.adapter.updList(((EvaluateCreateMainAct) frag.getActivity()).getEvlTargetList());
				frag.setListAdapter(frag.adapter); 
				frag.adapter.notifyDataSetChanged();
			}
			
		}
		
	}
	
	
	
	/**
	 * getCount and getItem read the adapter's own targets field rather than ArrayAdapter's
	 * internal storage, so replacing the list through updList is what changes the rows.
	 */
	public class EvlTypesAdapter extends ArrayAdapter<EvlTargetTypeEntity> {

        Context mContext;
        int res;
        String evlNO = null;
        EvaluateInfoEntity eie ;
        List<EvlTargetTypeEntity> targets;
        String evlmode ;
        boolean isOhSimpleEvlType = false;

        public EvlTypesAdapter(Context context, List<EvlTargetTypeEntity> aList, int res, String evlNO, EvaluateInfoEntity eie_, String evlmode, boolean isOhSimpleEvlType) {
            super(context, res, aList);
            this.mContext = context;
            this.targets = aList;
            this.res = res;
            this.evlNO = evlNO;
            this.eie = eie_;
            this.evlmode = evlmode;
            this.isOhSimpleEvlType = isOhSimpleEvlType;
        }
        
        public class ViewHolder {
            Button btnType;
            Button imbtnType;
            ImageView imgFin;
            TextView tvIsNeeded;
            ImageView imgCancel;
        }

        /**
         * A null argument keeps the previous entity, so one missing read from the host does not
         * wipe the row state.
         */
        public void update_eie(EvaluateInfoEntity eie_ ){
        	if(eie_!=null)
  			eie = eie_;
            if(eie!=null)
            Log.i("EvaluateCreateDetailFragment", "update_eie:"+eie.getEvlLocation()+","+eie.getFiller1()+","+eie.getAddress_1_1()+","+eie.getAddress_1_2()+","+eie.getAddress_1_3());
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows, so getView is never asked for a position.
            if (targets == null || targets.size() <= 0) {
                return 0;
            }else { 
            	return targets.size();
            }
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
		public EvlTargetTypeEntity getItem(int position) {
        	
        	if (targets == null || targets.size() <= 0) {
        		return null;
        	}else { 
        		return targets.get(position);
        	}
        	
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // The listeners are attached only once, when a row is inflated. They read the target
            // from the view's tag, and that tag is reset on every bind, so a recycled row opens
            // the target it currently shows.
            if (null == convertView) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(res, null);
                holder.btnType = (Button) convertView.findViewById(R.id.evaluate_action_type);

                holder.imbtnType = (Button) convertView.findViewById(R.id.evaluate_action_type_imbt);
                holder.imgFin = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.imgCancel = (ImageView)convertView.findViewById(R.id.imageView2);
                holder.tvIsNeeded = (TextView)convertView.findViewById(R.id.tv_is_needed_mark);
                holder.btnType.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String tmpNo = "";

                        if (type != 1) {
                            tmpNo = evlNO;
                        }

                        EvlTargetTypeEntity tag = (EvlTargetTypeEntity) v.getTag();

                        // The "00" row always opens the dumb KPI screen with the whole entity,
                        // even in simple mode. Other rows open the KPI editor only outside simple
                        // mode, so in simple mode a click on them does nothing.
                        if (null != tag && tag.getEvlTypeCode().equals("00")) {
                            EvaluateDumbKpiAct.actionStart(context, eie, reqKpiCodeDumb, "EvaluateCreateDetailFragment", type);
                        } else if (!isOhSimpleEvlType){
                            EvaluateCreateKpiAct.actionStart(getActivity(), (EvlTargetTypeEntity) v.getTag(), reqKpiCode, mContext.getClass().getName(), type, tmpNo);
                        }
                    }
                });

                holder.imbtnType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        EvlTargetTypeEntity ete = (EvlTargetTypeEntity) v.getTag();
                        String tmpNo = "";

                        if (type != 1) {
                            tmpNo = evlNO;
                        }

                        EvlTargetTypeEntity tag = (EvlTargetTypeEntity) v.getTag();

                        if (null != tag && tag.getEvlTypeCode().equals("00")) {
                            EvaluateDumbKpiAct.actionStart(context, eie, reqKpiCodeDumb, "EvaluateCreateDetailFragment", type);
                        } else  if (!isOhSimpleEvlType){
                            EvaluateCreateKpiAct.actionStart(getActivity(), ete, reqKpiCode, mContext.getClass().getName(), type, tmpNo);
                        }
                    }
                });

                convertView.setTag(holder);
            }
            else {
                //保存过了
                holder = (ViewHolder) convertView.getTag();
            }

            holder.btnType.setText(targets.get(position).getEvlTypeName());
            holder.btnType.setTag(targets.get(position));
            holder.imbtnType.setTag(targets.get(position));

            // For "00" the finished mark comes from isFinEvlEntityInfo. In simple mode, other rows
            // show the cancel icon instead of the mark. Otherwise the mark shows when no required
            // KPI is still unfinished.
            if (targets.get(position).getEvlTypeCode().equals("00")) {
                holder.imgCancel.setVisibility(View.GONE);
                if(isFinEvlEntityInfo(eie))
                	holder.imgFin.setVisibility(View.VISIBLE);
                else
                	holder.imgFin.setVisibility(View.INVISIBLE);
            } else {
                if (isOhSimpleEvlType) {
                    holder.imgFin.setVisibility(View.GONE);
                    holder.imgCancel.setVisibility(View.VISIBLE);
                } else {
                    holder.imgCancel.setVisibility(View.GONE);

                    if (!targets.get(position).hasUnfinishedNeededKpi()) {
                        holder.imgFin.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.imgFin.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The required mark always shows for "00" and never shows for other rows in simple
            // mode; otherwise it shows when the target has a required KPI.
            if (targets.get(position).getEvlTypeCode().equals("00")) {
            	holder.tvIsNeeded.setVisibility(View.VISIBLE);
            } else {
                if (isOhSimpleEvlType) {
                    holder.tvIsNeeded.setVisibility(View.INVISIBLE);
                } else {
                    if (targets.get(position).hasIsNeededKpi()) {
                        holder.tvIsNeeded.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvIsNeeded.setVisibility(View.INVISIBLE);
                    }
                }
            }

            if (isOhSimpleEvlType && !targets.get(position).getEvlTypeCode().equals("00")) {
                holder.btnType.setTextColor(getResources().getColor(R.color.grey));
            } else {
                holder.btnType.setTextColor(getResources().getColor(R.color.input_text));
            }

            return convertView;
        }   
        
        /**
         * Replaces only the reference; the caller must notify the adapter, as UpdListHandler does.
         */
        public void updList(List<EvlTargetTypeEntity> list){
        	
        	targets = list;
        	
        }
        
       /**
        * Returns true only when every check passes: the category, brand and tonnage level codes
        * are positive; the model type is set; the purchase year is set when the app is in MA mode;
        * the SN or the SN state code is set; the product year is set when the brand name contains
        * the listed brand; and the working hours are positive. For example, an entity with all
        * fields filled but 0 working hours returns false.
        */
       public boolean isFinEvlEntityInfo(EvaluateInfoEntity eie ){
        	
        	boolean isfin = false;
        	if(eie==null)
        		return false;
        	
    		if(eie.getMcCategoryCode()<=0)
    			return isfin;
    		else if(eie.getMcBrandCode()<=0)
    			return isfin;
    		else if(eie.getMcTonLevelCode()<=0)
    			return isfin;
    		else if(TextUtils.isEmpty(eie.getMcType()))
    			return isfin;
    		else if(((ActivityContainerApp) mContext.getApplicationContext()).isMaEvlMode()&&TextUtils.isEmpty(eie.getMcPurchaseYear()))
    			return isfin;
    		else if(TextUtils.isEmpty(eie.getEvlSN())&&TextUtils.isEmpty(eie.getEvlSN_State_Code()))
    			return isfin;
    		else if(eie.getMcBrand()!=null&&eie.getMcBrand().contains("日立")&&(TextUtils.isEmpty(eie.getEvlProductYear())))
    			return isfin;
    		else if(eie.getEvlWorkingHours()<=0)
    			return isfin;
        	
            return true;
        }
        
    }
}
