/*
 * Text entry bar for a custom caller label whose child views come from the inflated layout and are
 * bound by id in onFinishInflate, so the other methods need inflation to have finished. As the
 * text changes, the watcher swaps the action button between cancel (empty) and ok (non-empty) and
 * shows the clear button only while there is text. A click on the action button hands non-empty
 * text to the listener as a Custom category label or reports an empty submit. The clear button
 * empties the field, which resets the buttons through the watcher.
 */
package com.cs.bd.caller.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodex.resources.R;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.utils.StringUtils;

public class LabelInputView extends LinearLayout implements View.OnClickListener {

    private EditText inputEdit;
    private TextView actionButton;
    private View clearButton;

    /**
     * Receives submits; button clicks are dropped silently while it is null.
     */
    private LabelInputListener listener;

    /**
     * Callback for the action button, split into empty text versus a label to store.
     */
    public interface LabelInputListener {

        void onEmptySubmit();

        void onSubmit(CallerCategory category, String label);

    }

    public LabelInputView(Context context) {
        super(context);
    }

    public LabelInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LabelInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setInputListener(LabelInputListener listener) {
        this.listener = listener;
    }

    /**
     * focus on input and show IME.
     */
    public void focusInput() {
        // Focus is requested first so the soft keyboard has a target for its input.
        inputEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) inputEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // up can hide it.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * hide the IME and clear focus.
     */
    public void hideInput() {
        inputEdit.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field needs to be attached to a window for the
        // keyboard to be hidden.
        inputManager
                .hideSoftInputFromWindow(inputEdit.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * true when the field holds text: the clear button shows and the action reads ok; false hides
     * clear and the action reads cancel.
     */
    private void updateButtons(boolean actionComplete) {
        clearButton.setVisibility(actionComplete ? View.VISIBLE : View.GONE);
        actionButton.setText(actionComplete ? R.string.caller_ok : R.string.caller_cancel);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inputEdit = (EditText) findViewById(R.id.caller_label_input_edit);
        actionButton = (TextView) findViewById(R.id.caller_label_input_action);
        clearButton = findViewById(R.id.caller_label_input_clear);

        actionButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // disable action bar
        inputEdit.setCustomSelectionActionModeCallback(
                new android.view.ActionMode.Callback() {
                    @Override
                    public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(android.view.ActionMode mode) {

                    }

                    @Override
                    public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(android.view.ActionMode mode,
                            MenuItem item) {
                        return false;
                    }
                });
        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // Until the first edit, the buttons keep whatever state the layout declares.
        inputEdit.addTextChangedListener(new InputTextWatcher());
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            inputEdit.setText("");
        } else if (v == actionButton) {

            String text = inputEdit.getText().toString();

            // The category is fixed to Custom for any typed text; what an empty submit means is
            // left to the listener.
            if (StringUtils.isEmpty(text)) {
                if (listener != null) {
                    listener.onEmptySubmit();
                }
            } else if (listener != null) {
                listener.onSubmit(CallerCategory.Custom, text);
            }
        }
    }

    class InputTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the setText("") issued by the clear button.
            boolean emptyText = TextUtils.isEmpty(s.toString());
            updateButtons(!emptyText);
        }
    }

}
