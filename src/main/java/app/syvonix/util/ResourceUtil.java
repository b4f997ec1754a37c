package app.syvonix.util;

import android.content.Context;

/**
 * 按名称查找资源 id（SDK 不带 R 类）
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdByType(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdByType(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByType(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdByType(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdByType(context, name, "color");
    }

    public static int getId(Context context, String name) {
        return getIdByType(context, name, "id");
    }

    private static int getIdByType(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
