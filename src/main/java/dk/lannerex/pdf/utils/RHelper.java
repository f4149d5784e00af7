/*
 * Looks up the app's resource ids by name at run time through TiRHelper, using keys of the form
 * type.name, such as drawable.play_overlay. Each getter catches the not-found exception, prints it
 * and returns a fallback: 0 for ids, an empty string for getString, null for getIntArray. getResId
 * and getResObject instead read a static field from a given class by reflection.
 */
package dk.lannerex.pdf.utils;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.util.TiRHelper;

public class RHelper {

    public static String getString(String string) {
        Resources resources = TiApplication.getInstance().getApplicationContext().getResources();
        // Returned as is when the name is not found.
        String res_string = "";

        try {
            // The name is prefixed with the resource type, so getString("title") looks up
            // string.title before reading its text.
            int id = TiRHelper.getApplicationResource("string." + string);
            res_string = resources.getString(id);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_string;
    }

    public static int getLayout(String layout) {
        // 0 is never a valid resource id, so a 0 result means the name was not found.
        int res_id = 0;

        try {
            res_id = TiRHelper.getApplicationResource("layout." + layout);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    /**
     * Returns the color's resource id, not the color value; Resources must still be asked for the
     * color itself.
     */
    public static int getColor(String string) {
        int res_id = 0;
        try {
            res_id = TiRHelper.getApplicationResource("color." + string);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    /**
     * Returns the dimension's resource id, not a size in pixels.
     */
    public static int getDimension(String string) {
        int res_id = 0;
        try {
            res_id = TiRHelper.getApplicationResource("dimen." + string);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    public static int getId(String string) {
        int res_id = 0;
        try {
            res_id = TiRHelper.getApplicationResource("id." + string);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    public static int getDrawable(String string) {

        int res_id = 0;
        try {
            res_id = TiRHelper.getApplicationResource("drawable." + string);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    public static int getRaw(String string) {

        int res_id = 0;
        try {
            res_id = TiRHelper.getApplicationResource("raw." + string);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    public static int getXml(String string) {
        int res_id = 0;
        try {
            res_id = TiRHelper.getApplicationResource("xml." + string);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    public static int getAnimator(String string) {
        int res_id = 0;
        try {
            res_id = TiRHelper.getApplicationResource("animator." + string);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    public static int getMenu(String string) {
        int res_id = 0;
        try {
            res_id = TiRHelper.getApplicationResource("menu." + string);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    public static int getPlurals(String string) {
        int res_id = 0;
        try {
            res_id = TiRHelper.getApplicationResource("plurals." + string);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    public static int getBool(String string) {
        int res_id = 0;
        try {
            res_id = TiRHelper.getApplicationResource("bool." + string);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    public static Object getStyleable(String string) {
        // A boxed Integer 0 when not found; otherwise the id TiRHelper returns, boxed.
        Object res_id = 0;
        try {
            res_id = TiRHelper.getApplicationResource("styleable." + string);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    /**
     * Resolves the id under the styleable type and reads it with Resources.getIntArray; returns
     * null when the name is not found.
     */
    public static int[] getIntArray(String string) {

        Resources resources = TiApplication.getInstance().getApplicationContext().getResources();
        int res_id[] = null;

        try {
            int id = TiRHelper.getApplicationResource("styleable." + string);
            res_id = resources.getIntArray(id);
        } catch (TiRHelper.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return res_id;
    }

    /**
     * Reads a static field declared directly in c, such as one in an R inner class; for a static
     * field the Field passed as the object argument is ignored. Inherited, missing, inaccessible
     * or instance fields, and fields not readable as int, all give -1.
     */
    public static int getResId(String variableName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Same lookup, but returns the field's value boxed, or null on any failure.
     */
    public static Object getResObject(String variableName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.get(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }



}
