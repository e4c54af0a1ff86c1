/*
 * Provides a caption editor made of an edit field, a horizontal emoji strip, an opacity seek bar
 * and a confirm image. Tapping an emoji appends its decoded text. The seek bar sets the alpha of
 * the field's black background. Confirming, or the IME Done action, hides the keyboard and reports
 * to SnapEditListener. After setSelectText, confirming edits that TextView in place instead of
 * reporting new text. showEditView loads the confirm image and doneEditText releases it, so these
 * two calls pair up each time the panel opens and closes.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import com.socks.library.KLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.alriro.lib.instatextview.utils.SelectorImageView;

public class SnapEditView extends FrameLayout {
    private EmojiAdapter adapter;
    private View editLayout;
    private EditText editText;
    /**
     * Escape-coded entries from a string array resource. The adapter's item count and every click
     * position index into this array.
     */
    private String[] emojis;
    private SelectorImageView finishImage;
    private SnapEditListener listener;
    private InputMethodManager imm;
    private RecyclerView myrec;
    private SeekBar seekBar;
    private TextView selectText;
    /**
     * Holds the height seen on the first size change and stays 0 until then. Later heights are
     * compared with it to tell when the view is back to that size.
     */
    private int topViewHeight = 0;
    private Handler handler = new Handler();
    /**
     * Alpha (0-255, as Color.argb takes it) of the field's black background. The seek bar, the
     * listener callbacks and setSelectText share it, and 170 matches getSelectSnapAlpha's default.
     */
    private int textAlpha = 170;
    /**
     * Stays false until the first posted size check runs while the input method is active, so that
     * first pass never fires changeText.
     */
    private boolean onCreateFlag = false;
    StringBuilder sb = new StringBuilder();
    private String code = "\\ud83d\\ude";
    private Context context;

    public interface MyOnClick {
        void onclick(int i);
    }

    public interface SnapEditListener {
        void changeText(int alpha);

        void doneEdit(CharSequence text, int alpha);

        void remove();
    }

    public SnapEditView(Context context) {
        super(context);
        this.context = context;
        iniView();
    }

    private void iniView() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_snap_edit, this, true);
        emojis = context.getResources().getStringArray(R.array.myemoji);
        editText = (EditText) findViewById(R.id.edit_tag_text);
        myrec = (RecyclerView) findViewById(com.android.liuzhuang.library.R.id.myrec);
        adapter = new EmojiAdapter(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        myrec.setLayoutManager(linearLayoutManager);
        // Once the text is longer than 28 characters, a tap shows the limit toast and appends
        // nothing.
        adapter.setMyOnClick(new MyOnClick() {
            public void onclick(int position) {
                if (editText.getText().length() > 28) {
                    Toast.makeText(context, context.getResources().getString(R.string.numtoast), Toast.LENGTH_SHORT).show();
                    return;
                }
                editText.append(unicodeToString(emojis[position]));
            }
        });
        myrec.setAdapter(adapter);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every action returns true, so other actions are consumed without effect.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return true;
                }
                doneEditText();
                return true;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            // This only warns once the text reaches 30 characters; nothing here trims or blocks
            // the input.
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                KLog.e(charSequence.length());
                if (charSequence.length() >= 30) {
                    Toast.makeText(context, context.getResources().getString(R.string.numtoast), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        seekBar = (SeekBar) findViewById(R.id.snap_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Any value change, from the user or from setProgress, updates textAlpha and repaints
            // the field at once; for example, progress 128 gives a half-transparent black.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textAlpha = progress;
                editText.setBackgroundColor(Color.argb(textAlpha, 0, 0, 0));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        finishImage = (SelectorImageView) findViewById(R.id.snap_edit_ok2);
        finishImage.setImgPath("text/text_ui/img_confirm.png");
        finishImage.setImgPressedPath("text/text_ui/img_confirm.png");
        finishImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                doneEditText();
            }
        });
        editLayout = findViewById(R.id.edit_tag_layout);
        imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Each opening focuses the field, re-applies textAlpha to the background and the seek bar, and
     * loads the confirm image. The keyboard request waits 60 ms on the handler, so it runs after
     * focus has been requested.
     */
    public void showEditView() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setBackgroundColor(Color.argb(textAlpha, 0, 0, 0));
        seekBar.setProgress(textAlpha);
        finishImage.loadImage();
        handler.postDelayed(new Runnable() {
            public void run() {
                imm.showSoftInput(editText, 0);
            }
        }, 60);
    }

    /**
     * With no selectText, non-empty text goes to doneEdit and empty text only to changeText. With
     * a selectText, non-empty text is copied into it and then changeText is called, while empty
     * text calls remove. Without a listener nothing is reported, but the image is still released.
     */
    private void doneEditText() {
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        if (listener != null) {
            if (selectText == null) {
                if (editText.getText().length() > 0) {
                    listener.doneEdit(editText.getText(), textAlpha);
                } else {
                    listener.changeText(textAlpha);
                }
            } else if (editText.getText().length() > 0) {
                selectText.setText(editText.getText());
                listener.changeText(textAlpha);
            } else {
                listener.remove();
            }
        }
        finishImage.releaseImage();
    }

    /**
     * Example: a first call with h=1800 stores topViewHeight=1800 and, if the input method is
     * active, only sets onCreateFlag. A later h=1000 resizes editLayout. A return to h=1800 while
     * visible gives a difference of 0 and calls changeText.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        if (topViewHeight == 0) {
            topViewHeight = h;
        }
        handler.post(new Runnable() {
            public void run() {
                if (imm != null && imm.isActive()) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
                    editLayout.setLayoutParams(lp);
                    // Back at the initial height after the first layout: the soft keyboard has been closed
                    int heightDifference = topViewHeight - h;
                    if (onCreateFlag && getVisibility() == VISIBLE && heightDifference == 0 && listener != null) {
                        listener.changeText(textAlpha);
                    }
                    if (!onCreateFlag) {
                        onCreateFlag = true;
                    }
                }
            }
        });
    }

    public void setListener(SnapEditListener listener) {
        this.listener = listener;
    }

    /**
     * selectText must not be null, and its tag must hold an Integer, because getSelectSnapAlpha
     * casts it to get the alpha. Once set, doneEditText updates or removes this view instead of
     * reporting new text.
     */
    public void setSelectText(TextView selectText) {
        this.selectText = selectText;
        editText.setText(selectText.getText());
        textAlpha = getSelectSnapAlpha();
        seekBar.setProgress(textAlpha);
    }

    /**
     * Returns 170 when no view is selected; a null tag would throw on unboxing.
     */
    public int getSelectSnapAlpha() {
        if (selectText != null) {
            return (int) selectText.getTag();
        }
        return 170;
    }

    class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {
        MyOnClick myOnClick;
        private Context context;

        public EmojiAdapter(Context context) {
            this.context = context;
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(View.inflate(context, R.layout.item_user, null));
            return viewHolder;
        }

        public void setMyOnClick(MyOnClick myOnClick) {
            this.myOnClick = myOnClick;
        }

        /**
         * A click listener is attached only if myOnClick was set before binding, and it uses the
         * position captured at bind time.
         */
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textView.setText(unicodeToString(emojis[position]));
            if (myOnClick != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        myOnClick.onclick(position);
                    }
                });
            }
        }

        public int getItemCount() {
            return emojis.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.txt_user_name);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            }
        }
    }

    // Replaces literal \\uXXXX escape sequences with the characters they stand for
    public static String unicodeToString(String str) {
        // Group 1 is the whole escape and group 2 its four hex digits; for example, digits 0041
        // parse to 65. Every copy of that escape in str is replaced with the char, while the
        // matcher keeps scanning the text it was built from.
        Matcher matcher = Pattern.compile("(\\\\u(\\p{XDigit}{4}))").matcher(str);
        char ch = 0;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch+"");
        }
        return str;
    }

    /**
     * Appends index+1 in hex to code, zero-padded to two digits below 16, then decodes the result.
     * For example, index 9 gives c=10 and the digits 0a, and index 20 gives c=21 and the digits
     * 15.
     */
    private String getcode(int index) {
        int c = index + 1;
        sb.setLength(0);
        sb.append(this.code);
        String text = Integer.toHexString(c);
        if (c < 16) {
            sb.append(0);
        }
        sb.append(text);
        return unicodeToString(sb.toString());
    }
}
