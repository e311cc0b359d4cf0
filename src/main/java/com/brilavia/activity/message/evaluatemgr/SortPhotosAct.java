/*
 * Sorts a batch of photos, passed in as a serializable list, into twelve named categories before
 * they are handed on. The user chooses a category from a popup, selects photos in the grid adapter
 * and presses move. That removes them from the grid and photoList, stamps each with the category's
 * code and name, and appends them to that category's list. Five categories refuse photos not taken
 * in landscape, and the others rotate such photos on disk first. On completion, or after
 * confirming the quit dialog, all twelve lists are stored in ActivityContainerApp; the dialog path
 * also deletes the files of photos still unsorted.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.model.Photo;
import com.brilavia.utils.common.FileUtils;
import com.brilavia.utils.common.MyFileOperateUtil;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SortPhotosAct extends BaseActivity implements OnClickListener
{
    
    private Button chooseGroupTypeBtn;
    
    private Button moveBtn;
    
    private Button backBtn;
    
    private Button sortOkBtn;
    
    private Button chooseGroupTypeImgBtn;
    
    private TextView title;
    
    private ListView selectList;
    
    private GridView allPhotoGridView;
    
    private AllPhotoAdapter allPhotoAdapter;
    
    private ActivityContainerApp app;
    
    private String savePath;
    
    private List<Photo> photoList;
    
    /**
     * One list per category. All start empty, grow with each move and are handed to the
     * application object when the screen closes.
     */
    private List<Photo> namePlatePhotoList = new ArrayList<Photo>();
    
    private List<Photo> cabPhotoList = new ArrayList<Photo>();
    
    private List<Photo> chassisPhotoList = new ArrayList<Photo>();
    
    private List<Photo> bucketPhotoList = new ArrayList<Photo>();
    
    private List<Photo> enginePhotoList = new ArrayList<Photo>();
    
    private List<Photo> pumpPhotoList = new ArrayList<Photo>();
    
    private List<Photo> worktimePhotoList = new ArrayList<Photo>();
    
    private List<Photo> facadePhotoList = new ArrayList<Photo>();
    
    private List<Photo> backPhotoList = new ArrayList<Photo>();
    
    private List<Photo> appendantPhotoList = new ArrayList<Photo>();
    
    private List<Photo> otherPhotoList = new ArrayList<Photo>();
    
    private List<Photo> radiatingMcPhotoList = new ArrayList<Photo>();
    
    /**
     * Holds the photos selected for the current move and is cleared once they are copied into a
     * category list.
     */
    private List<Photo> picPhotoList ;
    
    /**
     * Order matters: index i is the popup row i, the flag slot groupTypesList[i] and group code
     * i+1, for example index 3 "驾驶室" maps to code "4".
     */
    private String[] groupTypes = new String[] {
    		"正面", "背面", "铭牌", "驾驶室", "底盘", "铲斗/工作附件", "发动机周边",
            "液压泵", "附属品", "小时表", "散热器", "其他"
    };
    
    /**
     * Comma-split copy of the "isHasMark" preference, passed to the popup adapter. Moves write "1"
     * at indices 0–11, so the stored string needs at least twelve entries.
     */
    private String[] groupTypesList;
    
    private LinearLayout chooseGrouptypeLayout;
    
    private LinearLayout layout;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sort_photo_act);
        app = (ActivityContainerApp) getApplication();
        backBtn = (Button) this.findViewById(R.id.themebar_leftbt);
        backBtn.setText("返回");
        sortOkBtn = (Button) this.findViewById(R.id.themebar_rightbt);
        sortOkBtn.setText("完成");
        title = (TextView) this.findViewById(R.id.themebar_title_tv);
        title.setText("多拍整理");
        chooseGrouptypeLayout = (LinearLayout) findViewById(R.id.choose_grouptype_layout);
        chooseGroupTypeBtn = (Button) findViewById(R.id.btn_choose_grouptype);
        chooseGroupTypeImgBtn = (Button) findViewById(R.id.imgbtn_choose_grouptype);
        moveBtn = (Button) findViewById(R.id.btn_move_grouptype);
        allPhotoGridView = (GridView) findViewById(R.id.grid_sort_allphoto);
        backBtn.setOnClickListener(this);
        sortOkBtn.setOnClickListener(this);
        moveBtn.setOnClickListener(this);
        chooseGroupTypeBtn.setOnClickListener(this);
        chooseGroupTypeImgBtn.setOnClickListener(this);
        // Folder relative to external storage, used by deletePhotos to locate files.
        savePath = SharedPreUtils.getSharePre(this, "hcsShareData", "photosSavePath");
        photoList = (List<Photo>) getIntent().getSerializableExtra("photoList");
        
        // photoList and the adapter are both updated on every move, which keeps the grid and the
        // list of unsorted photos in step.
        allPhotoAdapter = new AllPhotoAdapter(SortPhotosAct.this, allPhotoGridView, photoList, savePath);
        allPhotoGridView.setAdapter(allPhotoAdapter);
        // Must run before any popup or move, since both read groupTypesList.
        updateSelect();
    }
    
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_choose_grouptype:
            case R.id.imgbtn_choose_grouptype:
            	showPopupMenu();
                break;
            
            case R.id.btn_move_grouptype:
            	// posList starts empty and is handed to getPicPhoto; the same list then drives
            	// removePosList, so the selection and its grid positions are taken together.
            	List<Integer> posList = new ArrayList<Integer>();
            	picPhotoList = allPhotoAdapter.getPicPhoto(posList);
            	// An empty selection stops here with a toast, so nothing moves.
            	if (picPhotoList != null &&picPhotoList.size() == 0){
            		Toast.makeText(this, "请选择图片后再移动", Toast.LENGTH_SHORT).show();
            		break;
            	}
            	boolean hasNotLanscape =  hasNotLanscapePic(picPhotoList);	
            	String groupType = chooseGroupTypeBtn.getText().toString();
            	// These five categories need landscape originals: one portrait photo in the
            	// selection blocks the whole move. For example, selecting three photos with one
            	// portrait for "铭牌" leaves all three in the grid.
            	if (hasNotLanscape && 
            			  (groupType.equals("正面") || groupType.equals("背面") || groupType.equals("铭牌") || groupType.equals("驾驶室") || groupType.equals("小时表"))){
            		Toast.makeText(this, "["+groupType +"]照片请横向拍摄", Toast.LENGTH_LONG).show();
            		break;
            	}

            	// Other categories accept portrait photos, rotating their files on disk before the
            	// move.
            	if (hasNotLanscape){
            		roratePhotos(picPhotoList);
            	}
            	// Removal happens before the category branch, so the photos leave the grid once
            	// any checks above have passed.
            	allPhotoAdapter.removePosList(posList);
            	photoList.removeAll(picPhotoList);
            	allPhotoAdapter.notifyDataSetChanged();
            	// The button label picks the category; each branch stamps code and name, appends,
            	// clears the selection and flags the slot whose index equals code minus one.
            	String groupCode ;
            	if (groupType.equals("正面")){
            		groupCode = "1"; 
            		setPhotoInfo(picPhotoList,groupCode,groupType);
            		facadePhotoList.addAll(picPhotoList);
            		picPhotoList.clear();
            		groupTypesList[0] = "1";
            		break;
            	}
            	if (groupType.equals("背面")){
            		groupCode = "2"; 
                	setPhotoInfo(picPhotoList,groupCode,groupType);
            		backPhotoList.addAll(picPhotoList);
            		picPhotoList.clear();
            		groupTypesList[1] = "1";
            		break;
            	}
            	if (groupType.equals("铭牌")){
            		groupCode = "3";  
            		setPhotoInfo(picPhotoList,groupCode,groupType);
            		namePlatePhotoList.addAll(picPhotoList);
            		picPhotoList.clear();
            		groupTypesList[2] = "1";
            		break;
            	}
            	if (groupType.equals("驾驶室")){
            		groupCode = "4";         		
            		setPhotoInfo(picPhotoList,groupCode,groupType);
            		cabPhotoList.addAll(picPhotoList);
            		picPhotoList.clear();
            		groupTypesList[3] = "1";
            		break;
            	}
            	if (groupType.equals("底盘")){
            		groupCode = "5";     		
            		setPhotoInfo(picPhotoList,groupCode,groupType);
            		chassisPhotoList.addAll(picPhotoList);
            		picPhotoList.clear();
            		groupTypesList[4] = "1";
            		break;
            	}
            	if (groupType.equals("铲斗/工作附件")){
            		groupCode = "6";     		
            		setPhotoInfo(picPhotoList,groupCode,groupType);
            		bucketPhotoList.addAll(picPhotoList);
            		picPhotoList.clear();
            		groupTypesList[5] = "1";
            		break;
            	}
            	if (groupType.equals("发动机周边")){
            		groupCode = "7";     		
            		setPhotoInfo(picPhotoList,groupCode,groupType);
            		enginePhotoList.addAll(picPhotoList);
            		picPhotoList.clear();
            		groupTypesList[6] = "1";
            		break;
            	}
            	if (groupType.equals("液压泵")){
            		groupCode = "8";     		
            		setPhotoInfo(picPhotoList,groupCode,groupType);
            		pumpPhotoList.addAll(picPhotoList);
            		picPhotoList.clear();
            		groupTypesList[7] = "1";
            		break;
            	}
            	if (groupType.equals("附属品")){
            		groupCode = "9";     		
            		setPhotoInfo(picPhotoList,groupCode,groupType);
            		appendantPhotoList.addAll(picPhotoList);
            		picPhotoList.clear();
            		groupTypesList[8] = "1";
            		break;
            	}
            	if (groupType.equals("小时表")){
            		groupCode = "10";     		
            		setPhotoInfo(picPhotoList,groupCode,groupType);
            		worktimePhotoList.addAll(picPhotoList);
            		picPhotoList.clear();
            		groupTypesList[9] = "1";
            		break;
            	}
            	if (groupType.equals("散热器")){
            		groupCode = "11";     		
            		setPhotoInfo(picPhotoList,groupCode,groupType);
            		radiatingMcPhotoList.addAll(picPhotoList);
            		picPhotoList.clear();
            		groupTypesList[10] = "1";
            		break;
            	}
            	if (groupType.equals("其他")){
            		groupCode = "12";     		
            		setPhotoInfo(picPhotoList,groupCode,groupType);
            		otherPhotoList.addAll(picPhotoList);
            		picPhotoList.clear();
            		groupTypesList[11] = "1";
            		break;
            	}
                break;
            
            // Leaving goes through the confirm dialog, whose OK deletes unsorted photos.
            case R.id.themebar_leftbt:
            	showQuitDialog(this,"放弃整理图片多拍的照片会被删除 确定是否返回" );
                break;
            case R.id.themebar_rightbt:
            	// Finishing directly requires every photo to be sorted; otherwise the same confirm
            	// dialog warns that the rest will be deleted.
            	if (photoList.size() != 0){
            		showQuitDialog(this,"没有整理的照片将被删除 确定是否整理完成" );
            		break;
            	}
            	// Publishes the category lists to the application object, the same twelve calls
            	// the quit dialog makes.
            	app.setNamePlatePhotoList(namePlatePhotoList);
            	app.setCabPhotoList(cabPhotoList);
            	app.setChassisPhotoList(chassisPhotoList);
            	app.setBucketPhotoList(bucketPhotoList);
            	app.setEnginePhotoList(enginePhotoList);
            	app.setPumpPhotoList(pumpPhotoList);
            	app.setWorkTimePhotoList(worktimePhotoList);
            	app.setFacadePhotoList(facadePhotoList);
            	app.setBackPhotoList(backPhotoList);
            	app.setAppendantPhotoList(appendantPhotoList);
            	app.setOtherPhotoList(otherPhotoList);
            	app.setRadiatingMcPhotoList(radiatingMcPhotoList);
            	finish();
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Mutates each photo in place. The parameter shadows the photoList field, so it only touches
     * the list passed in.
     */
    private void setPhotoInfo(List<Photo> photoList, String groupcode, String grouptype){
    	for (Photo photo:photoList){
    		photo.setGroupCode(groupcode);
    		photo.setGroupName(grouptype);
    	}
    }
    
    /**
     * The OK handler casts the context to SortPhotosAct. It stores the sorted lists, deletes the
     * files still in photoList, then finishes; cancel only closes the dialog.
     */
    public void showQuitDialog(final Context context,String msgStr)
    {
        final Dialog lDialog = new Dialog(context, R.style.dialog);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_double);
        ((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
        ((TextView) lDialog.findViewById(R.id.dialog_message)).setText(msgStr);
        ((Button) lDialog.findViewById(R.id.ok)).setText("确定");
        ((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
            	
            	lDialog.dismiss();
            	app.setNamePlatePhotoList(namePlatePhotoList);
            	app.setCabPhotoList(cabPhotoList);
            	app.setChassisPhotoList(chassisPhotoList);
            	app.setBucketPhotoList(bucketPhotoList);
            	app.setEnginePhotoList(enginePhotoList);
            	app.setPumpPhotoList(pumpPhotoList);
            	app.setWorkTimePhotoList(worktimePhotoList);
            	app.setFacadePhotoList(facadePhotoList);
            	app.setBackPhotoList(backPhotoList);
            	app.setAppendantPhotoList(appendantPhotoList);
            	app.setOtherPhotoList(otherPhotoList);
            	app.setRadiatingMcPhotoList(radiatingMcPhotoList);
            	((SortPhotosAct)context).deletePhotos();
            	((SortPhotosAct)context).finish();
            }
        });
        ((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                lDialog.dismiss();
            }
        });
        
        ((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
        ((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
        ((Button) lDialog.findViewById(R.id.cancel)).setFocusableInTouchMode(true);
        lDialog.show();
    }
    
    /**
     * Each path is the external storage root, savePath and the image file name joined by "/", for
     * example root + "/pics/a.jpg" for savePath "pics". Files already missing are skipped.
     */
    public void deletePhotos(){
    	for (int i = 0; i < photoList.size(); i++)
    	{
    		File file = new File(Environment.getExternalStorageDirectory()
    				.getAbsolutePath() + "/" + savePath + "/" + photoList.get(i).getImgFileName());
    		if (file.exists())
    		{
    			file.delete();
    		}

    	}
    }
    
    /**
     * The back key is consumed and shows the same quit dialog as the back button, so leaving
     * always asks first.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	switch (keyCode)
    	{
    	case KeyEvent.KEYCODE_BACK:
    		showQuitDialog(this,"放弃整理图片多拍的照片会被删除 确定是否返回" );
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    public void showPopupMenu(){
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
		selectList = (ListView) layout.findViewById(R.id.popup_list);
		MySelectBrandAdapter adapter = new MySelectBrandAdapter(groupTypesList,this);
		selectList.setAdapter(adapter);
		// The popup is as wide as the button and six category-row heights plus 10 px tall; for a
		// row height of 80 that is 490 px. Being focusable, it takes touches and back presses
		// while shown.
		final PopupWindow mPopWin = new PopupWindow(layout, chooseGroupTypeBtn.getWidth(), chooseGrouptypeLayout.getHeight()*6+10, true);
		mPopWin.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_popup_top));
		mPopWin.setOutsideTouchable(true);
		mPopWin.setOutsideTouchable(true);
		selectList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The row position indexes groupTypes directly, so the adapter's rows must keep
				// the same order.
				chooseGroupTypeBtn.setText(groupTypes[position]);
				if (mPopWin != null) {
					mPopWin.dismiss();
				}
			}
		});
  
		mPopWin.showAsDropDown(chooseGroupTypeBtn, 0, 0);
		mPopWin.update();
	}
    
    public void updateSelect(){
		String groupTypes = SharedPreUtils.getSharePre(this, "hcsShareData",
				"isHasMark");

		// One entry per comma-separated value in the preference string, in the same order as
		// groupTypes.
		groupTypesList = groupTypes.split(",");


	}
    
    /**
     * 检查是不是横屏拍照的照片，如果有一张不是，则该方法返回true
     */
    private boolean hasNotLanscapePic(List<Photo> photos){
		// Returns true at the first portrait photo; a null or empty list gives false.
		if (photos != null && photos.size() > 0 ) {
			for (Photo photo : photos) {
				if (!photo.isLanscape()) {
					return true;
				}
			}
		}
    	return false;
    }
    /**
     * 对摄像图照片进行处理
     */
    private boolean roratePhotos(List<Photo> photos) {
    	// Landscape photos are skipped, and the loop stops at the first failed rotation and
    	// returns false, leaving later photos unrotated.
    	if (photos != null) {
    		photos.size();
    		for (Photo photo : photos) {
    			if (!photo.isLanscape()) {
    				boolean isRorate = roratePhoto(photo);
    				if (!isRorate) {
    					return isRorate;
    				}
    			}
    		}
    	}
    	return true;
    }
    
    /**
     * 旋转照片
     */
    private boolean roratePhoto(Photo photo) {
    	// Unlike deletePhotos, the directory here comes from MyFileOperateUtil.getFolderPath, and
    	// the file name is appended without adding a separator.
    	String saveDir = SharedPreUtils.getSharePre(this, "hcsShareData",
				"photosSavePath");
    	String photoDir = MyFileOperateUtil.getFolderPath(getApplicationContext(), saveDir);
    	String photoPath = photoDir + photo.getImgFileName();
    	return FileUtils.rotatePic(photoPath);
    }

    
}
