package net.sourceforge.zbar;

/**
 * Stand-in for zbar's decoded symbol (served only for Android devices, as native code).
 */
public class Symbol {

    public static final int CODE128 = 128;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
