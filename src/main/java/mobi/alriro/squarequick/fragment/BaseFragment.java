package mobi.alriro.squarequick.fragment;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Home menu pages: subclasses inflate view once and call init to look up their children.
 */
public abstract class BaseFragment extends Fragment {
    protected View view;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    public abstract void init();
}
