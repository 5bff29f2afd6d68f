package net.sourceforge.zbar;

import java.util.ArrayList;

/**
 * Stand-in for zbar's symbols of one scan (served only for Android devices, as native code).
 */
public class SymbolSet extends ArrayList<Symbol> {
}
