/*
 * Keeps one trigger id and reports it as completed to each handler it is invoked with.
 */
package com.orange

import com.onesignal.inAppMessages.internal.triggers.ITriggerHandler

class TriggerCompletedHandler(private val triggerId: String) : Function1<ITriggerHandler, Unit>
{
    override operator fun invoke(handler: ITriggerHandler)
    {
        handler.onTriggerCompleted(triggerId)
    }
}
