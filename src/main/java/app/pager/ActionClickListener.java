/*
 * Turns a numeric action type and a comma-separated payload into one navigation step when a view
 * is clicked. The step can open a URL, session, item, external link, file, map, phone number,
 * calendar entry, session item or web view. Every failure lands in one catch that shows a
 * localized error toast: an unknown type, too few payload parts or a non-numeric id.
 */
package app.pager;

import android.view.View;
import android.widget.Toast;

import app.ui.EvieFragment;

import app.util.AppLog;
import app.util.LinkOpener;
import app.util.Localizer;

import app.data.ListItem;

public class ActionClickListener implements View.OnClickListener {

    /**
     * actionType selects the branch in onClick, and payload is its raw text, split on commas where
     * a branch needs several values.
     */
    private int actionType;
    private String payload;
    private EvieFragment fragment;

    public ActionClickListener(EvieFragment fragment, int actionType, String payload) {
        this.fragment = fragment;
        this.actionType = actionType;
        this.payload = payload;
    }

    @Override
    public void onClick(View target) {
        try {
            switch (actionType) {
                case 1: {
                    LinkOpener.openUrl(fragment.getActivity(), payload);
                    break;
                }

                case 2: {
                    // stackPosition + 1 places the new page one level above this fragment.
                    LinkOpener.openSession(fragment.getHostActivity(), "", payload, fragment.stackPosition + 1);
                    break;
                }

                case 3: {
                    // Payload is template,module: for example, "12,3" opens template 12 module 3
                    // with a ListItem built from this fragment's section and template.
                    String[] links = payload.split(",");
                    fragment.openItem(Integer.parseInt(links[0]), Integer.parseInt(links[1]), new ListItem(fragment.sectionId, fragment.itemHolder.templateId));
                    break;
                }

                case 4: {
                    LinkOpener.openExternal(fragment.getActivity(), payload);
                    break;
                }

                case 5: {
                    LinkOpener.openFile(fragment.getActivity(), payload);
                    break;
                }

                case 6: {
                    String[] locComponents = payload.split(",");
                    LinkOpener.openMap(fragment.getActivity(), locComponents[0], locComponents[1], "");
                    break;
                }

                case 7: {
                    String[] params = payload.split(",");
                    LinkOpener.openPhone(fragment.getActivity(), params[0], params[1]);
                    break;
                }

                case 8: {
                    String[] keyValue = payload.split(",");
                    // Needs four comma-separated parts; with fewer, indexing throws and the toast
                    // shows.
                    LinkOpener.openCalendar(fragment.getActivity(), keyValue[0], keyValue[1], keyValue[2], keyValue[3]);
                    break;
                }

                case 9: {
                    String[] itemComps = payload.split(",");
                    LinkOpener.openSessionItem(fragment.getHostActivity(), fragment.stackPosition + 1, Integer.parseInt(itemComps[0]), itemComps[1], null);
                    break;
                }

                case 11: {
                    String[] itemComps = payload.split(",");
                    LinkOpener.openWebView(fragment.getActivity(), itemComps[0], itemComps[1]);
                    break;
                }

                // Type 10 and every other unlisted type land here; throwing reuses the catch so
                // the user sees the same error toast.
                default: {
                    throw new Exception();
                }
            }
        } catch (Exception e) {
            Toast.makeText(fragment.getActivity(), Localizer.get(fragment.requireContext()).getString(AppLog.ERROR_TOAST_STRING), Toast.LENGTH_SHORT).show();
        }
    }
}
