/*
 * Shows the stickers from a StickerManager in a vertical RecyclerView grid and passes item taps on
 * to a listener set by the host. initData has to run before the view is created, because
 * onCreateView hands the manager and column count to a new StickerLayoutAdapter. When the view is
 * destroyed, the adapter is disposed and the view references are dropped.
 */
package mobi.alriro.newsticker.layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.layout.adapter.StickerLayoutAdapter;
import mobi.alriro.newsticker.resources.manager.StickerManager;

public class StickerLayoutFragment extends Fragment {

    /**
     * The grid layout manager and the adapter both use this column count, so their layouts agree;
     * it stays 4 unless initData changes it.
     */
    private int column = 4;
    private RecyclerView sticker;
    private StickerManager assetsManager;
    private StickerLayoutAdapter adapter;
    private OnItemClickListener listener;

    /**
     * onCreateView is the only place these values are read, so calling this after the grid is
     * built has no effect on it.
     */
    public void initData(StickerManager assetsManager,int column){
        this.assetsManager = assetsManager;
        this.column = column;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the attachToRoot argument is ignored and the inflated root is
        // returned without layout params from container.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sticker, null, true);
        sticker = convertView.findViewById(R.id.sticker_content);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),column,GridLayoutManager.VERTICAL,false);
        sticker.setLayoutManager(gridLayoutManager);
        adapter = new StickerLayoutAdapter(getContext(), column);
        adapter.initData(assetsManager);
        // The listener field is read when a tap happens, so setOnItemClickListener works whether
        // it is called before or after the view is created.
        adapter.setOnItemClickListener(new StickerLayoutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WBRes res, int index) {
                if (listener!=null){
                    listener.item(res,index);
                }
            }
        });
        sticker.setAdapter(adapter);

        return convertView;
    }


    public interface OnItemClickListener{
        void item(WBRes res,int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dispose();
    }

    /**
     * A second call does nothing more, because the adapter is null-checked and then cleared.
     */
    public void dispose(){
        if (adapter!=null){
            adapter.dispose();
            adapter = null;
        }
        sticker = null;
    }
}
