/*
 * Text watcher for the owner's search field that refilters the list on every change. When
 * characters were inserted it first calls setSearchMode(false); deletions only refilter.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    @Override
    public void afterTextChanged(Editable text) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    SearchTextWatcher(FilterListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        if (count > 0) {
            owner.setSearchMode(false);
        }
        owner.applyFilter(sequence);
    }
    final FilterListFragment owner;
}
