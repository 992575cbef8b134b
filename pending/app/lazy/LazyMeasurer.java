/*
 * Computes a MeasureResult from a CachedItemMeasureScope and a constraints value.
 */
package app.lazy;

import measure.MeasureResult;

public interface LazyMeasurer {
    MeasureResult measure(CachedItemMeasureScope cachedItemMeasureScope, long constraints);
}
