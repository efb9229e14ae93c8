package app.resources;

import android.content.Context;

/** Looks the scanner's strings and drawables up by name. */
public class ResourceStrings {

    /** @return the string resource of that name, or null when there is none */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /** @return the id of the drawable of that name, or 0 when there is none */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
