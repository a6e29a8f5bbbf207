/*
 * Orders route points {order, x, y} ascending by their first element only, and compares rather
 * than subtracts, so extreme order values cannot overflow.
 */
package com.dalsanor.railonmap;

import java.util.Comparator;

class PointComparator implements Comparator<int[]> {
    final ClickerMap.ClickerRoute route;
    PointComparator (ClickerMap.ClickerRoute route) {
      this.route = route;
    }
    public int compare(int[] o1, int[] o2) {
      int result = 0;
      if (o1[0] > o2[0]) result = 1;
      if (o1[0] < o2[0]) result = -1;
      return result;
    }
}
