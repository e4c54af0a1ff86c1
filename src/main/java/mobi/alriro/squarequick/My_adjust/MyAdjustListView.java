/*
 * Builds the adjust bar in code: a 48 dp close button, then a frame that stacks the entry list and
 * the colour buttons. setAdapterOnClick shows the first eight entries and sets the colour icons
 * from the next three. showchoosecolor and hidechoosecolor swap the two layers, and ischooseColor
 * reads which one is showing. Clicks are passed to the Closeview and ChooseColor callbacks only
 * while those are set.
 */
package mobi.alriro.squarequick.My_adjust;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The adjust bar: a close button beside the horizontal list of entries 0-7, or, while the colour
 * entry is open, beside three buttons for red, green and blue (entries 8-10).
 */
public class MyAdjustListView extends FrameLayout {
    public interface Closeview {
        void close();
    }

    public interface ChooseColor {
        void choosered();

        void choosegreen();

        void chooseblue();
    }

    /**
     * Entries from index 8 on are red, green and blue; they appear as buttons, never in the list.
     */
    private static final int MAIN_COUNT = 8;
    private final RecyclerView recyclerView;
    private final LinearLayout colorLayout;
    private final ImageView[] colorButtons = new ImageView[3];
    private List<Bean_Myadjust> list;
    private MyadjustAdapter adapter;
    private Closeview closeview;
    private ChooseColor choosecolor;

    public MyAdjustListView(Context context) {
        super(context);
        // Converts 48 dp to pixels, for example 96 px at density 2.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeview != null)
                    closeview.close();
            }
        });
        row.addView(close, new LinearLayout.LayoutParams(size, size));

        FrameLayout content = new FrameLayout(context);
        // Zero width with weight 1 gives the frame all the width left after the close button.
        row.addView(content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        content.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        colorLayout = new LinearLayout(context);
        colorLayout.setGravity(Gravity.CENTER);
        // Starts gone, so ischooseColor is false until showchoosecolor is called.
        colorLayout.setVisibility(GONE);
        content.addView(colorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < 3; i++) {
            // Each button keeps its own index: 0 is red, 1 is green and 2 is blue.
            final int which = i;
            colorButtons[i] = new ImageView(context);
            colorButtons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choosecolor == null)
                        return;
                    if (which == 0)
                        choosecolor.choosered();
                    else if (which == 1)
                        choosecolor.choosegreen();
                    else
                        choosecolor.chooseblue();
                }
            });
            // Equal weights split the width into thirds.
            colorLayout.addView(colorButtons[i], new LinearLayout.LayoutParams(0, size, 1));
        }
    }

    public void setAdapterOnClick(MyadjustAdapter.MyOnClickListener listener, List<Bean_Myadjust> list) {
        this.list = list;
        // subList is a view backed by list, so value changes to entries 0-7 show after datachange.
        // Adding or removing entries in list breaks that view, so this method must be called again
        // after such changes. A list shorter than eight is shown whole.
        adapter = new MyadjustAdapter(getContext(), list.subList(0, Math.min(MAIN_COUNT, list.size())), listener);
        recyclerView.setAdapter(adapter);
        changecolor();
    }

    public void setCloseview(Closeview closeview) {
        this.closeview = closeview;
    }

    public void setChoosecolor(ChooseColor choosecolor) {
        this.choosecolor = choosecolor;
    }

    public boolean ischooseColor() {
        return colorLayout.getVisibility() == VISIBLE;
    }

    public void showchoosecolor() {
        changecolor();
        // INVISIBLE keeps the list's height, so the frame keeps its size while the colour buttons
        // cover it.
        recyclerView.setVisibility(INVISIBLE);
        colorLayout.setVisibility(VISIBLE);
    }

    public void hidechoosecolor() {
        colorLayout.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
        // Refreshes the list so icons changed while the colour panel was open are shown.
        datachange();
    }

    /** Refreshes the red, green and blue icons from entries 8-10. */
    public void changecolor() {
        if (list == null)
            return;
        // Stops at the end of the list: with nine entries only the red button is set.
        for (int i = 0; i < 3 && MAIN_COUNT + i < list.size(); i++)
            colorButtons[i].setImageResource(list.get(MAIN_COUNT + i).getShowIcon());
    }

    public void datachange() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Detaches the adapter and callbacks and clears the button images. Before reuse,
     * setAdapterOnClick, setCloseview and setChoosecolor must be called again.
     */
    public void dispose() {
        recyclerView.setAdapter(null);
        if (adapter != null)
            adapter.setListener(null);
        adapter = null;
        closeview = null;
        choosecolor = null;
        for (ImageView button : colorButtons)
            button.setImageDrawable(null);
    }
}
