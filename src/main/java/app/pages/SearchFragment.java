/*
 * Lists, in search mode, every item found as a child of any loaded item, and narrows them with a
 * search box. refreshList gathers the children of each loaded item through FilterRepository, keeps
 * one copy of each, and then filters them by the current query. Each change to the search box runs
 * the same applyFilter on the typed text.
 */
package app.pages;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lifefitness.lfdist2022.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

import app.data.FilterRepository;
import app.data.ListItem;

/**
 * Search (layout 510 with module 2): every item listed under another (sessions, exhibitors,
 * articles...), in search mode, with a search box that narrows them as the user types.
 */
public class SearchFragment extends DefaultFragment {

    {
        // Set at construction, so the page is in search mode from its first setup on.
        inSearch = true;
    }

    @Override
    protected View createFilterBar(LayoutInflater inflater) {
        View bar = inflater.inflate(R.layout.filter_bar, null);
        bar.setBackgroundColor(localizer().getColor(8));
        // Only the text box of the shared filter bar is used; the categories part is hidden.
        bar.findViewById(R.id.filter_categories).setVisibility(View.GONE);
        EditText text = bar.findViewById(R.id.filter_search_text);
        text.setHint(localizer().getTerm(45));
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change with the whole text typed so far, so there is no
                // separate submit step.
                applyFilter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return bar;
    }

    @Override
    public void refreshList(boolean applyQuery) {
        allItems = new ArrayList<>();
        // Keys are "template/module": an item reached from two parents, say 12/40, is added once,
        // at its first place.
        HashSet<String> seen = new HashSet<>();
        for (JSONObject item : localizer().items) {
            for (ListItem child : FilterRepository.getSessions(getActivity(), item.optInt("t"), item.optInt("m"))) {
                if (seen.add(child.getTemplateId() + "/" + child.getModuleId())) {
                    allItems.add(child);
                }
            }
        }
        // Applies the current query to the rebuilt list, so the rows shown still match the search
        // box.
        applyFilter(query);
    }
}
