/*
 * Holds this package's custom push-service permission name as a string constant.
 */
package cn.com.norbenor.gentouwang;

public final class Manifest {
    public static final class permission {
        public static final String gentouwang = "getui.permission.GetuiService.cn.com.norbenor.gentouwang";
    }
}
