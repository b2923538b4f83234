package androidx.datastore.core

class DataStoreImplReadDataAndUpdateCache<T>(
    private val impl: DataStoreImpl<T>,
    private val cachedVersion: Int
) {
    /**
     * Reads the data as Data<T>, taking the version from the coordinator if
     * `updateCache = true` and the cached version otherwise.
     */
    suspend fun readVersionedData(updateCache: Boolean): Data<T> {
        // The read runs inside the storage connection's read scope.
        val value = impl.storageConnectionDelegate.value.readScope { readData() }

        // The coordinator's version is used only when the cache is being updated. Otherwise the
        // version given at construction is used.
        val version = if (updateCache) {
            impl.coordinator.getVersion()
        } else {
            cachedVersion
        }

        return Data(value.hashCode(), version, value)
    }

    /**
     * Reads the data or handles corruption, mapping all exceptions to a ReadException.
     *
     * @param updateCache whether the version of a failed read is taken from the coordinator.
     * @return the resulting state paired with [updateCache].
     */
    suspend fun readCorruptionSafe(
        updateCache: Boolean
    ): Pair<State<T>, Boolean> {
        val state: State<T> = try {
            impl.readDataOrHandleCorruption(updateCache)
        } catch (throwable: Throwable) {
            val version = if (updateCache) {
                impl.coordinator.getVersion()
            } else {
                cachedVersion
            }

            // A failed read takes its version by the same rule, so callers receive a state instead
            // of an exception.
            ReadException(throwable, version)
        }
        // updateCache is returned unchanged so callers know which version source was used.
        return Pair(state, updateCache)
    }
}
