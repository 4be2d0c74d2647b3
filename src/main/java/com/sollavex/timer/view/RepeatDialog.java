/*
 * Presents a themed dialog that lists five repeat types for the user to pick from. The constructor
 * inflates the layout, binds mListView and fills it with the types in a fixed order, marking the
 * one passed in as selected. A tap on an entry passes through the adapter to selectRepeat(), which
 * closes the dialog and reports the type to the optional listener. show() resizes the window once
 * it has appeared.
 */
package com.sollavex.timer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollavex.timer.R;
import com.sollavex.timer.ui.adapter.RepeatTypeAdapter;
import com.sollavex.timer.util.DensityUtil;

import java.util.ArrayList;

public class RepeatDialog extends Dialog {
    @BindView(R.id.repeat_list_view)
    LeRecyclerView mListView;

    private Context context;
    private RepeatTypeAdapter adapter;
    private int selectedRepeat;
    private OnRepeatSelectListener listener;
    private int width;

    public interface OnRepeatSelectListener {
        void onSelect(int type);
    }

    /**
     * Only this constructor sets the content, binds the views and builds the list.
     * ButterKnife.bind(this) comes after setContentView() so the list view can be found, and
     * initList() comes after binding because it uses mListView.
     */
    public RepeatDialog(@NonNull Context context, int selectedRepeat, OnRepeatSelectListener listener) {
        this(context, R.style.LeDialog);
        this.context = context;
        this.selectedRepeat = selectedRepeat;
        this.listener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.festival_repeat, null, false);
        setContentView(view);
        ButterKnife.bind(this);

        initList();
    }

    public RepeatDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initList() {
        setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
        mListView.setLinearLayoutManager();
        ArrayList<Integer> timeableTypes = new ArrayList<>();
        // This array fixes the display order, with type 0 listed last.
        for(int remindType : new int[]{1, 2, 3, 4, 0}) {
            timeableTypes.add(remindType);
        }
        adapter = new RepeatTypeAdapter(context, timeableTypes, (type) -> selectRepeat(type));
        adapter.setSelectedType(selectedRepeat);
        mListView.setAdapter(adapter);
    }

    /**
     * Closes the dialog on a back key event whose repeat count is 0 and consumes that event; any
     * other key returns false, so the dialog handles it as usual.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * The dialog is dismissed before the listener runs, and a null listener only means the choice
     * is not reported.
     */
    private void selectRepeat(int selectedRepeat) {
        this.selectedRepeat = selectedRepeat;
        dismiss();
        if(listener != null) {
            listener.onSelect(this.selectedRepeat);
        }
    }

    @Override
    public void show() {
        super.show();
        Window w = getWindow();
        if(w != null) {
            // Width is the screen width less 50dp, so 1080px at 3x density gives 1080 - 150 =
            // 930px; only an exact 0 falls back to the dialog_width dimension, and the height
            // wraps the content.
            width = DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(50);
            w.setLayout(width == 0 ? getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width) : width,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
