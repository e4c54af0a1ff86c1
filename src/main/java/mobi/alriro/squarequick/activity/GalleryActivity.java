/*
 * Lets the user gather image Uris from per-folder gallery pages, the camera or the system picker,
 * then either passes a single image straight on or collects several and sends them to
 * CollageActivity. onCreate wires the views through iniActivity, then reads the launch extras that
 * pick the mode and the selection limit. uriList is the shared state: the selected-strip adapter
 * is built over it, and every add path checks its size against selectSum. Batches from the gallery
 * pages arrive in onHasSelected, and camera or picker results arrive in onActivityResult, which
 * calls addimg; both branch the same way on SELECT_SINGLE, istem and ispip. In single-select mode
 * iscanopen makes sure the next screen is started at most once.
 */
package mobi.alriro.squarequick.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import club.magicphoto.squarequicknew.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.newsticker.AdManager.KeyManager;
import mobi.alriro.squarequick.AdManager.Ad_BannerManager;
import mobi.alriro.squarequick.AdManager.Ad_InterstitialManager;
import mobi.alriro.squarequick.adapter.GallerySelectedListAdapter;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.helper.ClickStyle;
import mobi.alriro.squarequick.utils.IconBitmapPool;
import mobi.alriro.squarequick.widget.PagerSlidingTabStrip;

import vn.tungdx.mediapicker.CropListener;
import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.MediaSelectedListener;

/**
 * Receives selection callbacks from the gallery pages through MediaSelectedListener; onSuccess and
 * onBackStackChanged are left empty.
 */
public class GalleryActivity extends FragmentActivityTemplate implements MediaSelectedListener, CropListener,
        FragmentManager.OnBackStackChangedListener {
    /**
     * onCreate reads this extra to pick the mode: COLLAGE_ACTIVITY, MAGZINE_ACTIVITY or
     * SELECT_SINGLE. If the extra is missing, the mode defaults to 1, which is collage.
     */
    public static final String START_ACTIVITY_KEY = "start_activity_key"; // 启动下个界面时传值的KEY
    public static final String SELECT_ID_KEY = "select_id_key";     //选择ID，比如杂志ID
    /**
     * This extra is put on the result intent only in the single-select path where neither istem
     * nor ispip is set.
     */
    public static final String SELECT_SINGLE_RESULT_URI_KEY = "select_single_result_key";     // 选中单张图片的时候
    /**
     * onCreate reads this into selectSum with a default of 9, but SELECT_SINGLE always overrides
     * it with 1.
     */
    public static final String MAX_SELECT_PIC_KEY = "max_select_pic_key";                     // 可以选择的图片个数
    public static final int COLLAGE_ACTIVITY = 1; //拼图
    public static final int MAGZINE_ACTIVITY = 2; //杂志
    public static final int MAX_IMAGE_SUM = 9; //最多9张
    public static final int SELECT_SINGLE = 3;
    /**
     * The maximum number of images. The camera and picker buttons and onHasSelected compare
     * uriList.size() against it before adding more, and each page built in getItem receives it.
     */
    private int selectSum = 10;
    private int magzineID = 0;
    /**
     * Used for both the camera permission request and the direct request in takePicture;
     * onRequestPermissionsResult acts only on this code.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    /**
     * A main-thread handler used to post the limit toast and the re-run of iniActivity. onDestroy
     * clears its pending posts and sets it to null.
     */
    private Handler handler = new Handler();
    private TextView selectImageNum;
    private TextView selectedText;
    private FrameLayout nativeView;
    /**
     * A scratch copy of the latest batch handed to onHasSelected, cleared at the start of each
     * accepted call.
     */
    private List<MediaItem> mediaItemList = new ArrayList<>();
    /**
     * getItem appends each page it creates, so this list must be assigned before the pager first
     * builds a page.
     */
    private List<GalleryFragment> galleryFragmentSet;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GallerySelectedListAdapter selectedListAdapter;
    private int startActivityType = 1;// collage or magzine
    private View okButton;
    View cambt;
    View photobt;
    private PagerSlidingTabStrip tab;
    private ViewPager pager;
    private List<String> folderList;
    private Uri tempUri;
    /**
     * The selected images in the order they were picked. The same list object is passed to each
     * GallerySelectedListAdapter, and its size drives the limit checks and the empty check in
     * onHasNoSelected.
     */
    private List<Uri> uriList=new ArrayList<>();
    /**
     * istem and ispip come from the launch extras and choose TemplateSquareActivity or PIPActivity
     * as the next screen in single-select mode.
     */
    private boolean istem=false;
    private boolean ispip=false;
    /**
     * Starts true and is set false once an image has been handed to the next screen, so later
     * selections do not start it again.
     */
    private boolean iscanopen=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // The views must be found first, because the single-select branch below hides bottomBar
        // and cambt and edits the pager's layout params, and those fields are assigned in
        // iniActivity.
        iniActivity();
        Intent intent = getIntent();
        if (intent != null) {
            startActivityType = intent.getIntExtra(START_ACTIVITY_KEY, 1);
            istem=intent.getBooleanExtra("istem",false);
            ispip=intent.getBooleanExtra("ispip",false);
            selectSum = intent.getIntExtra(MAX_SELECT_PIC_KEY, 9);
            if (startActivityType == MAGZINE_ACTIVITY) {
                // magzineID is read only in magazine mode and defaults to 0.
                magzineID = intent.getIntExtra(SELECT_ID_KEY, 0);
            }else if (startActivityType == SELECT_SINGLE){
                selectSum=1;
            }
        }

        // Single-select mode has no strip and no OK button, so the bottom bar is hidden and the
        // pager's bottom margin is set to 0 so the pages fill that space. The camera button stays
        // only when istem or ispip is set, and the native ad loads only for istem when the
        // application flag allows it.
        if(startActivityType == SELECT_SINGLE){
            bottomBar.setVisibility(View.GONE);
            if(istem||ispip) {
                if (SquareQuickApplication.isIsshowad()&&istem)
                {
                    loadNativeChart();
                }
            }else {
                cambt.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            lay.bottomMargin=0;
            pager.setLayoutParams(lay);
        }
        // Sets the interstitial id on the shared manager each time this screen is created.
        Ad_InterstitialManager.getManager().setADID(Ad_InterstitialManager.ADid);
    }

    /**
     * Turns uriList into strings in selection order. In collage mode it starts CollageActivity
     * with the "uris" list and "image_Number" as the count, so three picks give image_Number 3. In
     * magazine mode it does nothing, and this activity stays open in both cases.
     */
    private View.OnClickListener clickOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> datalist = new ArrayList<>();
            Iterator<Uri> iterator = uriList.iterator();
            while (iterator.hasNext()) {
                Uri item = iterator.next();
                datalist.add(item.toString());
            }
            if(startActivityType==COLLAGE_ACTIVITY){
                Intent intent = new Intent(GalleryActivity.this, CollageActivity.class);
                intent.putStringArrayListExtra("uris", datalist);
                intent.putExtra("image_Number", datalist.size());
                startActivity(intent);
            } else
            if(startActivityType==MAGZINE_ACTIVITY) {
            }
        }
    };

    private View bottomBar;
    /**
     * Finds the views, wires the buttons, builds one pager page per folder and creates the
     * selected-strip adapter over uriList. onRequestPermissionsResult posts it again after a
     * grant, which rebuilds the folder tabs, the pager adapter and galleryFragmentSet.
     */
    private void iniActivity() {
        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okButton = findViewById(R.id.gallery_next);
        bottomBar = findViewById(R.id.gallery_bottom_bar);
         cambt = findViewById(R.id.btn_gallery_camera);
        photobt = findViewById(R.id.btn_gallery_photo);
        View cambtimg = findViewById(R.id.img_gallery_camera);
        View photobtimg = findViewById(R.id.img_gallery_photo);
        cambt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens only while there is room under selectSum. If the permission is
                // not yet granted, requestPermission starts the request and this tap takes no
                // picture.
                if(uriList.size()<selectSum) {
                    if (requestPermission(Manifest.permission.CAMERA)) {
                        takePicture();
                    }
                }
                else{
                    Toast.makeText(SquareQuickApplication.context,"Please select "+selectSum+" photo only.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        photobt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker result comes back in onActivityResult as REQUEST_PICK. An exception
                // here, for example when no picker app exists, is only printed.
                if(uriList.size()<selectSum) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_PICK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(SquareQuickApplication.context,"Please select "+selectSum+" photo only.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        ClickStyle.setClickStyle(cambt,cambtimg);
        ClickStyle.setClickStyle(photobt,photobtimg);
        selectImageNum = (TextView) findViewById(R.id.gallery_num);
        selectedText = (TextView) findViewById(R.id.tv_selected);
        selectImageNum.setTypeface(SquareQuickApplication.TextFont);
        selectedText.setTypeface(SquareQuickApplication.TextFont);
        TextView appLogoTxt = (TextView) findViewById(R.id.app_logo_txt);
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Gotham.otf");
        appLogoTxt.setTypeface(typeface);
        tab = (PagerSlidingTabStrip)findViewById(R.id.indicator);
        pager = (ViewPager)findViewById(R.id.pager);
        // "all" is put at index 0, so the first page is the all-images page and the other pages
        // are directory paths. getPageTitle shows the text after the last slash, so
        // "/storage/emulated/0/DCIM/Camera" becomes "Camera" and "all" is shown whole.
        folderList=findFolder();
        folderList.add(0,"all");
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tab.setViewPager(pager);
        galleryFragmentSet = new ArrayList<>();
        // All three page callbacks are empty; the tab dots are updated from onHasSelected and
        // onHasNoSelected instead.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Clears every selection only when some exist. It then builds a fresh adapter over the
        // emptied uriList with the same remove-on-tap behaviour as the strip below, sets the
        // counter to 0 and calls onHasNoSelected, which hides the OK button.
        findViewById(R.id.gallery_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(uriList.size()>0) {
                    uriList.clear();
                    selectedListAdapter=null;
                    selectedListAdapter = new GallerySelectedListAdapter(SquareQuickApplication.context, uriList);
                    selectedListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                            if (uriList.size() > position) {
                                uriList.remove(position);
                                selectedListAdapter.removeData(position);
                                selectedListAdapter.setItemClickListener(this);
                                // After a removal the strip scrolls to the item before it, so
                                // removing position 2 scrolls to position 1.
                                recyclerView.scrollToPosition(position - 1);
                                selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
                                onHasNoSelected();
                            }
                        }
                    });
                    recyclerView.setAdapter(selectedListAdapter);
                    selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
                    onHasNoSelected();
                }
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.gallery_recycler_view);
        layoutManager = new LinearLayoutManager(SquareQuickApplication.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        selectedListAdapter = new GallerySelectedListAdapter(SquareQuickApplication.context, uriList);
        // Tapping a thumbnail removes that position from uriList and tells the adapter through
        // removeData, then updates the counter. onHasNoSelected hides the OK button once nothing
        // is left. The size check ignores positions that are no longer in the list.
        selectedListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                if(uriList.size()>position) {
                    uriList.remove(position);
                    selectedListAdapter.removeData(position);
                    selectedListAdapter.setItemClickListener(this);
                    recyclerView.scrollToPosition(position - 1);
                    selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
                    onHasNoSelected();
                }
            }
        });
        recyclerView.setAdapter(selectedListAdapter);

    }
    /**
     * Lists the parent directories of external images larger than 100000 bytes, newest first. Each
     * directory is kept at its first appearance, so folders are ordered by their newest qualifying
     * image. Any failure is printed, and the list gathered up to that point is returned.
     */
    private List<String> findFolder() {
        List<String> folders=new ArrayList<>();
        try {
            String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED
            };String selection=MediaStore.Images.Media.SIZE+">?";
            String[] selectionArgs={"100000"};
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                   selection,
                    selectionArgs,
                    // Order of rows returned
                    MediaStore.Images.Media.DATE_ADDED+" desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Index 1 is DATA in the projection above: the file path, such as
                    // "/sdcard/DCIM/Camera/a.jpg".
                    String filePath = cursor.getString(1);
                    if (filePath != null)
                    {
                        // Requiring the last slash at index 1 or later skips paths with no slash
                        // and files directly under the root, such as "/a.jpg". Other paths lose
                        // their file name: "/sdcard/DCIM/Camera/a.jpg" becomes
                        // "/sdcard/DCIM/Camera".
                        if(filePath.lastIndexOf("/")>=1) {
                            filePath = filePath.substring(0, filePath.lastIndexOf("/"));
                            if(!folders.contains(filePath)){
                                folders.add(filePath);
                            }
                        }

                    }
                }
                cursor.close();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        // The first folder whose path contains "DCIM" is moved to the front. iniActivity then
        // inserts "all" before it, so that folder becomes the second tab.
        int index=-1;
        for (String inde:folders
             ) {
            if (inde.contains("DCIM")){
                index= folders.indexOf(inde);
                break;
            }
        }
        if (index!=-1){
            folders.add(0,folders.remove(index));
        }
        return folders;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back to this screen with selections, the strip is redrawn from the
        // shared list.
        if(uriList.size()>0){
            selectedListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
		// The shared icon bitmap pool is emptied whenever this screen stops being visible.
		IconBitmapPool.getSingleton().clear();
    }

    @Override
    protected void onDestroy() {
        // Drops the Glide memory caches, cancels pending handler posts and releases the strip
        // adapter before super.onDestroy.
        Glide.get(this.getApplicationContext()).clearMemory();
        Glide.get(this).clearMemory();
        if(handler!=null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        selectedListAdapter.dispose();
        System.gc();
        System.runFinalization();
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onSuccess(MediaItem imageItem) {

    }

    /**
     * Takes a batch of picked items. At the limit, the whole batch is refused and the toast is
     * posted through the handler. Otherwise the batch is copied, and in multi-select mode each
     * item's origin Uri is appended to uriList.
     */
    @Override
    public void onHasSelected(List<MediaItem> imageItems) {
        if(uriList.size()<selectSum) {
            mediaItemList.clear();
            for (MediaItem item : imageItems) {
                mediaItemList.add(item);
            }

            if (mediaItemList.size() > 0) {
                if(startActivityType==SELECT_SINGLE)//如果是选择单张要带回UI界面
                {
                    // If istem is set but iscanopen is already false and ispip is not, this test
                    // fails and the else branch returns the first Uri as a result. With ispip and
                    // iscanopen false, nothing starts, but the activity still finishes below.
                    if((istem&&iscanopen)||ispip){
                        if (iscanopen) {
                            Intent intent;
                            if (istem) {
                                intent = new Intent(GalleryActivity.this, TemplateSquareActivity.class);
                            } else {
                                intent = new Intent(GalleryActivity.this, PIPActivity.class);
                            }

                                intent.putExtra("uri", mediaItemList.get(0).getUriOrigin().toString());
                            startActivity(intent);
                            iscanopen = false;
                        }

                    }else{

                        Intent result=new Intent();
                        MediaItem mediaItem=mediaItemList.get(0);
                        // A result is set only when the first item and its origin Uri are
                        // non-null. Otherwise the activity still finishes, with no result set
                        // here.
                        if(mediaItem!=null&&mediaItem.getUriOrigin()!=null) {
                            result.putExtra(SELECT_SINGLE_RESULT_URI_KEY, mediaItem.getUriOrigin().toString());
                            this.setResult(Activity.RESULT_OK,result);
                        }
                    }
                    //返回之前关闭自己
                    finish();
                }else {
                    // In multi-select mode any accepted batch with items shows the OK button and
                    // wires it to clickOkListener.
                    okButton.setOnClickListener(clickOkListener);
                    okButton.setVisibility(View.VISIBLE);
					if(selectedListAdapter!=null){
                        Iterator<MediaItem> iterator = mediaItemList.iterator();
                        while (iterator.hasNext()) {
                            MediaItem item = iterator.next();
                            uriList.add(item.getUriOrigin());
                        }

                        // addData gets only the index of the last appended Uri. For example, with
                        // 2 already selected and a batch of 1, it gets index 2.
                        selectedListAdapter.addData(uriList.size()-1);
                        recyclerView.scrollToPosition(uriList.size() - 1);
                        selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
                    }
                }
            }
            // Sets the dots on the current tab after an accepted batch, whether or not it had any
            // items.
            tab.setDotsPosition(pager.getCurrentItem());
            tab.invalidate();
        }
        else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SquareQuickApplication.context,"Please select "+selectSum+" photo only.",Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public void onHasNoSelected() {
        if(uriList.size()==0) {
            okButton.setOnClickListener(null);
            okButton.setVisibility(View.GONE);
            tab.setDotsPosition(-1);
            tab.invalidate();
        }
    }

    /**
     * Builds one GalleryFragment per entry in folderList, in the same order. Page 0 is "all" and
     * the rest are folder paths.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Each page allows several photos and no video, starts with an empty preselection and
            // gets selectSum as its limit.
            MediaOptions options = new MediaOptions.Builder()
                    .canSelectMultiPhoto(true)
                    .canSelectMultiVideo(false)
                    .canSelectBothPhotoVideo()
                    .setMediaListSelected(new ArrayList<>())
                    .build();
            // Every page that getItem creates is also recorded in galleryFragmentSet.
            GalleryFragment galleryFragment = GalleryFragment.newInstance(options,folderList.get(i),selectSum,null);
            galleryFragmentSet.add(galleryFragment);

            return galleryFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String p=folderList.get(position);
                return p.substring(p.lastIndexOf("/") + 1, p.length());
        }

        @Override
        public int getCount() {
            return folderList.size();
        }
    }
    @Override
    public void onBackStackChanged() {

    }



    /**
     * The camera and picker request codes that onActivityResult switches on.
     */
    public static final int REQUEST_CAMERA = 6;
    public static final int REQUEST_PICK = 17;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are processed. In camera mode the photo has already been written
        // to tempUri, so tempUri is scanned and added, and nothing happens if the media store
        // insert in takePicture failed.
        if(resultCode == RESULT_OK) {// 如果正常返回
            switch (requestCode) {// 返回的是哪个请求
                case REQUEST_CAMERA:// 如果是相机请求，返回照片的Uri
                    if(selectedListAdapter != null) {
                        if (tempUri != null) {
                            // 通知媒体库扫描拍摄的照片
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, tempUri));
                                addimg( tempUri);
                        }
                    }
                    break;
                case REQUEST_PICK:
                    Uri uri = null;
                    try {
                        // If the picker returns no intent, data is null, and the exception raised
                        // here gives the "does not exist" toast and stops.
                        uri = data.getData();
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(this,"The image does not exist!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // HomeActivity.Uricanuse checks the Uri before the null check below, so a null
                    // Uri reaches that check first.
                    if(!HomeActivity.Uricanuse(uri)){
                        Toast.makeText(this,mobi.alriro.newsticker.R.string.picerrortoast,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (uri!=null) {
                        addimg(uri);
                    }else {
						Toast.makeText(SquareQuickApplication.context,"The image does not exist!",Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }else{
            // The placeholder row from takePicture is deleted so no empty image entry stays in the
            // media store.
            if(resultCode == RESULT_CANCELED){// 如果是直接从相机返回，删除临时存储的照片文件
                switch (requestCode){// 返回的是哪个请求
                    case REQUEST_CAMERA:// 如果是相机请求，删除临时存储的照片文件
                        // The placeholder row from takePicture is deleted only when the camera
                        // request is cancelled. Other non-OK result codes leave it in place.
                        deleteTemp();
                        break;
                }
            }
        }
    }
/**
 * The add path for camera and picker results, branching like onHasSelected. In single-select mode
 * it either starts TemplateSquareActivity or PIPActivity with the Uri, or returns the Uri as the
 * result, and then finishes. In other modes it appends the Uri to the strip.
 */
private void addimg(Uri uri){
        if (startActivityType==SELECT_SINGLE)
        {
            if(istem||ispip){
                // Once the next screen has been started, further results are ignored, and this
                // return also skips finish(), so the activity stays open.
                if (!iscanopen)
                    return;
                Intent intent;
                if (istem) {
                    intent = new Intent(GalleryActivity.this, TemplateSquareActivity.class);
                } else {
                    intent = new Intent(GalleryActivity.this, PIPActivity.class);
                }
                intent.putExtra("uri", uri.toString());
                iscanopen=false;
                startActivity(intent);
            }
            else
            {
                Intent result = new Intent();
                // 把图片的uri返回给launch activity
                result.putExtra(SELECT_SINGLE_RESULT_URI_KEY, uri.toString());
                setResult(Activity.RESULT_OK, result);
            }
                    finish();
        }
        else{
            // No limit check here: both buttons check uriList.size() against selectSum before
            // launching the camera or picker.
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(clickOkListener);
            uriList.add(uri);
            selectedListAdapter.addData(uriList.size()-1);
            recyclerView.scrollToPosition(uriList.size() - 1);
            selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
        }
}

    //权限申请
    public boolean requestPermission(String permission) {
        // Returns true only when the permission is already granted. Otherwise it requests it under
        // EXTERNAL_STORAGE_REQ_CODE and returns false; the request is the same whether or not the
        // rationale check passes.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, EXTERNAL_STORAGE_REQ_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, EXTERNAL_STORAGE_REQ_CODE);
            }
        } else {
            return true;
        }
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQ_CODE: {
                // Empty grantResults, such as from a cancelled request dialog, count as a denial,
                // and a denial closes the screen. On a grant, iniActivity is posted to run again
                // rather than taking the picture, so the user taps the camera button again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iniActivity();
                        }
                    });
                } else {
                    finish();
                }
                break;
            }
            default:
                break;
        }

    }
    private void takePicture(){
        // If a rationale should be shown for the camera permission, the permission is asked for
        // again and no picture is taken on this call.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},EXTERNAL_STORAGE_REQ_CODE
            );
        }else{
          if (isCameraCanUse()) {
                if (isExternalStorageWritable()) {
                    ContentValues value = new ContentValues(1);
                    value.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                    value.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    // Inserts an empty image row with a MIME type and time taken, so the camera
                    // app has a media store Uri to write into. tempUri is overwritten on every
                    // call.
                    tempUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);// 在媒体库中插入一条新图片记录
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // If the insert returned null, the camera is still started but without
                        // EXTRA_OUTPUT, and the OK result is then ignored because tempUri is null.
                        if (tempUri != null) {// 如果插入成功，拍摄的照片存到该Uri
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        }
                        startActivityForResult(intent, REQUEST_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.nocamera, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, R.string.nosdcard, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.nocamera, Toast.LENGTH_SHORT).show();
            }
        }
    }
//用于判断是否连接到 外置存储的 sdcard
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    // 检测外置存储是否可读
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }
    /**
     * Checks that the camera is usable by opening camera 0 and setting its own parameters back on
     * it, then releasing it at once. If open succeeds but the parameter step throws, mCamera is
     * still non-null, so the camera is released and true is returned.
     */
    public boolean isCameraCanUse() {
        boolean canUse = false;
        Camera mCamera = null;
        try {
            mCamera = Camera.open(0);
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            // 打开失败时 mCamera 保持为 null
        }

        if(mCamera != null) {
            mCamera.release();
            canUse = true;
        }

        return canUse;
    }
    // 删除临时存储的照片文件
    private void deleteTemp() {
        if(tempUri != null) {
            getContentResolver().delete(tempUri, null, null);
        }
    }

    /**
     * Shows the ad container and loads the native ad using the two ad keys read from KeyManager.
     */
    private void loadNativeChart(){
        nativeView=(FrameLayout)findViewById(R.id.admob_ad);
        findViewById(R.id.layout_ad).setVisibility(View.VISIBLE);
        Ad_BannerManager.loadNativeAdsAdvanced(nativeView, KeyManager.getmanager().getvalue("nativebanner_gallery"),KeyManager.getmanager().getvalue("galleryBannerkey"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly without calling super. Every key returns false, so
        // the event is not marked as handled here.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

}
