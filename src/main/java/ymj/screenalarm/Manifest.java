/*
 * Exposes the C2D_MESSAGE permission name as a static string constant.
 */
package ymj.screenalarm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ymj.screenalarm.permission.C2D_MESSAGE";
    }
}
