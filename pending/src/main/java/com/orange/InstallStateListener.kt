/*
 * Forwards Play Core install-state updates into a coroutine producer: a DOWNLOADED status becomes
 * a Downloaded result carrying the manager, and any other status becomes InProgress with the raw
 * state. The Boolean results of tryOffer are not checked.
 */
package com.orange

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.ktx.AppUpdateResult
import com.google.android.play.core.ktx.tryOffer
import kotlinx.coroutines.channels.ProducerScope

class InstallStateListener(
    @JvmField val scope: ProducerScope<AppUpdateResult>,
    @JvmField val manager: AppUpdateManager,
) : InstallStateUpdatedListener {
    override fun onStateUpdate(installState: InstallState) {
        when (installState.installStatus()) {
            InstallStatus.DOWNLOADED -> scope.tryOffer(AppUpdateResult.Downloaded(manager))
            else -> scope.tryOffer(AppUpdateResult.InProgress(installState))
        }
    }
}
