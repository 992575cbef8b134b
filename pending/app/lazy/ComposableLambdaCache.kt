/*
 * Caches one composable function object per item key and reuses it while the key keeps the same
 * index and value. Value lookups are answered from the cache or, failing that, from the table
 * given by tableProvider.
 */
package app.lazy

class ComposableLambdaCache(@JvmField val stateRegistry: i0.b_2, @JvmField val tableProvider: A.p_2) {
    @JvmField val entries = m.G_2()
    
    fun composableFor(index: Int, key: Any?, value: Any?): i4.e_2 {
        val existingVal = entries.g(key) as B.y_2?
        if (existingVal != null && existingVal.c == index && existingVal.b == value) {
            return existingVal.d ?: (h0.d_2(818252804, ComposableLambdaBody(0, existingVal.e, existingVal), true).also { existingVal.d = it })
        }
        
        val created = B.y_2(this@ComposableLambdaCache, index, key, value)
        entries.m(key, created)
        return created.d ?: (h0.d_2(818252804, ComposableLambdaBody(0, this@ComposableLambdaCache, created), true).also { created.d = it })
    }
    
    fun findCachedValue(key: Any?): Any? {
        return when (key) {
            null -> null
            else -> {
                val refKey = entries.g(key) as B.y_2?
                when (refKey) {
                    null -> {
                        // Keys missing from entries fall back to the table, where -1 from d yields
                        // null.
                        val sp = tableProvider.invoke() as B.C_2
                        val indexedVal = sp.d(key)
                        if (indexedVal != -1) sp.c(indexedVal) else null
                    }
                    else -> refKey.b
                }
            }
        }
    }
    
}
