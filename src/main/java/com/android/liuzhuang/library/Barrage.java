package com.android.liuzhuang.library;

import android.content.Context;
import android.os.SystemClock;

import com.android.liuzhuang.library.model.BarrageDo;
import com.android.liuzhuang.library.ui.BarrageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Drives a BarrageView: after start(), once per display frame it launches every waiting item whose
 * start time has passed, moves the items on screen and drops those that have left it. The frame
 * callback is posted on the view, so the loop runs on the main thread and stops when the view is
 * detached (its posted callbacks then never run) or when every item has passed.
 */
public class Barrage implements Runnable {

    private final BarrageView view;
    private final List<BarrageDo> waiting = new ArrayList<>();
    private final List<BarrageDo> showing = new ArrayList<>();
    private long startTime;

    public Barrage(Context context, BarrageView view) {
        this.view = view;
    }

    public void addDataList(List<BarrageDo> list) {
        waiting.addAll(list);
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        view.setItems(showing);
        view.postOnAnimation(this);
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (Iterator<BarrageDo> it = showing.iterator(); it.hasNext(); ) {
            if (!it.next().step()) {
                it.remove();
            }
        }
        for (Iterator<BarrageDo> it = waiting.iterator(); it.hasNext(); ) {
            BarrageDo item = it.next();
            if (item.getMillisecondFromStart() <= elapsed) {
                item.launch(view.getHeight());
                showing.add(item);
                it.remove();
            }
        }
        view.invalidate();
        if (!waiting.isEmpty() || !showing.isEmpty()) {
            view.postOnAnimation(this);
        }
    }
}
