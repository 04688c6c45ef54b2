/*
 * Defines the string keys that fragments use to name their arguments, in two groups: root-page
 * icons and error layouts, and image-search inputs such as bytes, URI, URL, file path, rotation,
 * intents and multi-subject data. The value must be the same where an argument is written and
 * where it is read.
 */
package com.baidu.searchbox.godeye.constants;

public final class FragmentArgsConstants {
    
    /**
     * Private, so the class is never instantiated and only its static fields are used.
     */
    private FragmentArgsConstants() {
        super();
    }
    
    /* FragmentArgsConstants: 所有fragment用到的常量统一在此处定义 */
    
    /* 根页面 */
    public static final String ICON_BACK = "icon_back";
    public static final String ICON_CAMERA_DISABLE = "icon_camera_disable";
    public static final String ICON_CAMERA_PERMISSION_DISABLE = "icon_camera_permission_disable";
    public static final String LAYOUT_CAMERA_ERROR = "layout_camera_error";
    public static final String LAYOUT_CAMERA_PERMISSION_ERROR = "layout_camera_permission_error";
    
    /* 图片搜索页面 */
    public static final String IMAGE_BYTE = "image_byte";
    public static final String IMAGE_URI = "image_uri";
    public static final String IMAGE_URL = "image_url";
    public static final String IMAGE_CATEGORY_TYPE = "image_category_type";
    public static final String IMAGE_ROTATION = "image_rotation";
    public static final String IMAGE_INTENT = "image_intent";
    public static final String MULTI_SUBJECT_RESET_INTENT = "multi_subject_reset_intent";
    public static final String IMAGE_FILE_PATH = "image_file_path";
    /**
     * Its value "arValue" is camel case, unlike the snake-case keys around it, so writers and
     * readers must share this constant.
     */
    public static final String IMAGE_AR_VALUE = "arValue";
    public static final String MULTI_SUBJECT_INTENT = "multi_subject_intent";
    public static final String MULTI_SUBJECT = "multi_subject";
    public static final String IMAGE_RET_KEY = "image_ret_key";
}
