/*
 * Orders Bustraveldblist entries by stop name using case-sensitive String.compareTo; a null stop
 * on either side throws.
 */
package com.jalvavia.drivernewapp;

import java.util.Comparator;

public class AreaComparator  implements Comparator<Bustraveldblist>{
	
	@Override
	public int compare(Bustraveldblist lhs, Bustraveldblist rhs) {
        String lhsStop = lhs.getStudstop();
        String rhsStop = rhs.getStudstop();
        return lhsStop.compareTo(rhsStop);
    }

}
