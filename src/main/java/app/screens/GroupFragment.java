package app.screens;

import android.content.Context;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import app.data.ListItem;
import app.pager.SessionListener;
import app.pager.TablePagerAdapter;

/**
 * A group page (layout 528): one list per child of the group item, of that child's items (none
 * for a child without). The group is the module of a layout 528 template.
 */
public class GroupFragment extends PagerFragment {

    public void setGroupId(int groupId) {
        // Must be set before attach, because onAttach looks up a template for this module.
        itemId = groupId;
    }

    @Override
    public void onAttach(Context context) {
        if (config == null) {
            // Picks a layout 528 template of this group's module; without one, a blank template.
            setupByLayout(this, context, itemId, 528);
        }
        super.onAttach(context);
    }

    @Override
    protected PagerAdapter createAdapter() {
        // One list per child of the group item, taken from PagerFragment.children().
        return new GroupsAdapter(children());
    }

    /** One list per parent item; a row opens its item. */
    class GroupsAdapter extends TablePagerAdapter {
        GroupsAdapter(ArrayList<ListItem> items) {
            super(getActivity(), new SessionListener(config.styleId), items);
        }

        @Override
        public void onItemSelected(int majorId, int minorId) {
            // Rows pass only ids, so no item object goes with the open.
            openItem(majorId, minorId, null);
        }

        @Override
        public void onScrollOffset(int offset, int position) {
            // The header follows the shown list's scroll, as in PagerFragment.
            moveHeader(offset, position);
        }
    }
}
