package cn.evdelin.main.net

import androidx.lifecycle.ViewModel
import cn.evdelin.main.bean.BaseResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A view model whose requests run on its own scope, cancelled when it is cleared. The callbacks run
 * on the main thread.
 */
open class BaseScopeViewModel : ViewModel() {

    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun <T> api(service: Class<T>): T = RetrofitUtils.instance.getApi(service)

    /**
     * success for code "0", fail(code, msg) for any other code, error(message) when no answer
     * came.
     */
    fun <T : BaseResponse<*>> doHttp(
        request: suspend () -> T,
        success: (T) -> Unit,
        fail: (String?, String?) -> Unit,
        error: (String) -> Unit
    ) {
        scope.launch {
            val result = try {
                withContext(Dispatchers.IO) { request() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error(e.message ?: e.toString())
                return@launch
            }
            if (result.code == "0") success(result) else fail(result.code, result.msg)
        }
    }

    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }
}
