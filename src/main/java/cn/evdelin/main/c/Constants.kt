/*
 * Holds fragment tag strings, a route path, a boolean flag and two code strings.
 * PATH_ACTIVITY_MAIN is the compile-time concatenation that gives /activity/main.
 */
package cn.evdelin.main.c

/**
 * 常量类加载
 */
object Constants {
    val TAG_FRAGMENT_SPLSH = "tag_fragment_splash"
    val TAG_FRAGMENT_COPY = "fragment_copy"
    val TAG_FRAGMENT_CALL_TIMES = "tag_fragment_call_times"
    val TAG_FRAGMENT_CALL_TYPE = "tag_fragment_call_type"
    const val ROUTE_ACTIVITY = "/activity/"
    /**
     * 主界面
     */
    const val PATH_ACTIVITY_MAIN = ROUTE_ACTIVITY + "main"

    val FLAG_SYSTEM_CALL = false

    val CODE_INIT_URL = "1234567892022"
    val CODE_UPLOAD_LOG = "123456789001"
}
