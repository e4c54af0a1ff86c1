/*
 * Builds a horizontal strip of filter previews. A source bitmap is cropped to a 125-pixel square
 * thumbnail, handed to every PipGPUFilterRes of the PipFilterArtManager, and shown through a
 * PipFilterListAdapter in a RecyclerView. A tap is passed on as resourceFilterChanged with the
 * chosen resource, the filter count and the position, and the hosting PIPActivity receives the
 * current position through the adapter. dispose recycles the thumbnail, the adapter's icons, every
 * filter resource and the manager.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.squarequick.activity.PIPActivity;
import mobi.alriro.squarequick.resource.manager.PipFilterArtManager;
import mobi.alriro.squarequick.resource.res.PipGPUFilterRes;

public class PipFilterBarView extends FrameLayout {
    private RecyclerView recyclerView;
    private PipFilterArtManager manager;
    private PipFilterListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PipGPUFilterRes res;
    private Bitmap srcBitmap;
    private Context context;
    public PipFilterBarView(Context context, Bitmap srcBitmap) {
        super(context);
        this.context = context;
        this.srcBitmap = srcBitmap;
        iniView();
    }


    /**
     * No source bitmap is set on this path, so centerSquareScaleBitmap returns null and each
     * filter resource receives null as its source.
     */
    public PipFilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        iniView();

    }

    public void iniView() {


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar, this, true);
        manager = PipFilterArtManager.getSingletManager(getContext());
        // The result replaces srcBitmap, so every filter resource shares this one bitmap, which
        // dispose later recycles.
        srcBitmap = centerSquareScaleBitmap(srcBitmap, 125);
        for (int i = 0; i < manager.getCount(); i++) {
            res = (PipGPUFilterRes) manager.getRes(i);
            res.setSRC(srcBitmap);
        }
        adapter = new PipFilterListAdapter(getContext());
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key argument is null in this call and numSegments is the filter count, so
                // the listener gets the position as one segment out of that many.
                if (mListener != null)
                    mListener.resourceFilterChanged(manager.getRes(position), null, manager.getCount(), position);
            }
        });
        // The context must be a PIPActivity; otherwise this cast throws ClassCastException while
        // the view is being built.
        adapter.setCurrentItemListener((PIPActivity)context);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    public void update() {
        adapter.notifyDataSetChanged();
    }

    public void setPosition(int pos) {
        adapter.setPosition(pos);
    }

    /**
     * Only bitmaps larger than edgeLength on both sides are processed, and smaller or equal ones
     * are returned as they are. A null input, a non-positive edge or a failed scale or crop gives
     * null. The shorter side is scaled to edgeLength and the longer side in proportion, then the
     * centre square is cut out. For example, a 1000x600 bitmap at edge 125 scales to 208x125
     * (125*1000/600, truncated) and is cropped from x 41, y 0.
     */
    private Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            // Integer arithmetic; the fraction is dropped.
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            //从图中截取正中间的正方形部分。
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;

            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

    public void dispose() {
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        srcBitmap = null;
        if (adapter != null) {
            adapter.dispose();
        }
        // The manager comes from getSingletManager, and each of its filter resources is disposed
        // before the manager itself.
        for (int i = 0; i < manager.getCount(); i++) {
            res = (PipGPUFilterRes) manager.getRes(i);
            res.dispose();
        }
        manager.dispose();
    }

    public interface OnFilterBarViewListener {
        public void onFilterBarDisappear();

        public void resourceFilterChanged(WBRes resfilter, String key, int numSegments, int segment);
    }

    private OnFilterBarViewListener mListener;

    public OnFilterBarViewListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFilterBarViewListener mListener) {
        this.mListener = mListener;
    }
}
