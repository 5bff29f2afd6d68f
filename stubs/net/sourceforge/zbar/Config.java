package net.sourceforge.zbar;

/**
 * Stand-in for zbar's scanner settings (served only for Android devices, as native code).
 */
public class Config {
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
