// Stand-in for the statistics SDK's OnInsertDBListener: the callers only ever pass null.
package com.cs.statistic;

public interface OnInsertDBListener {
}
