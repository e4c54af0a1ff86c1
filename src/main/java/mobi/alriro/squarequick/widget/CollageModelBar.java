/*
 * Wraps CollageModelAdapter in a horizontal RecyclerView and forwards selection, naming, count,
 * scroll and dispose calls to it. Only the (Context, int) constructor builds the adapter and
 * inflates the layout; the attribute constructors leave both unset, so each forwarding method
 * checks for a null adapter and falls back to null or 0.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

public class CollageModelBar extends FrameLayout {

    private CollageModelAdapter modelAdapter;
    private RecyclerView listView;
    private LinearLayoutManager layoutManager;

    private int imgNumber;


    public CollageModelBar(Context context,int imgNumber) {
        // Chaining to the attribute constructor runs the FrameLayout setup first; the adapter must
        // then exist before initView, because initView attaches it to the list.
        this(context, null);

        this.imgNumber = imgNumber;
        modelAdapter = new CollageModelAdapter(context,imgNumber);
        initView();
    }

    public CollageModelBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageModelBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_collage_bg, this, true);

        layoutManager = new LinearLayoutManager(getContext());

        listView = (RecyclerView) findViewById(R.id.bg_list_view);
        listView.setAdapter(modelAdapter);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
    }

    public void setOnItemClickListener(CollageModelAdapter.OnItemClickListener listener) {
            if(modelAdapter!=null) {
                modelAdapter.setOnItemClickListener(listener);
            }
    }
    public String getname(){
        if(modelAdapter!=null){
           return modelAdapter.getname();
        }
        return null;
    }
    /**
     * Moves the highlight to template i without calling the item listener, because setSelectpos
     * only notifies the adapter.
     */
    public void  setModelSelected(int i){
        if(modelAdapter!=null){
            modelAdapter.setSelectpos(i);
        }
    }
    public int getModelCount(){
        if(modelAdapter!=null){
            return modelAdapter.getItemCount();
        }
        return 0;
    }

    /**
     * Only scrolls the strip; the selection stays where it was.
     */
    public void scrollToPos(int position){
        listView.scrollToPosition(position);

    }


    public void dispose(){
        if(modelAdapter!=null){
            modelAdapter.dispose();
        }
    }
}
