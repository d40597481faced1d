/*
 * Holds change arguments and a tag, and passes both to the onModelUpdated of each store handler it
 * is invoked with.
 */
package com.orange

import com.onesignal.common.modeling.IModelStoreChangeHandler
import com.onesignal.common.modeling.Model
import com.onesignal.common.modeling.ModelChangedArgs

class ModelChangedNotifier(
    private val args: ModelChangedArgs,
    private val tag: String
) : (IModelStoreChangeHandler<Model>) -> Unit {
    override operator fun invoke(handler: IModelStoreChangeHandler<Model>) {
        handler.onModelUpdated(args, tag)
    }
}
