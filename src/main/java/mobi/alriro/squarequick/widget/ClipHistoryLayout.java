/*
 * A panel listing clip history. It inflates layout_clip_list and fills a vertical RecyclerView
 * from the shared SquareQuickApplication.stringList through a ClipListAdapter. It sets the title
 * in the app font and exposes the back button and item clicks through setters.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.squarequick.application.SquareQuickApplication;

public class ClipHistoryLayout extends FrameLayout {
    private Context mContext;
    private TextView txtClipTitle;
    private RecyclerView clipListView;
    private LinearLayoutManager layoutManager;
    private FrameLayout btnClipBck;
    private ClipListAdapter adapter;
    public ClipHistoryLayout(Context context) {
        this(context, null);
    }
    public ClipHistoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain to this one, so the views and the adapter are
     * built in every case and the setters work right after construction.
     */
    public ClipHistoryLayout(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }
    private void initView(){
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_clip_list, this, true);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        btnClipBck = (FrameLayout) findViewById(R.id.btn_clip_back);
        clipListView = (RecyclerView) findViewById(R.id.clip_list);
        txtClipTitle = (TextView) findViewById(R.id.txt_clip_title);
        txtClipTitle.setTypeface(SquareQuickApplication.TextFont);
        clipListView.setLayoutManager(layoutManager);
        // The adapter receives the static list once, here. This view never notifies the adapter,
        // so whether later changes to the list appear depends on ClipListAdapter.
        adapter = new ClipListAdapter(mContext, SquareQuickApplication.stringList);
        clipListView.setAdapter(adapter);
        // Ripple background only on Lollipop and later; older versions keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnClipBck.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
        }
    }

    public void setBtnClipBckClickListener(OnClickListener listener) {
        btnClipBck.setOnClickListener(listener);
    }
    /**
     * Item clicks use the adapter's own listener type; this view only passes the listener on.
     */
    public void setClipListViewOnItemClickListener(ClipListAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

}
