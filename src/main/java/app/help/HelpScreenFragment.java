/*
 * Shows one help page from a parcelable bundle that carries its layout, title, body, colours and
 * image file name. newInstance stores the bundle in the fragment arguments, and getBundle reads it
 * back once and caches it. onCreateView inflates the bundle's layout and finds the title, body and
 * image views. onActivityCreated then loads the image, fills in the text with its {{T-n}}
 * placeholders replaced by localized strings, and gives the secondary colour to every view
 * carrying the secondary-colour tag.
 */
package app.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import com.lifefitness.lfdist2022.R;

import app.util.AppSettings;
import app.util.Localizer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpScreenFragment extends Fragment {

    private ViewGroup rootView;
    private TextView titleView;
    private TextView bodyView;
    private ImageView imageView;

    /**
     * Cached after the first read from the arguments, so the image that applyTo decodes stays on
     * the same object that getImage is later asked for.
     */
    private HelpScreenFragmentBundle bundle;

    /**
     * Requires arguments holding a "bundle" parcelable, which newInstance provides; a fragment
     * built any other way has no arguments to read.
     */
    private HelpScreenFragmentBundle getBundle() {
        if (bundle == null) {
            bundle = getArguments().getParcelable("bundle");
        }

        return bundle;
    }

    public static HelpScreenFragment newInstance(HelpScreenFragmentBundle bundle) {
        HelpScreenFragment fragment = new HelpScreenFragment();
        Bundle args = new Bundle();
        args.putParcelable("bundle", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain title_text, body_text and image_view, or the fields
        // stay null and onActivityCreated fails when it sets them.
        rootView = (ViewGroup)inflater.inflate(getBundle().getLayoutId(), container, false);

        titleView = rootView.findViewById(R.id.title_text);
        bodyView = rootView.findViewById(R.id.body_text);
        imageView = rootView.findViewById(R.id.image_view);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before getImage below, because the bitmap is only decoded here; without it the
        // image view gets null.
        getBundle().applyTo(getContext());

        titleView.setTextColor(getBundle().getTextColor());
        titleView.setText(replacePlaceholders(getBundle().getTitle()));
        bodyView.setTextColor(getBundle().getTextColor());
        bodyView.setText(replacePlaceholders(getBundle().getBody()));
        imageView.setImageBitmap(getBundle().getImage());
        // Collects every descendant whose tag equals the string resource
        // help_screen_secondary_color_tag, at any nesting depth.
        ArrayList<View> dividers = findTaggedViews(rootView, getResources().getString(R.string.help_screen_secondary_color_tag));

        for (View divider : dividers) {
            // A SecondaryColorView applies the colour through its own setter; any other tagged
            // view has the colour painted as its background.
            if (divider instanceof SecondaryColorView){
                ((SecondaryColorView)divider).setSecondaryColor(getBundle().getSecondaryColor());
            }
            else {
                divider.setBackgroundColor(getBundle().getSecondaryColor());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed view tree; onCreateView assigns a new one if the
        // view is created again.
        rootView = null;
    }

    /**
     * Searches depth first: the tagged descendants of a child are added before the child itself,
     * and the root's own tag is never checked. Matching uses equals, so only a tag equal to the
     * given String is found.
     */
    private static ArrayList<View> findTaggedViews(ViewGroup root, String tag){

        ArrayList<View> foundViews = new ArrayList<>();
        final int childrenCount = root.getChildCount();
        for (int i=0; i<childrenCount; ++i){

            View v = root.getChildAt(i);

            if (v instanceof ViewGroup)
                foundViews.addAll(findTaggedViews((ViewGroup) v, tag));

            Object vtag = v.getTag();
            if (vtag != null && vtag.equals(tag))
                foundViews.add(v);

        }
        return foundViews;
    }

    private String replacePlaceholders(String content){
        // Matches "{{", then a run of characters with no '}', then "}}"; group 1 is the inner
        // text. For example, "Press {{T-12}} now" passes "T-12" to resolveTemplateTag and puts its
        // result in place of the whole placeholder.
        Pattern pattern = Pattern.compile("\\{\\{([^\\}\\}]*)\\}\\}");
        Matcher matcher = pattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        while(matcher.find())
        {
            // Quoted, so a '$' or '\' in the localized text stays text, not group syntax.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(resolveTemplateTag(matcher.group(1))));
        }
        // Copies the text after the last match; with no placeholders the content comes back
        // unchanged.
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * The tag must split on '-' into exactly two parts, the first being "T" in either case. "T-12"
     * returns localizer string 12, while "X-3", "T" or "T-1-2" return "", so the placeholder
     * vanishes from the text. A second part that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    private String resolveTemplateTag(String content) {

        String[] tokens = content.split("-");
        if (tokens.length == 2) {

            Localizer localizer = Localizer.getInstance(getContext());
            if (tokens[0].equalsIgnoreCase("T")) {
                return localizer.getString(Integer.parseInt(tokens[1]));
            }
        }

        return "";
    }

    /**
     * One help page: its layout, title, body, colours and image file name (of the installed
     * project's data). The image itself is read by applyTo, as a bitmap is not parcelled.
     */
    public static class HelpScreenFragmentBundle implements Parcelable {
        /**
         * Only these six fields are written to a parcel; image is rebuilt after unparcelling by
         * calling applyTo.
         */
        final int layoutId;
        final String title;
        final String body;
        final String imageName;
        final int textColor;
        final int secondaryColor;
        private Bitmap image;

        /** A page of the project's help (Localizer.getHelpPages), shown in the help_screen layout. */
        public HelpScreenFragmentBundle(JSONObject page) {
            // Missing title, body or image keys become "" through optString, and missing colours
            // default to "#000000" (opaque black). A colour string that Color.parseColor cannot
            // read throws IllegalArgumentException; "#FF0000" gives 0xFFFF0000.
            this(R.layout.help_screen, page.optString("title"), page.optString("body"), page.optString("image"),
                    Color.parseColor(page.optString("textColor", "#000000")), Color.parseColor(page.optString("secondaryColor", "#000000")));
        }

        public HelpScreenFragmentBundle(int layoutId, String title, String body, String imageName, int textColor, int secondaryColor) {
            this.layoutId = layoutId;
            this.title = title;
            this.body = body;
            this.imageName = imageName;
            this.textColor = textColor;
            this.secondaryColor = secondaryColor;
        }

        /** Reads the image from the data; null when the page has none. */
        public void applyTo(Context context) {
            // The file is resolved in the app's data through AppSettings.getDataFile;
            // BitmapFactory.decodeFile returns null when the file cannot be decoded.
            image = BitmapFactory.decodeFile(AppSettings.getDataFile(context, imageName).getPath());
        }

        public int getLayoutId() {
            return layoutId;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Bitmap getImage() {
            return image;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getSecondaryColor() {
            return secondaryColor;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The order written here, one int, three strings and two ints, must match the order
            // read in createFromParcel.
            out.writeInt(layoutId);
            out.writeString(title);
            out.writeString(body);
            out.writeString(imageName);
            out.writeInt(textColor);
            out.writeInt(secondaryColor);
        }

        public static final Creator<HelpScreenFragmentBundle> CREATOR = new Creator<HelpScreenFragmentBundle>() {
            @Override
            public HelpScreenFragmentBundle createFromParcel(Parcel in) {
                // Java evaluates constructor arguments left to right, so the reads happen in the
                // same order as the writes in writeToParcel.
                return new HelpScreenFragmentBundle(in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt());
            }

            @Override
            public HelpScreenFragmentBundle[] newArray(int size) {
                return new HelpScreenFragmentBundle[size];
            }
        };
    }

}
