package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    @Override
    public void afterTextChanged(Editable paramEditable) {
    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    SearchTextWatcher(FilterListFragment paramFilterListFragment) {
        this.owner = paramFilterListFragment;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int paramInt1, int paramInt2, int paramInt3) {
        // Adding characters turns search mode off, and the filter is applied on every change.
        if (paramInt3 > 0) {
            owner.setSearchMode(false);
        }
        owner.applyFilter(sequence);
    }
    final FilterListFragment owner;
}
