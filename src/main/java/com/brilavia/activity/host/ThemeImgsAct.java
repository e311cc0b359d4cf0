/*
 * Lists the device's JPEG, PNG and GIF images newest first in a grid and returns the user's picks
 * to the caller. onCreate reads the caller's mode from the "replyFrg" extra and starts getImages.
 * Its worker thread fills allimglist and posts SCAN_OK, and the handler then builds the grid
 * adapter on the main thread. Until then adapter is null and confirm does nothing. On confirm, the
 * adapter's picked models are returned under a key and result code chosen by the mode.
 */
package com.brilavia.activity.host;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.utils.component.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择类
 * 
 * @className ThemeImgsAct
 */
public class ThemeImgsAct extends BaseActivity implements View.OnClickListener
{

    /**
     * The first three keys name the result entry for modes 4, 0 and 3; FROM and PICKED_IMG_NUM are
     * read from the launching intent.
     */
    private final static String ADD_IMG = "addimgs";
    private final static String IMG_STR = "imgsstr";
    private final static String REPLY_IMG = "replyimg";// 我的主题回复的图片
    private final static String FROM = "replyFrg";
    private final static String PICKED_IMG_NUM = "pickedImgs";

    private Button backBtn;
    private Button picokBtn;
    private TextView title;
    private GridView imgGrid;
    private ThemePicImgAdapter adapter;
    private final static int SCAN_OK = 1;
    /**
     * allimglist is what the grid shows, newest first; myallimglist holds the same models in
     * cursor order and only serves to build it.
     */
    private List<ThemePicModel> allimglist;
    private List<ThemePicModel> myallimglist;
    private List<ThemePicModel> picimglist;
    /**
     * Count handed in by the caller, read once the scan finishes; mode 3 reads it from "replyimgs"
     * instead of PICKED_IMG_NUM.
     */
    private int pickednum = 0;
    private final static int RESULT = 1;
    private final static int ADDRESULT = 2;
    
    /**
     * Modes 0, 3 and 4 each choose a different result on confirm; any other value makes confirm do
     * nothing.
     */
    private int from = 0;

    /**
     * Built on the main thread during construction, so handleMessage runs there and may touch
     * views the scan thread must not.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case SCAN_OK:
                // 绑定数据
            	adapter = new ThemePicImgAdapter(ThemeImgsAct.this, imgGrid, allimglist);
                imgGrid.setAdapter(adapter);
                // Both branches cap the adapter at 9; they differ only in which extra supplies
                // pickednum.
                if(from == 3){
                	pickednum = getIntent().getIntExtra("replyimgs", 0);
                	adapter.setMax(9);
                }else{
                	pickednum = getIntent().getIntExtra(PICKED_IMG_NUM, 0);  
                	adapter.setMax(9);
                }
                
            	break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_pickimg_view);

        backBtn = (Button) findViewById(R.id.themebar_leftbt);
        backBtn.setText("返回");
        backBtn.setOnClickListener(this);
        picokBtn = (Button) findViewById(R.id.themebar_rightbt);
        picokBtn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.themebar_title_tv);
        title.setText("照片选择");

        allimglist = new ArrayList<ThemePicModel>();
        myallimglist = new ArrayList<ThemePicModel>();
        picimglist = new ArrayList<ThemePicModel>();
        imgGrid = (GridView) findViewById(R.id.theme_imgs_grid);
        from = getIntent().getIntExtra(FROM, 0);
        getImages();
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法运行在子线程中，扫描完成后按添加时间倒序排列
     */
    private void getImages()
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // The selection matches any of the three MIME types; sorting by DATE_ADDED
                // ascending puts the oldest first, which the copy loop below reverses.
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = ThemeImgsAct.this
                        .getContentResolver();

                // 只查询jpeg、png和gif的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]
                        { "image/jpeg", "image/png", "image/gif" },
                        MediaStore.Images.Media.DATE_ADDED);

                if (mCursor != null)
                {
                    while (mCursor.moveToNext())
                    {

                        // 获取图片的路径
                        String path = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        // Rows with no path and anything under a ".ImgTmp" folder are skipped.
                        if (path != null && !path.contains("/.ImgTmp"))
                        {
                            ThemePicModel picimg = new ThemePicModel(path, 0);// 添加数据
                            myallimglist.add(picimg);
                        }
                    }
                    // Copies in reverse so the grid starts with the newest image, e.g. images
                    // added at times 1, 2, 3 appear as 3, 2, 1.
                    for (int i = myallimglist.size() - 1; i >= 0; i--)
                    {
                        allimglist.add(myallimglist.get(i));
                    }
                    // Posted only for a non-null cursor; a null cursor leaves the grid empty and
                    // adapter null.
                    mHandler.sendEmptyMessage(SCAN_OK);
                    // 关闭游标
                    mCursor.close();
                }

            }
        }).start();

    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.themebar_leftbt: // 返回
            finish();
            break;
        case R.id.themebar_rightbt: // 图片选择确定
        	// Ignores a tap that comes before SCAN_OK has built the adapter.
        	if (adapter == null) {
        		break;
        	}
        	if(from==3){
            	picOK1();
            }else if (from == 4) {
            	picOK2();
			}else if(from==0){
            	picOK();
            }           
            break;
        default:
            break;
        }
    }

    /**
     * 图片选择确定
     */
    private void picOK()
    {
        picimglist = adapter.getPicModel();
        Intent intent = new Intent(this, ThemeBuildAct.class);
        intent.putExtra(IMG_STR, (Serializable) picimglist);
        // Only mode 0 returns RESULT_OK; modes 3 and 4 return the codes 1 and 2, so callers must
        // check for those.
        setResult((RESULT_OK), intent);
        finish();
    }
    
    private void picOK1()
    {
        picimglist = adapter.getPicModel();
        Intent intent = new Intent(this, ThemeReplyFrg.class);
        intent.putExtra(REPLY_IMG, (Serializable) picimglist);
        setResult(RESULT, intent);
        finish();
    }
    
    private void picOK2()
    {
        picimglist = adapter.getPicModel();
        Intent intent = new Intent(this, ThemeUpdata.class);
        intent.putExtra(ADD_IMG, (Serializable) picimglist);
        setResult(ADDRESULT, intent);
        finish();
    }

    /**
     * Returns 0 until the scan finishes, because pickednum is set only in the SCAN_OK handler.
     */
    public int getPicImgNum()
    {
        return pickednum;
    }

}
