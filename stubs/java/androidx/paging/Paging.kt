// Stand-in for androidx.paging (Paging 3), which the package registry does not serve: only the
// members the app calls. Pages load one after another from a PagingSource; the adapter asks for
// the next page when a row near the end is bound.
package androidx.paging

import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

sealed class LoadState(val endOfPaginationReached: Boolean) {
    class NotLoading(endOfPaginationReached: Boolean) : LoadState(endOfPaginationReached)
    object Loading : LoadState(false)
    class Error(val error: Throwable) : LoadState(false)
}

class CombinedLoadStates(val refresh: LoadState, val prepend: LoadState, val append: LoadState)

class PagingConfig(val pageSize: Int)

abstract class PagingSource<Key : Any, Value : Any> {
    class LoadParams<Key : Any>(val key: Key?, val loadSize: Int)

    sealed class LoadResult<Key : Any, Value : Any> {
        data class Page<Key : Any, Value : Any>(val data: List<Value>, val prevKey: Key?, val nextKey: Key?) : LoadResult<Key, Value>()
        data class Error<Key : Any, Value : Any>(val throwable: Throwable) : LoadResult<Key, Value>()
    }

    abstract suspend fun load(params: LoadParams<Key>): LoadResult<Key, Value>
}

/** A stream of items that a fresh PagingSource from [factory] loads page by page. */
class PagingData<T : Any> internal constructor(internal val config: PagingConfig, internal val factory: () -> PagingSource<Any, T>)

class Pager<Key : Any, Value : Any>(private val config: PagingConfig, private val pagingSourceFactory: () -> PagingSource<Key, Value>) {
    @Suppress("UNCHECKED_CAST")
    val flow: Flow<PagingData<Value>>
        get() = flowOf(PagingData(config) { pagingSourceFactory() as PagingSource<Any, Value> })
}

abstract class LoadStateAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    var loadState: LoadState = LoadState.NotLoading(false)
        set(value) {
            val had = shows(field)
            field = value
            when {
                had && !shows(value) -> notifyItemRemoved(0)
                !had && shows(value) -> notifyItemInserted(0)
                had -> notifyItemChanged(0)
            }
        }

    private fun shows(state: LoadState) = state is LoadState.Loading || state is LoadState.Error

    override fun getItemCount() = if (shows(loadState)) 1 else 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = onCreateViewHolder(parent, loadState)
    override fun onBindViewHolder(holder: VH, position: Int) = onBindViewHolder(holder, loadState)
    abstract fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): VH
    abstract fun onBindViewHolder(holder: VH, loadState: LoadState)
}

abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder>(private val diffCallback: DiffUtil.ItemCallback<T>) :
    RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var data: PagingData<T>? = null
    private var source: PagingSource<Any, T>? = null
    private var nextKey: Any? = null
    private var loading: Job? = null
    private val states = MutableStateFlow(CombinedLoadStates(LoadState.Loading, LoadState.NotLoading(false), LoadState.NotLoading(false)))
    val loadStateFlow: Flow<CombinedLoadStates> get() = states

    suspend fun submitData(pagingData: PagingData<T>) {
        data = pagingData
        load(null, true)
    }

    fun refresh() {
        scope.launch { load(null, true) }
    }

    fun retry() {
        val state = states.value
        if (state.refresh is LoadState.Error) refresh()
        else if (state.append is LoadState.Error) scope.launch { load(nextKey, false) }
    }

    fun snapshot(): List<T?> = ArrayList<T?>(items)

    protected fun getItem(position: Int): T? {
        val state = states.value.append
        // Starts the next page when a row among the last three is read. The library instead uses
        // PagingConfig.prefetchDistance, which defaults to pageSize.
        if (position >= items.size - 3 && nextKey != null && state !is LoadState.Loading && state !is LoadState.Error) {
            scope.launch { load(nextKey, false) }
        }
        return items.getOrNull(position)
    }

    override fun getItemCount() = items.size

    fun withLoadStateFooter(footer: LoadStateAdapter<*>): ConcatAdapter {
        scope.launch { loadStateFlow.collect { footer.loadState = it.append } }
        return ConcatAdapter(this, footer)
    }

    private suspend fun load(key: Any?, refresh: Boolean) {
        val paging = data ?: return
        loading?.cancel()
        if (refresh) source = paging.factory()
        val src = source ?: return
        val s = states.value
        states.value = if (refresh) CombinedLoadStates(LoadState.Loading, s.prepend, s.append) else CombinedLoadStates(s.refresh, s.prepend, LoadState.Loading)
        // A refresh asks for pageSize items, the same as each append. In the library the first
        // load asks for PagingConfig.initialLoadSize, which defaults to three times pageSize.
        when (val result = src.load(PagingSource.LoadParams(key, paging.config.pageSize))) {
            is PagingSource.LoadResult.Page -> {
                if (refresh) {
                    val old = ArrayList(items)
                    items.clear()
                    items.addAll(result.data)
                    DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                        override fun getOldListSize() = old.size
                        override fun getNewListSize() = items.size
                        override fun areItemsTheSame(o: Int, n: Int) = diffCallback.areItemsTheSame(old[o], items[n])
                        override fun areContentsTheSame(o: Int, n: Int) = diffCallback.areContentsTheSame(old[o], items[n])
                    }).dispatchUpdatesTo(this)
                } else {
                    val start = items.size
                    items.addAll(result.data)
                    notifyItemRangeInserted(start, result.data.size)
                }
                nextKey = result.nextKey
                val end = LoadState.NotLoading(result.nextKey == null)
                states.value = if (refresh) CombinedLoadStates(LoadState.NotLoading(false), s.prepend, end) else CombinedLoadStates(s.refresh, s.prepend, end)
            }
            is PagingSource.LoadResult.Error -> {
                val error = LoadState.Error(result.throwable)
                states.value = if (refresh) CombinedLoadStates(error, s.prepend, s.append) else CombinedLoadStates(s.refresh, s.prepend, error)
            }
        }
    }
}
