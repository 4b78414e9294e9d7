/*
 * Stand-in for the data binding runtime's DataBindingUtil (android.databinding), which no registry
 * serves. Like the generated mapper, it finds the binding class of a layout by the layout's name:
 * layout item_photo_list is bound by <package>.databinding.ItemPhotoListBinding.
 */
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(0), activity.getResources().getResourceEntryName(layoutId));
    }

    /** The root of a bound layout carries the tag "layout/<name>_0". */
    public static <T extends ViewDataBinding> T bind(View root) {
        String tag = (String) root.getTag();
        return bind(root, tag.substring("layout/".length(), tag.lastIndexOf('_')));
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, String layoutName) {
        StringBuilder className = new StringBuilder(root.getContext().getPackageName() + ".databinding.");
        for (String part : layoutName.split("_")) {
            className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            return (T) Class.forName(className.append("Binding").toString())
                    .getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding for layout " + layoutName, e);
        }
    }
}
