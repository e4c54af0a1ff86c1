/*
 * Shows MediaStore photos or videos in a grid and reports a tapped item to the host activity.
 * onCreate picks the media type from the MediaOptions argument or from restored state. Each
 * onStart asks the fragment's LoaderManager for a cursor, onCreateLoader builds the query, and
 * onLoadFinished hands the cursor to bindData, which creates or refreshes the GalleryMediaAdapter.
 * mSavedInstanceState carries the grid scroll state across view destruction and saved-state
 * restoration. A tap turns the row into a MediaItem, adds it to the selection and, unless its URI
 * is in the adapter's error list, passes it to the activity and then to the optional
 * TransferListener.
 */
package mobi.alriro.squarequick.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.R;
import mobi.alriro.squarequick.adapter.GalleryMediaAdapter;
import mobi.alriro.squarequick.utils.SuppressExceptionCursorLoader;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.MediaSelectedListener;
import vn.tungdx.mediapicker.utils.MediaUtils;

/**
 * A fragment contain grid view.
 *
 */
public class GalleryFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener {

	private static final String LOADER_EXTRA_PROJECT = "loader_extra_project";
	private static final String LOADER_EXTRA_URI = "loader_extra_uri";
	private static final String LOADER_EXTRA_WHERE = "loader_extra_loader_where";

	private static final String KEY_GRID_STATE = "grid_state";
	private static final String KEY_MEDIA_TYPE = "media_type";
	private static final String KEY_MEDIA_SELECTED_LIST = "media_selected_list";

	private static final String BUNDLE_SELECT_FOLDER = "bundle_select_folder";
	/**
	 * Folder path from the arguments. Null means every photo is queried; otherwise requestPhotos
	 * limits the photo query to this folder.
	 */
	private String selectFolder;

	private boolean isCreate = true;
	private GridView mGridView;
	ImageView checkImg;
	private GalleryMediaAdapter mMediaAdapter;

	/**
	 * Column count passed to the adapter in bindData. It stays 0 with the two-argument factory,
	 * and then the layout listener in initView computes it from the grid width.
	 */
	private int mNumColumns;

	private int mMediaType;
	private List<MediaItem> mMediaSelectedList;

	private MediaOptions mMediaOptions;
	private MediaSelectedListener mMediaSelectedListener;

	private Context mContext;

	private int loaderID;
	/**
	 * Shared by all instances: each onCreate increments it and takes the new value as loaderID, so
	 * ids run 1, 2, 3 and so on within the process.
	 */
	private static int NewNumber = 0;

	public static GalleryFragment newInstance(MediaOptions mediaOptions,
			TransferListener listener) {
		Bundle b = new Bundle();
		b.putParcelable("extra_media_options", mediaOptions);

		GalleryFragment fragment = new GalleryFragment();
		// The listener is kept only in the field, not in the arguments bundle, so an instance the
		// system recreates from saved state has a null listener; onItemClick checks for that.
		fragment.listener = listener;
		fragment.setArguments(b);
		return fragment;
	}

	public static GalleryFragment newInstance(MediaOptions mediaOptions,
			String folder, int numColumns, TransferListener listener) {
		Bundle b = new Bundle();
		b.putParcelable("extra_media_options", mediaOptions);

		GalleryFragment fragment = new GalleryFragment();
		if (folder != "all") {
			b.putString(BUNDLE_SELECT_FOLDER, folder);
		}
		fragment.listener = listener;
		fragment.setArguments(b);
		// Like the listener, the column count lives only in the field and is 0 again after a
		// system recreation.
		fragment.mNumColumns=numColumns;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement MediaSelectedListener, or this cast throws
		// ClassCastException at attach time.
		mMediaSelectedListener = (MediaSelectedListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewNumber++;
		loaderID = NewNumber;
		if (savedInstanceState != null) {
			mMediaOptions = savedInstanceState
					.getParcelable("extra_media_options");
			mMediaType = savedInstanceState.getInt(KEY_MEDIA_TYPE);
			mMediaSelectedList = savedInstanceState
					.getParcelableArrayList(KEY_MEDIA_SELECTED_LIST);
			// Keeping the restored bundle lets bindData find the grid scroll state saved under
			// KEY_GRID_STATE.
			mSavedInstanceState = savedInstanceState;
		} else {
			mMediaOptions = getArguments().getParcelable(
					"extra_media_options");
			// 1 = photo, 2 = video
			if (mMediaOptions.canSelectPhotoAndVideo()
					|| mMediaOptions.canSelectPhoto()) {
				mMediaType= 1;
			}
			else {
				mMediaType=2;
			}
			// When the options carry a preselected list, the type of its first item replaces the
			// choice made above.
			mMediaSelectedList = mMediaOptions.getMediaListSelected();
			if (mMediaSelectedList != null && mMediaSelectedList.size() > 0) {
				mMediaType = mMediaSelectedList.get(0).getType();
			}
		}

		// Read from the arguments even after a restore, because the folder is never written into
		// saved state.
		selectFolder = getArguments().getString(BUNDLE_SELECT_FOLDER);

		// mPhotoSize and mPhotoSpacing feed the column calculation in the layout listener set up
		// by initView.
		mPhotoSize = getResources().getDimensionPixelSize(R.dimen.size100);
		mPhotoSpacing = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(club.magicphoto.squarequicknew.R.layout.fragment_gallery, container,
				false);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = this.getActivity();
	}

	private void requestPhotos(boolean restart) {
		if (selectFolder != null) {
			String[] projects_appoint = new String[] { "_id", "_data" };
			// Quotes in the folder path are doubled so they stay inside the SQL literal
			String folder = selectFolder.replace("'", "''");
			// Only files directly inside the selected folder, not in its subfolders
			String loaderwhere = "_data LIKE '" + folder
					+ "%' AND _data NOT LIKE '" + folder + "/%/%'";
			requestMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projects_appoint, loaderwhere,
					restart);
		} else {
			requestMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaUtils.PROJECT_PHOTO, restart);
		}

	}

	private void requestVideos(boolean restart) {
		requestMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaUtils.PROJECT_VIDEO, restart);
	}

	private void requestMedia(Uri uri, String[] project, boolean restart) {
		Bundle params = new Bundle();
		params.putStringArray(LOADER_EXTRA_PROJECT, project);
		params.putString(LOADER_EXTRA_URI, uri.toString());

		// restartLoader drops any existing loader with this id and queries again with the new
		// params; initLoader reuses an existing loader and its last cursor.
		if (restart) {
			getLoaderManager().restartLoader(0, params, this);
		} else {
			getLoaderManager().initLoader(0, params, this);
		}

	}

	private void requestMedia(Uri uri, String[] project, String where,
			boolean restart) {

		Bundle params = new Bundle();
		params.putStringArray(LOADER_EXTRA_PROJECT, project);
		params.putString(LOADER_EXTRA_URI, uri.toString());
		params.putString(LOADER_EXTRA_WHERE, where);

		if (restart) {
			getLoaderManager().restartLoader(loaderID, params, this);
		} else {
			getLoaderManager().initLoader(loaderID, params, this);
		}

	}

	/**
	 * Scratch state bundle. onCreate replaces it with the restored bundle, and both
	 * onSaveInstanceState and onDestroyView write into it.
	 */
	private Bundle mSavedInstanceState = new Bundle();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// If the view is already gone, the grid state written in onDestroyView stays in the bundle
		// and is saved instead.
		if (mGridView != null) {
			mSavedInstanceState.putParcelable(KEY_GRID_STATE,
					mGridView.onSaveInstanceState());
		}

		mSavedInstanceState.putParcelable("extra_media_options",
				mMediaOptions);
		mSavedInstanceState.putInt(KEY_MEDIA_TYPE, mMediaType);
		// The cast requires the selection list to be an ArrayList; any other List type throws
		// here.
		mSavedInstanceState.putParcelableArrayList(KEY_MEDIA_SELECTED_LIST,
				(ArrayList<MediaItem>) mMediaSelectedList);

		outState.putAll(mSavedInstanceState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// The projection stored under LOADER_EXTRA_PROJECT is not read here; every query returns
		// the five columns below.
		Uri uri = Uri.parse(bundle.getString(LOADER_EXTRA_URI));
		String[] project = new String[] { "_id",
				"_data", "_size",
				"width", "height", };
		// Starts with AND and no space, so it relies on the trailing space of the GIF clause
		// before it.
		String maxi = "AND width > 300 AND height > 300";

		String where = bundle.getString(LOADER_EXTRA_WHERE);
		// With no where, the clause becomes " _data NOT LIKE '%.gif' AND width > 300 AND height >
		// 300". A folder clause is put in front and joined with AND.
		String loaderwhere = TextUtils.isEmpty(where) ? " _data NOT LIKE '%.gif' "
				: where + " AND _data NOT LIKE '%.gif' ";
		loaderwhere += maxi;

		// Rows come newest first by date_added. mContext is set in onActivityCreated, which runs
		// before onStart starts the first load.
		return new SuppressExceptionCursorLoader(mContext, uri, project,
				loaderwhere, null, "date_added DESC");

	}

	private void bindData(Cursor data) {
		// A null or empty cursor hides the grid and leaves the adapter untouched.
		if (data == null || data.getCount() <= 0) {
			switchToError();
			return;
		}
		switchToData();
		// The adapter is built once, from the first non-empty cursor. Later loads swap the cursor
		// and pass on the type, which switchMediaSelector may have changed.
		if (mMediaAdapter == null) {
			mMediaAdapter = new GalleryMediaAdapter(mContext, data, 0,
					mMediaType, mMediaOptions);
			mMediaAdapter.setNumColumns(mNumColumns);
		} else {
			mMediaAdapter.setMediaType(mMediaType);
			mMediaAdapter.swapCursor(data);
		}
		// A view recreated after onDestroyView has a fresh grid with no adapter, so the existing
		// adapter is attached again.
		if (mGridView.getAdapter() == null) {
			mGridView.setAdapter(mMediaAdapter);
		}
		if (mMediaSelectedList != null) {
			mMediaAdapter.setMediaSelectedList(mMediaSelectedList);
		}

		// Reapplies the scroll position saved by onDestroyView or onSaveInstanceState. The state
		// stays in the bundle, so every load restores it again.
		Parcelable gridViewState = mSavedInstanceState
				.getParcelable(KEY_GRID_STATE);
		if (gridViewState != null) {
			mGridView.onRestoreInstanceState(gridViewState);
		}
		mMediaAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		bindData(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (mMediaAdapter != null) {
			// Drops the adapter's reference to the cursor that the loader is about to close.
			mMediaAdapter.swapCursor(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Object o = parent.getAdapter().getItem(position);
		// Only a Cursor item is handled; its URI is read as a photo or video according to the
		// current type.
		if (o instanceof Cursor) {
			Uri uri;

			if (mMediaType == 1) {
				uri = MediaUtils.getPhotoUri((Cursor) o);
			} else {
				uri = MediaUtils.getVideoUri((Cursor) o);
			}
			MediaItem item = new MediaItem(mMediaType, uri);

			mMediaAdapter.setMediaSelected(item);

			mMediaSelectedList.add(item);

			// A URI in GalleryMediaAdapter.errlist only shows the imgload_faile message, though
			// the item was already marked and added to the selection above.
			if (GalleryMediaAdapter.errlist.contains(uri)) {
				Toast.makeText(mContext,
						getText(club.magicphoto.squarequicknew.R.string.imgload_faile),
						Toast.LENGTH_SHORT).show();
			} else {
				List<MediaItem> tmpList = new ArrayList<MediaItem>();
				tmpList.add(item);
				mMediaSelectedListener.onHasSelected(tmpList);
				// The list is cleared right after the callback, so a listener that keeps it must
				// copy it first.
				tmpList.clear();
				if(listener!=null){
					listener.TransferListenerEnd();
				}

			}
		}
	}

	public void switchMediaSelector() {
		// Switching needs options that allow both photos and videos; otherwise the type stays
		// fixed.
		if (!mMediaOptions.canSelectPhotoAndVideo()) {
			return;
		}
		if (mMediaType == 1) {
			mMediaType = 2;
		} else {
			mMediaType = 1;
		}
		// After toggling between 1 and 2, the matching loader is restarted, and bindData then
		// hands the new type to the adapter.
		switch (mMediaType) {
		case 1:
			requestPhotos(true);
			break;
		case 2:
			requestVideos(true);
			break;
		}
	}

	public List<MediaItem> getMediaSelectedList() {
		return mMediaSelectedList;
	}

	public boolean hasMediaSelected() {
		return mMediaSelectedList != null && mMediaSelectedList.size() > 0;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saves the scroll state before dropping the grid reference, so bindData can restore it
		// when the view is recreated.
		if (mGridView != null) {
			mSavedInstanceState.putParcelable(KEY_GRID_STATE,
					mGridView.onSaveInstanceState());
			mGridView = null;
		}
	}

	public int getMediaType() {
		return mMediaType;
	}

	private void switchToData() {
		mGridView.setVisibility(View.VISIBLE);
	}

	private void switchToError() {
		mGridView.setVisibility(View.GONE);
	}

	private int mPhotoSize;
	private int mPhotoSpacing;
	private void initView(View view) {
		mGridView = (GridView) view.findViewById(club.magicphoto.squarequicknew.R.id.grid);
		checkImg = (ImageView) view.findViewById(club.magicphoto.squarequicknew.R.id.checkimg);

		mGridView.setOnItemClickListener(this);

		// Runs on every layout pass but acts only once the adapter exists and reports zero
		// columns. Example: a 1080 px grid with mPhotoSize 300 gives floor(1080 / 300) = 3
		// columns, each 1080 / 3 - 0 = 360 px wide, and that width is also the item height, so
		// cells are square.
		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if ( mMediaAdapter!= null&& mMediaAdapter.getNumColumns() == 0) {
							final int numColumns = (int) Math.floor((mGridView
									.getWidth()) / ((float) mPhotoSize + mPhotoSpacing));
							// A grid narrower than one photo gives 0 columns and is skipped, which
							// also avoids dividing by zero on the next line.
							if (numColumns > 0) {
								final int columnWidth = mGridView.getWidth() / numColumns - mPhotoSpacing;
								mMediaAdapter.setNumColumns(numColumns);
								mMediaAdapter.setItemHeight(columnWidth);
							}
						}
					}
				});

	}

	@Override
	public void onStart() {

		// The first start only initializes the loader; later starts restart it so the gallery is
		// queried again, for the media type in use.
		if (mMediaType == 1) {
			requestPhotos(!isCreate);
		} else {
			requestVideos(!isCreate);
		}

		isCreate = false;

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		getLoaderManager().destroyLoader(loaderID);
		super.onDestroy();
	}

	/**
	 * No lifecycle method here calls this, so the owner must call it to release the adapter.
	 */
	public void release() {
		if (mMediaAdapter != null) {
			mMediaAdapter.release();
		}
	}

	public void notifyMediaAdapterData() {
		if (mMediaAdapter != null) {
			mMediaAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called from onItemClick after the activity's onHasSelected, only for items not in the error
	 * list.
	 */
	public interface TransferListener{
		public void TransferListenerEnd();
	}

	private TransferListener listener;

}
