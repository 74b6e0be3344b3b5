// Stand-in for com.ferfalk.simplesearchview.SimpleSearchView (the library is not served here),
// with the members LocalAppActivity calls: a search bar (a FrameLayout holding one EditText),
// hidden until showSearch(). Typing reports onQueryTextChange, or onQueryTextCleared when the text
// becomes empty; the keyboard's search action reports onQueryTextSubmit. closeSearch() empties the
// text and hides the bar; onBackPressed() closes an open bar and says whether it did.
package com.ferfalk.simplesearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SimpleSearchView extends FrameLayout {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);

        boolean onQueryTextCleared();
    }

    private final EditText searchEditText;
    private OnQueryTextListener onQueryChangeListener;
    private boolean isSearchOpen;

    public SimpleSearchView(Context context) {
        this(context, null);
    }

    public SimpleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchEditText = new EditText(context);
        searchEditText.setSingleLine();
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onQueryChangeListener == null) {
                    return;
                }
                if (s.length() == 0) {
                    onQueryChangeListener.onQueryTextCleared();
                } else {
                    onQueryChangeListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (onQueryChangeListener != null) {
                onQueryChangeListener.onQueryTextSubmit(searchEditText.getText().toString());
            }
            return true;
        });
        setVisibility(GONE);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryChangeListener = listener;
    }

    public void showSearch() {
        isSearchOpen = true;
        setVisibility(VISIBLE);
        searchEditText.requestFocus();
    }

    public void closeSearch() {
        if (!isSearchOpen) {
            return;
        }
        isSearchOpen = false;
        searchEditText.setText(null);
        searchEditText.clearFocus();
        setVisibility(GONE);
    }

    public boolean onBackPressed() {
        if (!isSearchOpen) {
            return false;
        }
        closeSearch();
        return true;
    }
}
