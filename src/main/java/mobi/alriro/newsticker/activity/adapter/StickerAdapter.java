/*
 * An ArrayAdapter that shows the sticker resources of one StickerTypeEnum in a grid. It reads
 * items and the count from a StickerAssetsManager, not from the ArrayAdapter's own list. Selection
 * state lives in the shared two-dimensional array StickerForNew.getClickFlag(), indexed first by
 * stickerIndex and then by position: setSelected flips an entry and getView draws the selected
 * marker from it. notifyStickerType creates the manager, so it must run before any count or view
 * is asked for, and both constructors call it. In delete mode on the DIY type, delete clicks go to
 * OnItemDeleteListener, and dispose recycles the icon of every ViewHolder built so far.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.resources.manager.StickerAssetsManager;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

/**
 * 用于显示当前设置的内部素材adapter
 */
public class StickerAdapter extends ArrayAdapter<StickerRes> {
    private static final String TAG = "StickerAdapter";
    private StickerAssetsManager stickerAssetsManager;
    private Context mContext;
    private boolean isShowDelete;
    /**
     * Holds the most recently built ViewHolder; the click listeners capture the local res and
     * position instead, so this field matters only inside the current getView call.
     */
    private ViewHolder holder;
    /**
     * Every ViewHolder that getView has created, kept so dispose can recycle their icons.
     */
    private List<ViewHolder> holders;
    private StickerTypeEnum typeEnum;
    private OnItemDeleteListener listener;
    /**
     * First index into StickerForNew.getClickFlag(); the position in this adapter is the second.
     */
    private int stickerIndex;

    public StickerAdapter(Context context, StickerTypeEnum stickerTypeEnum) {
        super(context, 0);
        mContext = context;
        typeEnum = stickerTypeEnum;
        holders = new ArrayList<>();
        // The group index starts at 1 when StickerHistory holds any entry and at 0 otherwise, and
        // that index picks the row of click flags.
        if (StickerHistory.getInstance(mContext).getStickerResHistory().size() > 0) {
            stickerIndex = 1;
        } else {
            stickerIndex = 0;
        }
        notifyStickerType(stickerIndex, typeEnum);
    }

    public StickerAdapter(Context context, StickerTypeEnum stickerTypeEnum, int index) {
        super(context, 0);
        mContext = context;
        typeEnum = stickerTypeEnum;
        holders = new ArrayList<>();
        // The caller picks the group index here; with a negative index notifyStickerType leaves
        // stickerAssetsManager unset.
        stickerIndex = index;
        notifyStickerType(stickerIndex, typeEnum);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_grid_item, null, true);
        }
        // A fresh ViewHolder is made on every bind, even when convertView is reused, and each one
        // is appended to holders, so the list grows with every call.
        holder = new ViewHolder(convertView);
        holders.add(holder);
        //初始化view中的信息
        final StickerRes res = (StickerRes) stickerAssetsManager.getRes(position);
        //设置icon
        try {
            //获取内存需要较多,需要进行try,catch工作
            holder.item.setImageBitmap(res.getIconBitmap());
        } catch (Exception e) {
            e.printStackTrace();
            holder.item.setImageBitmap(null);
        }
        // The delete button is shown only when delete mode is on and the type is DIY; every other
        // case hides it with GONE.
        if (isShowDelete && typeEnum == StickerTypeEnum.DIY) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemDelete(res);
                        // After the listener handles the deletion, any selection flag for this
                        // slot is cleared. This stops the item that then takes the slot from
                        // showing as selected.
                        if (StickerForNew.getClickFlag()[stickerIndex][position]) {
                            StickerForNew.getClickFlag()[stickerIndex][position] = false;
                        }
                    }
                }
            });
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        if (StickerForNew.getClickFlag()[stickerIndex][position]) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the item layout stays the
            // same whether or not it is selected.
            holder.selected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The count comes from the manager that notifyStickerType built most recently.
        return stickerAssetsManager.getCount();
    }

    @Nullable
    @Override
    public StickerRes getItem(int position) {
        return (StickerRes) stickerAssetsManager.getRes(position);
    }

    /**
     * 主动调用，为了提早释放干净资源
     */
    public void dispose() {
        // Walks every holder ever created, including those whose views were reused, and recycles
        // the bitmap shown in each icon.
        for (ViewHolder holder : holders) {
            BitmapUtil.RecycleImageView(holder.item);
        }
    }

    class ViewHolder {
        private ImageView item;
        private ImageView selected;
        private ImageView delete;

        public ViewHolder(View view) {
            item = view.findViewById(R.id.item_icon);
            selected = view.findViewById(R.id.item_selected);
            delete = view.findViewById(R.id.item_delete);
        }
    }

    /**
     * 点击之后
     */
    public void setSelected(int id, int position) {
        // Toggling is ignored for a negative group id and while delete mode is on. Otherwise,
        // setSelected(2, 5) flips clickFlag[2][5] from false to true, makes group 2 current and
        // redraws.
        if (id < 0 || isShowDelete) {
            return;
        }
        StickerForNew.getClickFlag()[id][position] = !StickerForNew.getClickFlag()[id][position];
        stickerIndex = id;
        notifyDataSetChanged();
    }


    /**
     * 根据传入的id值确认需要传入的StickerType数据
     *
     * @param type
     */
    public void notifyStickerType(int id, StickerTypeEnum type) {
        // A negative id keeps the previous type and manager but still triggers a redraw; any id of
        // 0 or more rebuilds the manager for the given type.
        if (id >= 0) {
            typeEnum = type;
            if (stickerIndex != id) {
                stickerIndex = id;
            }
            stickerAssetsManager = new StickerAssetsManager(mContext, type);
        }
        notifyDataSetChanged();
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
        Log.e(TAG, "setShowDelete: ====" + showDelete);
        notifyDataSetChanged();
    }


    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnItemDeleteListener {
        void itemDelete(StickerRes res);
    }

    public StickerAssetsManager getStickerAssetsManager() {
        if (stickerAssetsManager != null) {
            return stickerAssetsManager;
        } else {
            return null;
        }
    }
}
