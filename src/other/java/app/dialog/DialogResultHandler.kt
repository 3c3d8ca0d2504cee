/*
 * One class plays two roles, chosen by its constructor. For the Task role, target and data hold a
 * Dispatcher and a TaskContext. For the activity-result role, they hold a CallbackManager and a
 * result reference. Calling the method of the other role fails with ClassCastException.
 */
package app.dialog

import android.util.Pair
import androidx.activity.result.ActivityResultCallback
import com.facebook.CallbackManager
import com.facebook.internal.DialogPresenter
import kotlin.jvm.internal.Ref
import runtime.TaskContext
import tasks.Task

class DialogResultHandler : Task, ActivityResultCallback<Any?> {
    @JvmField
    val target: Any
    @JvmField
    val data: Any
    @JvmField
    val requestCode: Int

    constructor(dispatcher: Dispatcher, taskContext: TaskContext, requestCode: Int) {
        this.target = dispatcher
        this.data = taskContext
        this.requestCode = requestCode
    }

    constructor(callbackManager: CallbackManager, requestCode: Int, resultRef: Ref.ObjectRef<Any?>) {
        this.target = callbackManager
        this.requestCode = requestCode
        this.data = resultRef
    }

    /**
     * Forwards the result, cast to a nullable Pair, to DialogPresenter.a together with the stored
     * request code and reference.
     */
    override fun onActivityResult(result: Any?) {
        val resultRef = this.data as Ref.ObjectRef<Any?>
        val pair = result as Pair<*, *>?
        DialogPresenter.a(this.target as CallbackManager, this.requestCode, resultRef, pair)
    }

    /**
     * Schedules taskContext one past the stored requestCode, so 3 becomes 4, and always yields
     * null.
     */
    override fun execute(): Any? {
        val dispatcher = this.target as Dispatcher
        val taskContext = this.data as TaskContext
        dispatcher.scheduler.schedule(taskContext, this.requestCode + 1, false)
        return null
    }
}
