/*
 * Builds a horizontal bar of scale choices with a confirm button. It inflates its layout, puts a
 * ScaleEditAdapter in a horizontal RecyclerView with edge-aware spacing, and passes listeners,
 * selection and the resource manager through to the adapter. isSquare reaches the adapter only
 * through the boolean constructor; the other constructors keep it true.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.resource.manager.ScaleEditResManager;

public class SquareScaleEditBar extends FrameLayout {
    private ScaleEditAdapter adapter;
    private FrameLayout btnConfirm;
    private LinearLayoutManager layoutManager;
    private boolean isSquare = true;
    private RecyclerView recyclerView;
    private Context context;

    /**
     * Goes through the attribute constructors, so isSquare keeps its default of true.
     */
    public SquareScaleEditBar(@NonNull Context context) {
        this(context, null);
    }

    public SquareScaleEditBar(@NonNull Context context, boolean isSquare) {
        super(context);
        this.context = context;
        // Set before initLayout, because the adapter is created there with this value.
        this.isSquare = isSquare;
        initLayout();
    }

    public SquareScaleEditBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareScaleEditBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_scale_edit, this, true);
        btnConfirm = findViewById(R.id.btn_confirm);
        recyclerView = findViewById(R.id.scale_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ScaleEditAdapter(getContext(),isSquare);
        recyclerView.setAdapter(adapter);
        // The first item gets 16 dp on the left and 8 dp on the right, the last gets 8 dp and 16
        // dp, and the rest get 8 dp on each side. Neighbours therefore sit 16 dp apart, and the
        // ends sit 16 dp from the edges. With a single item, position 0 matches first and takes
        // the first-item offsets.
        RecItemDecoration recItemDecoration = new RecItemDecoration() {
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = ScreenInfoUtil.dip2px(context, 16.0f);
                    outRect.right = ScreenInfoUtil.dip2px(context, 8.0f);
                    return;
                }
                if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = ScreenInfoUtil.dip2px(context, 8.0f);
                    outRect.right = ScreenInfoUtil.dip2px(context, 16.0f);
                } else {
                    outRect.left = ScreenInfoUtil.dip2px(context, 8.0f);
                    outRect.right = ScreenInfoUtil.dip2px(context, 8.0f);
                }
            }
        };
        recyclerView.addItemDecoration(recItemDecoration);
    }

    public void setConfirmClickListener(OnClickListener listener) {
        btnConfirm.setOnClickListener(listener);
    }

    public void setOnItemClickListener(ScaleEditAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * The adapter holds the selection; this bar keeps no selected index of its own.
     */
    public void setSelectPos(int pos) {
        adapter.setSelectPos(pos);
    }

    public ScaleEditResManager getScaleManager() {
        return adapter.getResManager();
    }
}
