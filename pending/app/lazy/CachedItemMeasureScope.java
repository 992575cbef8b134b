/*
 * Wraps a SubcomposeScope so measure code gets every MeasureScope operation, each forwarded
 * unchanged to the delegate, and can also subcompose items by index. The item provider is read
 * once at construction from the content factory. itemMeasurables combines that provider's key and
 * content type with the factory's content to subcompose an item. It keeps the result per index in
 * an IntMap that this class never clears.
 */
package app.lazy;

import collection.IntMap;
import collection.IntMaps;
import functions.BinaryLambda;
import functions.StringCallback;
import measure.MeasureResult;
import measure.MeasureScope;
import measure.SubcomposeScope;
import rulers.Rulers;
import unit.LayoutDirection;

import java.util.List;
import java.util.Map;

public final class CachedItemMeasureScope implements MeasureScope {
    public final ItemContentFactory scope;
    public final SubcomposeScope delegate;
    public final LazyItemProvider itemProvider;
    /**
     * Index-to-List map filled by itemMeasurables; this class never removes entries, so a cached
     * index keeps its measurables even if the provider's data later changes.
     */
    public final IntMap cache;

    public CachedItemMeasureScope(ItemContentFactory scope, SubcomposeScope delegate) {
        this.scope = scope;
        this.delegate = delegate;
        // The provider is captured once here: scope.itemProvider is invoked as a function and its
        // result cast, so a result of another type fails at construction with ClassCastException.
        this.itemProvider = (LazyItemProvider) scope.itemProvider.invoke();
        IntMaps.emptyMap();
        this.cache = new IntMap();
    }

    @Override
    public final long toSize(long value) {
        return this.delegate.toSize(value);
    }

    @Override
    public final long toDpSize(long value) {
        return this.delegate.toDpSize(value);
    }

    @Override
    public final float toPx(float value) {
        return this.delegate.toPx(value);
    }

    @Override
    public final float unitToDp(long value) {
        return this.delegate.unitToDp(value);
    }

    @Override
    public final long toSp(float value) {
        return this.delegate.toSp(value);
    }

    @Override
    public final float getDensity() {
        return this.delegate.getDensity();
    }

    @Override
    public final float intToDp(int value) {
        return this.delegate.intToDp(value);
    }

    @Override
    public final float unitToPx(long value) {
        return this.delegate.unitToPx(value);
    }

    @Override
    public final float toDp(float value) {
        return this.delegate.toDp(value);
    }

    // Subcomposes the item at the given index once and caches its measurables.
    public final List itemMeasurables(int index) {
        IntMap cache = this.cache;
        List list = (List) cache.get(index);
        // A hit returns the same List object on every later call, e.g. calling itemMeasurables(3)
        // twice subcomposes index 3 only once.
        if (list != null) {
            return list;
        }
        LazyItemProvider itemProvider = this.itemProvider;
        Object key = itemProvider.getItemKey(index);
        Object contentType = itemProvider.getContentType(index);
        BinaryLambda content = this.scope.getContent(index, key, contentType);
        // The item key doubles as the subcomposition slot id, so the content is composed under the
        // same key the provider reports for that index.
        List measurables = this.delegate.subcompose(content, key);
        cache.set(index, measurables);
        return measurables;
    }

    @Override
    public final LayoutDirection getLayoutDirection() {
        return this.delegate.getLayoutDirection();
    }

    @Override
    public final boolean isLookingAhead() {
        return this.delegate.isLookingAhead();
    }

    @Override
    public final MeasureResult layout(int width, int height, Map alignmentLines, StringCallback placementBlock) {
        return this.delegate.layout(width, height, alignmentLines, placementBlock);
    }

    @Override
    public final int roundToPx(float value) {
        return this.delegate.roundToPx(value);
    }

    @Override
    public final float getFontScale() {
        return this.delegate.getFontScale();
    }

    @Override
    public final MeasureResult layoutWithRulers(int width, int height, Map alignmentLines, Rulers rulers, StringCallback placementBlock) {
        return this.delegate.layoutWithRulers(width, height, alignmentLines, rulers, placementBlock);
    }
}
