// Stand-in for the commerce library's Machine: SDK level flags.
package com.cs.bd.commerce.util;

import android.os.Build;

public class Machine {
	public static final boolean HAS_SDK_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
}
