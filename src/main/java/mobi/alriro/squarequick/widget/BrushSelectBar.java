/*
 * A horizontal brush picker. It inflates view_brush_select_bar, attaches a BrushSelectAdapter over
 * the given WBManager to its RecyclerView, and forwards selection, listener and dispose calls to
 * that adapter.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.lib.resource.manager.WBManager;

public class BrushSelectBar extends FrameLayout {
    private WBManager manager;

    private RecyclerView listView;
    private BrushSelectAdapter adapter;

    /**
     * manager must be stored before iniView runs, because iniView passes it to the adapter.
     */
    public BrushSelectBar(Context context,WBManager manager) {
        super(context);
        this.manager=manager;
        iniView();
    }
    private void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_brush_select_bar,this,true);
        adapter=new BrushSelectAdapter(getContext(),manager);
        listView= (RecyclerView) findViewById(R.id.brush_list_view);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(adapter);
    }

    public void dispose(){
        if(adapter!=null){
            adapter.dispose();
        }
    }

    /**
     * Moves the highlight from code without calling the SelectedListener, which fires only on
     * taps.
     */
    public void setSelected(int selected){
        adapter.setSelectpos(selected);
    }

    public void setSelectedListener(SelectedListener selectedListener){
        adapter.setSelectedListener(selectedListener);
    }


    /**
     * Receives the adapter position of the tapped brush, which is an index into the WBManager.
     */
    public interface  SelectedListener{
        public void onSelected(int selected);
    }
}
