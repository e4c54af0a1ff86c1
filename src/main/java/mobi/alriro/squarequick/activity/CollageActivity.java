/*
 * Drives the collage editor: it takes the photo URIs passed in the starting intent, lays them into
 * a puzzle template and lets the user switch templates, spacing, aspect ratio, filters,
 * backgrounds and stickers before exporting. onCreate reads the URIs and sizes the drawing area,
 * onStart shows the template bar on first start, and onResume builds the first puzzle once. The
 * bottom LinearLayout normally holds tempBar, viewxian and toolLayout in that order; full-height
 * panels (scale, adjust, background) remove those three and re-add them in the same order when
 * they close. Small pickers (model, filter) live inside toolLayout, and hideAllBar tears them down
 * so only one shows at a time.
 */
package mobi.alriro.squarequick.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import club.magicphoto.squarequicknew.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.AsyncBitmapCrop;
import mobi.alriro.lib.bitmap.AsyncBitmapCropExecute;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.newsticker.AdManager.KeyManager;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.CollageView;
import mobi.alriro.newsticker.collagelib.core.ImageLayout;
import mobi.alriro.newsticker.collagelib.create.DefaultLayoutBuilder;
import mobi.alriro.newsticker.collagelib.create.LayoutFactory;
import mobi.alriro.newsticker.collagelib.create.LayoutPuzzle;
import mobi.alriro.newsticker.instafilter.GPUFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.newsticker.instafilter.resource.GPUFilterRes;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;
import mobi.alriro.newsticker.util.StickerSwap;
import mobi.alriro.squarequick.AdManager.Ad_BannerManager;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.manager.LayoutPuzzleManage;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import mobi.alriro.squarequick.resource.res.PuzzleRes;
import mobi.alriro.squarequick.resource.res.ScaleRes;
import mobi.alriro.squarequick.share.ShareActivity;
import mobi.alriro.squarequick.view.CollageOperationView;
import mobi.alriro.squarequick.view.SeekBarView;
import mobi.alriro.squarequick.widget.AdjustBarLayoutFor200;
import mobi.alriro.squarequick.widget.CollageEditBar;
import mobi.alriro.squarequick.widget.CollageModelAdapter;
import mobi.alriro.squarequick.widget.CollageModelBar;
import mobi.alriro.squarequick.widget.CollageSinglePicBar;
import mobi.alriro.squarequick.widget.FilterBarView;
import mobi.alriro.squarequick.widget.FilterListAdapter;
import mobi.alriro.squarequick.widget.ScaleEditAdapter;
import mobi.alriro.squarequick.widget.SquareScaleEditBar;
import mobi.alriro.squarequick.widget.newbgview.BgImageManagernew;
import mobi.alriro.squarequick.widget.newbgview.BgResType;
import mobi.alriro.squarequick.widget.newbgview.BgViewNew;

public class CollageActivity extends FragmentActivityTemplate {

	private static final String BGBMP = "collage_bg.jpg";

	private CollageOperationView collageOperationView;

	private CollageEditBar editBar;
	private CollageModelBar modelBar;
	private FilterBarView filterBarView;
	private AdjustBarLayoutFor200 adjustBarLayout;
	private SquareScaleEditBar scaleEditBar;
	private CollageSinglePicBar singlePicBar;

	private FrameLayout toolLayout;

	private LinearLayout collageToolBar;
	private FrameLayout tempBar;
	private Bitmap bgBitmap;
	private FrameLayout nativeView;
	/**
	 * Index of the last chosen ratio item, handed back to a newly built scale bar so it opens on
	 * the same selection.
	 */
	private int scalePos;
	/**
	 * Last ratio picked; kept so that switching templates can reapply the same ratio to the new
	 * puzzle.
	 */
	private ScaleRes scaleRes;
    private BgViewNew bgview;

	private Handler mHandler = new Handler();
	/**
	 * Sample image shown in the filter previews; reloaded on every onStart and recycled in
	 * onDestroy.
	 */
	private Bitmap filterOri;
	private int selectedColor = Color.WHITE;
	private int selectedBg = 2;
	/**
	 * Filter list position reported by the filter bar, used to preselect it when the bar is
	 * rebuilt.
	 */
	private int selectedFilter = 0;
	/**
	 * Index into the puzzle list for imageNumber; 0 selects the first template.
	 */
	private int templateNumber = 0;
	/**
	 * Spacing slider value; the collage padding is always half of it, so the default 10 gives a
	 * padding of 5.
	 */
	private int adjustProgress = 10;
	private int imageNumber;

	private ArrayList<Uri> uriList;

	public final int Bgad = 68;

	/**
	 * True until the first onResume has built the puzzle; also lets onStart open the model bar
	 * only on the first start.
	 */
	private boolean isCreate = true;
	
	private View viewxian;

	TextView appLog;
	private StickerTypeEnum typeEnum = StickerTypeEnum.EMOJI;
	/**
	 * Set when the sticker screen is launched so the next onStart pulls the chosen stickers from
	 * StickerSwap.
	 */
	public boolean opensticker = false;

    /**
     * The list is created here so that it already exists before onCreate fills it.
     */
    public CollageActivity() {
		uriList = new ArrayList<Uri>();
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_collage);

		Intent intent = getIntent();
		// The photos arrive as URI strings; with none, the method returns before the UI and sizes
		// are set up.
		ArrayList<String> uris = intent.getStringArrayListExtra("uris");
		imageNumber = intent.getIntExtra("image_Number", 1);

		if (uris == null || uris.size() <= 0) {
			return;
		} else {
			for (int i = 0; i < uris.size(); i++) {
				Uri uri = Uri.parse(uris.get(i));
				uriList.add(uri);
			}
		}
		// stickerIndex becomes 2 when any sticker is in the history, otherwise 1.
		if (StickerHistory.getInstance(getApplicationContext())
				.getStickerResHistory().size() > 0) {
			stickerIndex = 2;
		} else {
			stickerIndex = 1;
		}

		int screenWidth = ScreenInfoUtil.screenWidth(this);

		// Height reserved for the ad row: 50dp, or 90dp on screens wider than 500dp.
		int height_1 = 50;
		if (ScreenInfoUtil
				.screenWidthDp(SquareQuickApplication.context) > 500)
			height_1 = 90;
		// Usable collage height is screen height minus the toolbars (153dp on small screens, 190dp
		// otherwise) minus the ad row. E.g. a 1920px screen at density 3 with the 50dp row gives
		// 1920 - 570 - 150 = 1200 on a normal screen.
		int maxShowHeight = SysConfig.isMinScreen() ? ScreenInfoUtil
				.screenHeight(SquareQuickApplication.context)
				- ScreenInfoUtil.dip2px(SquareQuickApplication.context,
						153.0F)
				- ScreenInfoUtil.dip2px(SquareQuickApplication.context,
						height_1) : ScreenInfoUtil
				.screenHeight(SquareQuickApplication.context)
				- ScreenInfoUtil.dip2px(SquareQuickApplication.context,
						190.0F)
				- ScreenInfoUtil.dip2px(SquareQuickApplication.context,
						height_1);
		// Must run before initUI so the collage view measures against these limits.
		CollageConfig.InitMaxShowSize(screenWidth, maxShowHeight);
		initUI();
		loadNativeChart();
	}

	private void initUI() {
		nativeView = (FrameLayout) findViewById(R.id.admob_ad);

		appLog = (TextView) findViewById(R.id.app_logo_txt);
		appLog.setTypeface(SquareQuickApplication.TextFont);

		collageToolBar = (LinearLayout) findViewById(R.id.collage_tool_bar);

		tempBar = (FrameLayout) findViewById(R.id.temp_bar);
		viewxian=findViewById(R.id.viewxian);

		collageOperationView = (CollageOperationView) findViewById(R.id.collageview);
		// 点击图片的监听
		collageOperationView
				.setSelectedEditListener(new CollageView.SelectedEditListener() {

					@Override
					public void onSelectEdit(boolean isSelectedEdit) {
						if (isSelectedEdit) {
							showSinglePicBar();
						} else {
							hideSinglePicBar();
						}
					}
				});

		// Loading callbacks may come from worker threads, so the dialog calls are posted to the
		// main thread.
		collageOperationView
				.setCollageLoadingListener(new CollageOperationView.CollageLoadingListener() {

					@Override
					public void startLoading() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showProcessDialog();
							}
						});
					}

					@Override
					public void endLoading() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								dismissProcessDialog();
							}
						});
					}
				});

		toolLayout = (FrameLayout) findViewById(R.id.select_list_layout);

		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCancel();
					}
				});

		findViewById(R.id.btn_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toShareResult();
					}
				});

		// The edit bar is the default content of tempBar; the single-picture bar temporarily
		// replaces it.
		addEditBar();
	}

	@Override
	protected void onStart() {
		// Low-memory devices load the preview sample with an extra factor of 2, passed to
		// getImageFromAssetsFile.
		if (SquareQuickApplication.isLowMemoryDevice) {
			filterOri = BitmapUtil.getImageFromAssetsFile(getResources(),
					"another/filter.jpg",2);
		} else {
			filterOri = BitmapUtil.getImageFromAssetsFile(getResources(),
					"another/filter.jpg");
		}
		
		// onStart runs before onResume, so on the first start the model bar appears before the
		// first puzzle is built.
		if (isCreate) {
			clickModel();
		}

		if (opensticker) {
			opensticker = false;
			setsticker();
		}
		super.onStart();
	}

    /**
     * Adds each sticker chosen on the sticker screen, logs an analytics event for it and then
     * clears the shared hand-off lists. Keys starting with "diy" are logged as diy; other keys are
     * paths whose second segment is split at "_", so "x/emoji_12" logs attribute emoji = 12 and
     * passes "emoji" as the type. A key with too few parts throws, is caught, and only that
     * sticker is skipped, but the history call after the catch still runs.
     */
    private void setsticker(){
    	List<String> list=StickerSwap.stringList;
    	if(list!=null && list.size()>0){
    		for(String url:list){
    			try {
					CustomEvent customEvent=new CustomEvent("StickerTask");
					if(url.startsWith("diy")){
						customEvent.putCustomAttribute("diy", "diy");
						addSticker(StickerSwap.resMap.get(url),"diy");
					}else{
						String[] s=url.split("/");
						String[] ss=s[1].split("_");
						customEvent.putCustomAttribute(ss[0], ss[1]);
						addSticker(StickerSwap.resMap.get(url),ss[0]);
					}
					Answers.getInstance().logCustom(customEvent);
				} catch (Exception e) {
					e.printStackTrace();
				}
    			StickerHistory.getInstance(CollageActivity.this).addSticker(StickerSwap.resMap.get(url));
    		}
    	}
    // isFirst records the flag itself, so this block runs at most once per install and addFirst
    // only rewrites the same value.
    if(StickerHistory.getInstance(this).getStickerResHistory().size()>0&&CollageActivity.this.isFirst("addSticker")){
			CollageActivity.this.addFirst("addSticker");
		}
    	// Clearing the lists keeps the same stickers from being added again on a later onStart.
    	StickerSwap.stringList=null;
    	StickerSwap.resMap=null;
    }
	
	/**
	 * Integer division: 1080 and 720 give 1, and any width smaller than the height gives 0.
	 */
	public int getIconCollageCropSize(int screenWidth, int screenHeight) {
		return screenWidth / screenHeight;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only once; later resumes, e.g. after returning from the gallery or sticker screen,
		// keep the current puzzle.
		if (isCreate) {
			if (uriList == null)
				return;
			iniPuzzle();
			// 默认背景
			BgImageManagernew bgImageManager = BgImageManagernew.getInstance(this,false);
			// Resource 1 of the background manager is the starting background.
			BgImageRes img = (BgImageRes) bgImageManager.getRes(1);
			collageOperationView.setBackground(img);

			isCreate = false;
		}
	}

	private void toShareResult() {
		// The export keeps the on-screen aspect ratio at a fixed width. E.g. an 800x1000 view
		// gives whscale 0.8, so an export width of 1600 gives a height of 2000.
		float whscale = (float) collageOperationView.getWidth()
				/ (float) collageOperationView.getHeight();
		int scaleWidth = SysConfig.EXPORT_SIZE;
		int scaleHeight = (int) ((float) scaleWidth / whscale);
		Bitmap result = collageOperationView.getResultBitmap(scaleWidth, scaleHeight);
		if (result == null)
			return;
		// The result is handed to the share screen through the bitmap cache under the name that
		// screen reads, not through the intent.
		BitmapIoCache.putRGB(TemplateSquareActivity.ResultBitmapName, result);
		showShareFragment();
	}

	public void showShareFragment() {
		Intent intent = new Intent(CollageActivity.this, ShareActivity.class);
		intent.putExtra("Activity", "collage");
		startActivity(intent);
	}

	/**
	 * A null uri skips the share screen but still dismisses the progress dialog.
	 */
	public void showShareFragment(Uri uri, boolean savePoolenPicFlag) {
		if (uri != null) {
			Intent intent = new Intent(CollageActivity.this,
					ShareActivity.class);
			intent.setData(uri);
			intent.putExtra("save_poolen_flag", savePoolenPicFlag);
			intent.putExtra("Activity", "collage");
			startActivity(intent);
		}
		dismissProcessDialog();
	}

	private void showSelectPhotoFragment() {
		// Request code 3 is matched in onActivityResult to replace the selected picture.
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.SELECT_SINGLE);
		startActivityForResult(intent, 3);
	}

    private int stickerIndex;
	// 选中图片后显示单图编辑栏的动画效果
	private void showSinglePicBar() {
		if (singlePicBar == null) {
			singlePicBar = new CollageSinglePicBar(this);
			tempBar.removeView(editBar);
			singlePicBar.setVisibility(View.INVISIBLE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					singlePicBar.setVisibility(View.VISIBLE);
					AlphaAnimation a = new AlphaAnimation(0.1f, 1f);
					a.setDuration(300);
					singlePicBar.startAnimation(a);
				}
			}, 10);
			tempBar.addView(singlePicBar);
		}
		singlePicBar
				.setMirrorOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						KLog.e();
						collageOperationView.flipHorizontal();
					}
				});

		singlePicBar.setFlipOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				collageOperationView.flipVertical();

			}
		});  

		singlePicBar.setRotateOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				collageOperationView.rotationSelectLayout();
			}
		});

		  singlePicBar.setChangeOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectPhotoFragment();
			}
		});
	}

	private void hideSinglePicBar() {
		if (singlePicBar != null) {
			AlphaAnimation a = new AlphaAnimation(1f, 0.1f);
			a.setDuration(300);
			singlePicBar.startAnimation(a);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tempBar.removeAllViews();
					try {
						tempBar.addView(editBar);
					} catch (Exception e) {
						e.printStackTrace();
					}
					singlePicBar = null;
				}
			}, 300);
		}
	}

	// 点击面板的list的动画效果
	private void initShowAnim(View view) {
		// Slides the panel up from a distance equal to toolLayout's current height over 200ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f,
				toolLayout.getHeight(), 0f);
		translateAnimation.setDuration(200);
		view.startAnimation(translateAnimation);
	}

	// 隐藏面板list
	private void initHideAnim(View view) {
		view.setVisibility(View.GONE);
	}

	// 点击比例按钮
	private void clickScale() {
		if (scaleEditBar == null) {
			// scaleEditBar is null here, so this call does nothing.
			hideScaleBar();
			scaleEditBar = new SquareScaleEditBar(this,false);
			scaleEditBar.setSelectPos(scalePos);
			scaleEditBar.setVisibility(View.INVISIBLE);

			collageToolBar.removeView(tempBar);
			collageToolBar.removeView(viewxian);
			collageToolBar.removeView(toolLayout);
			collageToolBar.addView(scaleEditBar, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (scaleEditBar != null) {
						scaleEditBar.setVisibility(View.VISIBLE);
						initShowAnim(scaleEditBar);
					}
				}
			}, 10);
		}

		scaleEditBar
				.setOnItemClickListener(new ScaleEditAdapter.OnItemClickListener() {
					@Override
					public void onClick(ScaleRes scaleRes, int position) {
						scalePos = position;
						CollageActivity.this.scaleRes=scaleRes;
						
						// Posted so the ratio change runs after the current click; the old height
						// is read first and passed to autoMove.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {

								int height=collageOperationView.getHeight();
								
								collageOperationView.setRatio(CollageActivity.this.scaleRes.getScaleType());
								collageOperationView.autoMove(height);
							}
						});
					}
				});
		scaleEditBar.setConfirmClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideScaleBar();
			}
		});
	}

	// 点击模板模板选项
	private void clickModel() {
		if (modelBar == null) {
			hideAllBar();
			modelBar = new CollageModelBar(this, uriList.size());
			modelBar.setModelSelected(templateNumber);
			modelBar.scrollToPos(templateNumber);
			modelBar.setVisibility(View.INVISIBLE);
			toolLayout.addView(modelBar);

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (modelBar != null) {
						modelBar.setVisibility(View.VISIBLE);
						initShowAnim(modelBar);
					}
				}
			}, 10);
		}
		modelBar.setOnItemClickListener(new CollageModelAdapter.OnItemClickListener() {

					@Override
					public void itemClick(View view, int position) {
						hideSinglePicBar();
						int beforePos = templateNumber;
						templateNumber = position;
						// A second tap on the current template is treated as a request to edit its
						// spacing.
						if (beforePos == templateNumber) {
							
							if (modelBar == null) {
								clickAdjust("");
							}

							if (modelBar != null) {
								clickAdjust(modelBar.getname());
							}
						} else {
							collageOperationView
									.setAllpadding(0.5f * adjustProgress);
							if (modelBar != null) {

								modelBar.setModelSelected(position);
							}
							iniPuzzle();
							
							// A fresh puzzle starts with its own proportions, so the saved ratio
							// is posted to be applied after setPuzzle.
							if(scaleRes!=null){
								
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										
										collageOperationView.setRatio(scaleRes.getScaleType());
									}
								});
								
								
							}
						}
					}
				});
	}

	/**
	 * Shows the spacing panel in place of the normal rows, titled with the template name when one
	 * is given. Sliding sets padding to half the progress, e.g. 30 gives 15. Cancel restores the
	 * value from when the panel opened; confirm keeps the new one. Both restore the three rows and
	 * reopen the template bar.
	 */
	private void clickAdjust(String name) {
		// Captured before any slider change so cancel can undo everything done while the panel was
		// open.
		final int backProgress = adjustProgress;

		if (adjustBarLayout == null) {
			hideAllBar();
			adjustBarLayout = new AdjustBarLayoutFor200(this);
			adjustBarLayout.setVisibility(View.INVISIBLE);
			adjustBarLayout.setAdjust_seek_barProgress(adjustProgress);
			collageToolBar.removeView(tempBar);
			collageToolBar.removeView(viewxian);
			collageToolBar.removeView(toolLayout);
			collageToolBar.addView(adjustBarLayout);

			if (!TextUtils.isEmpty(name)) {
				adjustBarLayout.setCentertv(name);
			}

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					adjustBarLayout.setVisibility(View.VISIBLE);
					initShowAnim(adjustBarLayout);
				}
			}, 10);
		}

		adjustBarLayout
				.setAdjust_seek_bar(new SeekBarView.OnSeekBarChangeListener() {
					@Override
					public void onProgress(int progress) {
						adjustBarLayout.initTextProgress(progress);
						adjustProgress = progress;
						collageOperationView.setAllpadding(0.5f * progress);
					}

					@Override
					public void onFinished(int progress) {

					}
				});

		adjustBarLayout.setBtn_adjust_cancel(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// hideAllBar drops this panel and the template bar before the rows are put back.
				hideAllBar();
				collageToolBar.addView(tempBar);
				collageToolBar.addView(viewxian);
				collageToolBar.addView(toolLayout);
				adjustProgress = backProgress;
				collageOperationView.setAllpadding(0.5f * adjustProgress);
				clickModel();
			}
		});

		adjustBarLayout.setBtn_adjust_enter(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideAllBar();
				collageToolBar.addView(tempBar);
				collageToolBar.addView(viewxian);
				collageToolBar.addView(toolLayout);
				clickModel();
			}
		});
	}

	private Handler handler = new Handler();

 // 添加背景
	private void addbgbar() {
		if(bgview==null){
			bgview = new BgViewNew(this,false);
			bgview.setLayoutList(uriList);
			bgview.setBgClick(new BgViewNew.BgClick() {
				
				@Override
				public void showad(BgResType resType) {
					// Remembers which locked category asked for the ad so hidebglock can unlock
					// that category after the reward screen returns.
					bgtype = resType;
					Intent intent = new Intent(getApplicationContext(), RewardedActivity.class);
					intent.putExtra("bgkey", "bg_dessert");
					startActivityForResult(intent, Bgad);
				}
				
				@Override
				public void setbgblur(Uri uri, int blurgrade,
						String blurgradeStringlist) {
					// A non-zero blur grade blurs the given photo into the background; grade 0
					// opens the system picker, and its result arrives under SIZE_PICK_IMAGE.
					if(blurgrade!=0){
						collageOperationView.setBlurBackground(uri);
					}else{
						try {
							Intent intent = new Intent(Intent.ACTION_PICK, 
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
							intent.setType("image/*");
							startActivityForResult(intent, SIZE_PICK_IMAGE); 
							Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute("photo", "choosephoto"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
				
				@Override
				public void setBackground(BgImageRes res) {
				setBgFromRes(res);
					try {
						// Logs the file name: the last path segment of the icon name, under the
						// background type's name.
						String[] split = res.getIconFileName().split("/");
						String s = split[split.length-1];
						Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute(res.getBgType().getName(), s));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void close() {
					removebgbar();
				}

				@Override
				public void chooseimg() {
					KLog.e();
				}
			});
		}
		collageToolBar.removeView(toolLayout);
		collageToolBar.removeView(tempBar);
		collageToolBar.removeView(viewxian);
		
		findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
		appLog.setText(getResources().getString(R.string.bg));
		
		
		bgview.setVisibility(View.INVISIBLE);
		collageToolBar.addView(bgview);
		// Posted so collageToolBar has been laid out and its height can be used as the slide
		// distance.
		handler.post(new Runnable() {
			@Override
			public void run() {
				bgview.setVisibility(View.VISIBLE);
				try {
                    TranslateAnimation translate = new TranslateAnimation(0, 0, collageToolBar.getHeight(), 0);
                    translate.setDuration(300);
					bgview.startAnimation(translate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * Slides the background panel down, then restores the normal rows, disposes the panel and
	 * clears the field. If starting the animation throws, the same cleanup runs at once in the
	 * catch.
	 */
	private void removebgbar() {
		if (bgview != null) {
			findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
			appLog.setText(getResources().getString(R.string.applog));
				try {
                    TranslateAnimation translate = new TranslateAnimation(0, 0, 0, collageToolBar.getHeight());
                    translate.setDuration(300);
                    translate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            collageToolBar.removeView(bgview);
                            collageToolBar.addView(tempBar);
                            collageToolBar.addView(viewxian);
                            collageToolBar.addView(toolLayout);
                            if (bgview != null) {
                                bgview.dispose();
                            }
                            bgview = null;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
					bgview.startAnimation(translate);
				} catch (Exception e) {
					e.printStackTrace();
					collageToolBar.removeView(bgview);
					collageToolBar.addView(tempBar);
					collageToolBar.addView(viewxian);
					collageToolBar.addView(toolLayout);
					if (bgview != null) {
						bgview.dispose();
					}
					bgview = null;
				}
		}
	}
	/**
	 * Request code for the system picker that sets the blurred background.
	 */
	private final int SIZE_PICK_IMAGE = 22;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; cancelled results are ignored.
		if (resultCode == -1) {
			if (requestCode == SIZE_PICK_IMAGE) {
				if (data != null && data.getData()!=null) {
					collageOperationView.setBlurBackground(data.getData());
					if (bgview != null)
						bgview.blurseturi(data.getData());
				}

			}
			if (requestCode == 3) {
				// 替换图片
				String uriStr = data.getStringExtra("select_single_result_key");
				Uri uri = Uri.parse(uriStr);
				onHasSelected(uri);
			}
			if(requestCode == Bgad){
					// A completed rewarded ad unlocks the background category stored in bgtype.
					hidebglock();
			}
		}
	}

	/**
	 * The stickers are collected in onStart when this screen returns, because opensticker is set
	 * here.
	 */
	private void clickSticker() {
		Intent intent = new Intent(this, StickerForNew.class);
		startActivity(intent);
		opensticker = true;
	}

	private void clickFilter() {
		if (filterBarView == null) {
			hideAllBar();
			filterBarView = new FilterBarView(this, filterOri, false,false);
			filterBarView.setPosition(selectedFilter);
			filterBarView.setVisibility(View.INVISIBLE);
			toolLayout.addView(filterBarView);

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (filterBarView != null) {
						filterBarView.setVisibility(View.VISIBLE);
						initShowAnim(filterBarView);
					}
				}
			}, 10);

		}
		filterBarView.setmListener(new OnFilterAllListener());
		filterBarView
				.setGetCurrentItemPositionListener(new FilterListAdapter.GetCurrentItemPositionListener() {
					@Override
					public void getCurrentItemPosition(int position) {
						selectedFilter = position;
					}
				});
	}

	/**
	 * Applies a chosen filter to every image slot of the current puzzle, showing the progress
	 * dialog until recursionFilter reaches the end.
	 */
	protected class OnFilterAllListener implements FilterBarView.OnFilterBarViewListener {

		@Override
		public void onFilterBarDisappear() {
		}

		@Override
		public void resourceFilterChanged(WBRes res, String filterName,
				int filterPos, int editPos) {
			List<ImageLayout> list = collageOperationView.getPuzzle()
					.getImageLayouts();
			if (list != null && res != null) {
				showProcessDialog();
				GPUFilterRes gpuFilterRes = (GPUFilterRes) res;
				recursionFilter(list, 0, gpuFilterRes);
			}
		}
	}

	/**
	 * Filters slots one at a time: it crops the slot's original photo to the slot's size, filters
	 * it, swaps it in while recycling the old bitmap, then posts the next index after 4ms. When
	 * index reaches the list size the progress dialog is dismissed, so the dialog spans the whole
	 * chain.
	 */
	private void recursionFilter(final List<ImageLayout> imageLayoutList,
			final int index, final GPUFilterRes gpuFilterRes) {
		if (imageLayoutList != null && index < imageLayoutList.size()) {
			final ImageLayout imageLayout = imageLayoutList.get(index);
			if(imageLayout==null){
				return;
			}
			int size = imageLayout.getImageSize();
			AsyncBitmapCropExecute.asyncBitmapCrop(this,
					imageLayout.getOriImageUri(), size,
					new OnBitmapCropListener() {
						@Override
						public void onBitmapCropFinish(Bitmap bitmap) {
							GPUFilter.asyncFilterForType(CollageActivity.this,
									bitmap, gpuFilterRes.getFilterType(),
									new OnPostFilteredListener() {
										@Override
										public void postFiltered(
												Bitmap filteredBitmap) {

											Bitmap oldBp = imageLayout
													.getmBitmap();
											// The slot lets go of the old bitmap before it is
											// recycled, so it never keeps a recycled bitmap.
											imageLayout.setImageBitmap(null);
											if (oldBp != null
													&& !oldBp.isRecycled()) {
												oldBp.recycle();
											}
											imageLayout.setImageBitmap(
													filteredBitmap,
													imageLayout
															.getDisplayMatrix(),
													1, 4);
											// The filter type is stored on the slot along with the
											// new bitmap.
											imageLayout
													.setGpuFilterType(gpuFilterRes
															.getFilterType());

											mHandler.postDelayed(
													new Runnable() {
														@Override
														public void run() {
															recursionFilter(
																	imageLayoutList,
																	index + 1,
																	gpuFilterRes);
														}
													}, 4);
										}
									});
						}
					});
		} else { // progressDialog dismiss
			dismissProcessDialog();
		}
	}

	/**
	 * Builds the puzzle from the template JSON at templateNumber in the list for imageNumber and
	 * fills it with the photos. It is called both on first resume and on every template change.
	 */
	private void iniPuzzle() {
		LayoutFactory layoutFactory = new LayoutFactory();
		PuzzleRes puzzleRes = (PuzzleRes) LayoutPuzzleManage.getSingletManager(
				getApplication()).getPuzzleRess(imageNumber)
				.get(templateNumber);
		DefaultLayoutBuilder builder = new DefaultLayoutBuilder(getApplication());
		layoutFactory.buildLayouts(puzzleRes.getJsonObject(), builder);
		LayoutPuzzle puzzle = builder.getResult();
		collageOperationView.setPuzzle(puzzle);
		collageOperationView.setImages(uriList);
	}

	/**
	 * Backgrounds whose name starts with "P" are tiled to the collage view's current size; others
	 * use the resource bitmap as is. The previous background is recycled first, so only one is
	 * kept; errors such as an empty name are caught and leave the old one cleared.
	 */
	public void setBgFromRes(BgImageRes res) {
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		try {
			if ("P".equals(String.valueOf(res.getName().charAt(0)))) {
				bgBitmap = BitmapUtil.createRepeater(
						collageOperationView.getWidth(),
						collageOperationView.getHeight(),
						res.getLocalImageBitmap(), true);
			} else {
				bgBitmap = res.getLocalImageBitmap();
			}
			collageOperationView.setBgBitmap(bgBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the ratio panel and puts the three normal rows back in their usual order.
	 */
	private void hideScaleBar() {
		if (scaleEditBar != null) {
			initHideAnim(scaleEditBar);
			collageToolBar.removeView(scaleEditBar);
			collageToolBar.addView(tempBar);
			collageToolBar.addView(viewxian);
			collageToolBar.addView(toolLayout);
			scaleEditBar = null;
		}
	}

	/**
	 * Removes the filter, template and spacing panels if present. The first two are disposed; the
	 * spacing panel is only removed, and its caller restores the normal rows.
	 */
	private void hideAllBar() {
		if (filterBarView != null) {
			initHideAnim(filterBarView);
			toolLayout.removeView(filterBarView);
			filterBarView.dispose();
			filterBarView = null;
		}
		if (modelBar != null) {
			initHideAnim(modelBar);
			toolLayout.removeView(modelBar);

			modelBar.dispose();
			modelBar = null;
		}
		if (adjustBarLayout != null) {
			initHideAnim(adjustBarLayout);
			collageToolBar.removeView(adjustBarLayout);
			adjustBarLayout = null;
		}
	}

	/**
	 * Replaces the photo in the selected slot, cropped in the background to that slot's size. It
	 * does nothing when no slot is selected or the uri is null.
	 */
	public void onHasSelected(final Uri uri) {
		AsyncBitmapCrop task = new AsyncBitmapCrop();

		if (collageOperationView != null
				&& collageOperationView.getSelectedLayout() != null
				&& collageOperationView.getSelectedLayout()
						.getSelectedImageLayout() != null) {
			final ImageLayout imageLayout = collageOperationView
					.getSelectedLayout().getSelectedImageLayout();
			if (uri != null && imageLayout != null) {
				int size = imageLayout.getImageSize();
				task.setData(this, uri, size);
				task.setOnBitmapCropListener(new OnBitmapCropListener() {
					@Override
					public void onBitmapCropFinish(Bitmap bitmap) {
						if (bitmap != null && !bitmap.isRecycled()) {
							collageOperationView.setSelectedLayoutImage(bitmap,
									uri);
						}
					}
				});
				task.execute();
			}
		}
	}

	/**
	 * Each added sticker is also recorded in the sticker history.
	 */
	private void addSticker(final StickerRes res,String type) {
		collageOperationView.addSticker(res.getLocalImageBitmap(),type);
		StickerHistory.getInstance(getApplicationContext()).addSticker(res);
	}

	/**
	 * Creates the edit bar once, adds it to tempBar and wires its buttons; filter and model also
	 * mark their button as selected.
	 */
	private void addEditBar() {
		if (editBar == null) {
			editBar = new CollageEditBar(this);
		}
		tempBar.addView(editBar);
		editBar.setStickerOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSticker();
			}
		});

		editBar.setBackgroundOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addbgbar();
			}
		});

		editBar.setFilterOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editBar.setSelected(editBar.btn_collage_filter);
				clickFilter();
			}
		});
		editBar.setModelOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editBar.setSelected(editBar.btn_collage_model);
				clickModel();
			}
		});
		editBar.setScaleOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickScale();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open background panel; otherwise it asks whether to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(bgview!=null){
				removebgbar();
				return true;
			}
			dialogCancel();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Frees the cached bitmaps, the collage view's resources, the ad container and any open
		// panels.
		super.onDestroy();
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}

		if (filterOri != null && !filterOri.isRecycled()) {
			filterOri.recycle();
			filterOri = null;
		}
		if (collageOperationView != null) {
			collageOperationView.onDestroy();
		}
		nativeView.removeAllViews();
		hideAllBar();
		hideScaleBar();
	}

	/**
	 * Asks before leaving; confirming sets result code 3 and finishes this screen.
	 */
	protected void dialogCancel() {

		final ExitDialog exitDialog = new ExitDialog(this);
		exitDialog.show();
		exitDialog.setExitTitle(R.string.dialog_message, SquareQuickApplication.TextFont);
		exitDialog.setBtnOkListener(R.string.dialog_ok, SquareQuickApplication.TextFont, new OnClickListener() {
			public void onClick(View v) {
				setResult(3);
				finish();
				exitDialog.dismiss();
			}
		});
		exitDialog.setBtnCancelListener(R.string.dialog_cancel, SquareQuickApplication.TextFont, new OnClickListener() {
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
	}
	

	// 加载普通原生广告
	private void loadNativeChart() {
		// With ads enabled, a native ad is loaded into admob_ad using keys from KeyManager;
		// otherwise the whole ad row is hidden.
		if (SquareQuickApplication.isIsshowad()) {
			findViewById(R.id.layout_ad).setVisibility(View.VISIBLE);
            nativeView = (FrameLayout) findViewById(R.id.admob_ad);
			String banner = KeyManager.getmanager().getvalue("nativebanner_collage");
			Ad_BannerManager.loadNativeAdsAdvanced(nativeView, banner,KeyManager.getmanager().getvalue("collageBannerkey"));
		} else {
			nativeView.setVisibility(View.GONE);
			findViewById(R.id.layout_ad).setVisibility(View.GONE);
		}
	}
	private BgResType bgtype = BgResType.DESSERT;

	private boolean adisfinish = false;

	
	/**
	 * Stores false for the current background category in the "bgadshow" preferences and removes
	 * the lock icons from an open background panel.
	 */
	public void hidebglock() {
		SharedPreferences.Editor editor = getSharedPreferences("bgadshow", MODE_PRIVATE).edit();
		editor.putBoolean(bgtype.getName(), false);
		editor.commit();
		if (bgview != null) {
			bgview.hidelock();
		}
	}
	private void addFirst(String which) {
		PreferencesUtil.save(this, "first", which, "1");
	}
	/**
	 * Returns true only on the first call for a key and records the key at once, so later calls
	 * return false.
	 */
	private boolean isFirst(String which) {
		if("1".equals(PreferencesUtil.get(this, "first", which))){
				return false;
			}else{
				addFirst(which);
				return true;
			}
	}
	
}
