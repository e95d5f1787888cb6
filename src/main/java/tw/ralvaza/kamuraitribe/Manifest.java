/*
 * Holds this app's C2D_MESSAGE permission name, prefixed with the package name, as a string
 * constant.
 */
package tw.ralvaza.kamuraitribe;

/**
 * C++からマニフェストの定数を参照するための定義
 */
public final class Manifest {
    //パーミッションのVALUE
    public static final class permission {
        public static final String C2D_MESSAGE = "tw.ralvaza.kamuraitribe.permission.C2D_MESSAGE";
    }
}
