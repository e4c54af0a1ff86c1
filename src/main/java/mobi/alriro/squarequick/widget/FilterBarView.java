/*
 * Shows a horizontal strip of filter previews built from a source picture. iniView shrinks that
 * picture to a 200 pixel centre square, gives it to every filter resource of the FilterArtManager,
 * and attaches a FilterListAdapter whose item taps become resourceFilterChanged calls on the
 * registered listener. Fields read by iniView must be assigned before it runs, which is why the
 * bitmap constructor sets them first; the attribute constructor leaves the source bitmap null, so
 * the resources then receive null. dispose releases the adapter and then the manager.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.newsticker.instafilter.resource.GPUFilterRes;
import mobi.alriro.squarequick.resource.manager.FilterArtManager;

public class FilterBarView extends FrameLayout {


    private LinearLayoutManager layoutManager;
    /**
     * Passed to both FilterArtManager and FilterListAdapter and reused when a tap fetches the
     * manager again, so all three work from the same flag.
     */
    private boolean hasweitiao=false;


    public interface OnFilterBarViewListener {
        void onFilterBarDisappear();

        void resourceFilterChanged(WBRes wbRes, String s, int i, int j);
    }

    private FilterListAdapter adapter;
    private OnFilterBarViewListener mListener;


    public FilterBarView(Context context,Bitmap srcBitmap,boolean isAdjust,boolean hasweitiao) {
        super(context);
        // These assignments must come before iniView, which reads srcBitmap, isAdjust and
        // hasweitiao.
        this.srcBitmap=srcBitmap;
        this.context=context;
        this.isAdjust=isAdjust;
        this.hasweitiao=hasweitiao;
        iniView();
    }

    private FilterArtManager manager;

    private RecyclerView recyclerView;
    private Context context;
    private Bitmap srcBitmap;
    private GPUFilterRes res;
    private boolean isAdjust;


    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        iniView();
    }

    public void iniView() {
        LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar,this,true);
        manager= FilterArtManager.getSingletManager(getContext(),hasweitiao);
        // The field now holds the thumbnail, and every filter resource gets this same bitmap for
        // its preview.
        srcBitmap=centerSquareScaleBitmap(srcBitmap,200);

        for(int i=0;i<manager.getCount();i++) {
            res=(GPUFilterRes)manager.getRes(i);
            res.setSRC(srcBitmap);
        }
        adapter = new FilterListAdapter(getContext(), isAdjust,hasweitiao);
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The manager is fetched again with the same flag; the listener receives the
                    // tapped resource, a null name string, the total count and the position.
                    FilterArtManager manager = FilterArtManager.getSingletManager(getContext(),hasweitiao);
                    mListener.resourceFilterChanged(manager.getRes(position), null, manager.getCount(), position);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager =new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Adds 4dp before the first item and after the last so the strip's ends keep a gap from
        // its edges; middle items get no offset.
        RecItemDecoration decoration = new RecItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = ScreenInfoUtil.dip2px(context, 4);

                } else if(position==parent.getAdapter().getItemCount()-1) {
                    outRect.right = ScreenInfoUtil.dip2px(context, 4);
                }
            }
        };
        recyclerView.addItemDecoration(decoration);
    }


    public void setGetCurrentItemPositionListener( FilterListAdapter.GetCurrentItemPositionListener listener) {
            adapter.setCurrentItemListener(listener);
        }

    public void update(){
        adapter.notifyDataSetChanged();
    }

        public void setPosition(int pos){
            adapter.setPosition(pos);
        }
        private Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength)
        {
            // A null bitmap or a non-positive edge yields null instead of a bitmap.
            if(null == bitmap || edgeLength <= 0)
            {
                return  null;
            }

            Bitmap result = bitmap;
            int widthOrg = bitmap.getWidth();
            int heightOrg = bitmap.getHeight();

            // Only pictures larger than edgeLength on both sides are cropped. Example: 800x600
            // with edge 200 gives longerEdge 200*800/600 = 266 after integer division and a
            // 266x200 scaled copy. If either side is already at most edgeLength, the original
            // bitmap is returned uncropped and may not be square.
            if(widthOrg > edgeLength && heightOrg > edgeLength)
            {
                //压缩到一个最小长度是edgeLength的bitmap
                int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
                int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
                int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
                Bitmap scaledBitmap;

                try{
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                }
                catch(Exception e){
                    return null;
                }

                //从图中截取正中间的正方形部分。
                int xTopLeft = (scaledWidth - edgeLength) / 2;
                int yTopLeft = (scaledHeight - edgeLength) / 2;

                try{
                    result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                    // The scaled copy is only an intermediate step, so it is recycled once the
                    // crop exists; the caller's bitmap is not recycled here.
                    scaledBitmap.recycle();
                }
                catch(Exception e){
                    return null;
                }
            }

            return result;
        }


        /**
         * Releases the adapter's resources first, then the manager's.
         */
        public void dispose(){
            if(adapter!=null){
                adapter.dispose();
            }
            manager.dispose();
        }

        public OnFilterBarViewListener getmListener() {
            return mListener;
        }

    public void setmListener(OnFilterBarViewListener mListener) {
        this.mListener = mListener;
    }

    public void scrollToPosition(int position){

            recyclerView.scrollToPosition(position);
    }
}
