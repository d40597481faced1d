/*
 * Runs the card SDK's background steps, chosen by kind. These are sending the security-code step,
 * syncing the card database to file, running the periodic update job, opening a card transfer,
 * uploading a reply payload, and a checksum-based integrity check that can end the process. Kinds
 * 14, 15 and 17 share the static CardTransferSession.inProgress flag: kind 15 sets it, and kinds
 * 14 and 17 back off while it is set. scheduleJob serves only kind 14, which casts target to
 * UpdationJobService.
 */
package com.orange;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.OnlineVerificationForScode;
import com.evrivo.developmentkit.TaptapService;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;

/**
 * One Runnable that acts on target according to kind. Each constructor must pair a kind with the
 * target type that run() expects, because run() casts target without checking and a mismatch
 * throws ClassCastException.
 *
 * This copy holds the card SDK's kinds (13 to 17 and 19); the kinds of the other libraries this
 * class merged wait in pending/ with the libraries they need.
 */
public final class TaskRunnable2 implements Runnable {
    public int kind;
    public final Object target;

    public TaskRunnable2(Object object, int i) {
        this.kind = i;
        this.target = object;
    }

    public final void scheduleJob() {
        // Math.random() is in [0, 1), so the delay falls from 900000 to 1499999 ms; a value of 0.5
        // gives 900000 + 300000 = 1200000 ms, or 20 minutes.
        long random = ((long) (Math.random() * 600000.0d)) + 900000;

        // The new job reuses the running job's id, and JobScheduler.schedule replaces any pending
        // job with that id, so at most one such job stays queued.
        UpdationJobService updationJobService = (UpdationJobService) this.target;
        ((JobScheduler) updationJobService._self.getSystemService("jobscheduler")).schedule(new JobInfo.Builder(updationJobService.jobParameters.getJobId(), new ComponentName(updationJobService._self, (Class<?>) UpdationJobService.class)).setRequiredNetworkType(1).setMinimumLatency(random).setRequiresDeviceIdle(false).setPersisted(true).build());
    }


    @Override // java.lang.Runnable
    public final void run() {
        CardDatabase cardManager;
        int i = this.kind;
        // flag starts true; kind 17 uses it to mean every re-read checksum matched.
        boolean flag = true;
        if (i == 13) {
            OnlineVerificationForScode onlineVerificationForScode = (OnlineVerificationForScode) this.target;
            onlineVerificationForScode.sendStep(1, onlineVerificationForScode.securityCode);
            // step becomes 1 only if sendStep returns; an exception leaves it unchanged.
            onlineVerificationForScode.step = 1;
        } else if (i == 19) {
            ((CardDatabase) this.target).syncToFile();
        } else if (i == 14) {
            UpdationJobService updationJobService = (UpdationJobService) this.target;
            // isRunning stops overlapping runs; a run that finds it set goes straight to the
            // listener reset and jobFinished below.
            if (!updationJobService.isRunning) {
                Context context = updationJobService._self;
                // The enabled flag is read from preferences once and cached
                if (InstallTimeStore.enabledState == -1) {
                    // -1 means not yet read. Once cached, later changes to the stored boolean are
                    // not seen in this process.
                    InstallTimeStore.enabledState = context.getSharedPreferences(InstallTimeStore.PREFS_NAME, 0).getBoolean(InstallTimeStore.enabledKey, false) ? 1 : 0;
                }
                // If the flag is off or there is no network, control falls
                // through to jobFinished and no reschedule happens.
                if (InstallTimeStore.enabledState == 1 && Util.isNetworkConnected(((UpdationJobService) this.target)._self)) {
                    try {
                        ArcBlue.isUpdating = true;
                        updationJobService.isRunning = true;
                        // The instance is fetched lazily and checked again, because getInstance
                        // can still return null.
                        if (updationJobService._bluUtils == null) {
                            updationJobService._bluUtils = ArcBlue.getInstance(updationJobService._self);
                        }
                        if (updationJobService._bluUtils == null) {
                            ServiceNotifier.notifyUpdationFinished(updationJobService._self);
                        } else {
                            CardDatabase cardManager2 = updationJobService._bluUtils.getCardManager();
                            // If the device is discovering, authenticating, has no card manager or
                            // a transfer is in progress, this run ends with notifyUpdationFinished
                            // and does no update.
                            if (updationJobService._bluUtils.isDiscovering() || updationJobService._bluUtils.isAuthenticating() || cardManager2 == null || CardTransferSession.inProgress) {
                                ServiceNotifier.notifyUpdationFinished(updationJobService._self);
                            } else {
                                // The next update job is scheduled before any work starts, and the
                                // reset flag is then cleared.
                                Util.scheduleUpdationJob(updationJobService._self);
                                SharedPreferences sharedPreferences = updationJobService._self.getSharedPreferences(InstallTimeStore.PREFS_NAME, 0);
                                SharedPreferences.Editor edit2 = sharedPreferences.edit();
                                edit2.putBoolean(InstallTimeStore.resetFlagKey, false);
                                edit2.apply();
                                updationJobService.initializeUpdationProcess();
                                // With a null or empty destino there is nothing to send, so the
                                // run ends with notifyUpdationFinished; otherwise the update
                                // request starts.
                                if (updationJobService.destino == null || updationJobService.destino.size() <= 0) {
                                    ServiceNotifier.notifyUpdationFinished(updationJobService._self);
                                } else {
                                    updationJobService.initiateUpdationRequest();
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    } catch (Throwable throwable) {
                        updationJobService.isRunning = false;
                        scheduleJob();
                        throw throwable;
                    }
                    // After the try block, success and a swallowed Exception both reach this
                    // point, and return skips jobFinished.
                    updationJobService.isRunning = false;
                    scheduleJob();
                    return;
                }
            }
            if (updationJobService._bluUtils != null && ServiceNotifier.listener != null) {
                ServiceNotifier.listener = null;
            }
            // Passing false tells JobScheduler not to retry this job itself.
            updationJobService.jobFinished(updationJobService.jobParameters, false);
        } else if (i == 15) {
            // The flag is set before the response is sent, so kinds 14 and 17 already back off
            // while the transfer starts.
            CardTransferSession.inProgress = true;
            CardTransferSession cardTransferSession = (CardTransferSession) this.target;
            cardTransferSession.sendResponse(1, 0, false);
            cardTransferSession.state = 1;
        } else if (i == 16) {
            ReplyTask replyTask = (ReplyTask) this.target;
            // The payload is uploaded only while stage is 2.
            if (replyTask.stage == 2) {
                replyTask.uploadPayload(replyTask.payload);
            }
        } else if (i == 17) {
            // Whatever happens in the check, release() and checking = false run afterwards,
            // including when an Exception is swallowed or a Throwable is rethrown, but not after
            // killProcess.
            try {
                ChecksumVerifier checksumVerifier = (ChecksumVerifier) this.target;
                if (checksumVerifier.session.arcBlue != null) {
                    cardManager = checksumVerifier.session.arcBlue.getCardManager();
                } else {
                    cardManager = null;
                }
                // The check runs only when the session has an ArcBlue that is neither discovering
                // nor authenticating, a card manager exists and no transfer is in progress;
                // otherwise only the cleanup runs.
                if (checksumVerifier.session.arcBlue != null && !checksumVerifier.session.arcBlue.isDiscovering() && !checksumVerifier.session.arcBlue.isAuthenticating() && cardManager != null && !CardTransferSession.inProgress) {
                    // checking is read again before the process is stopped, so it must still be
                    // true after the block reads.
                    checksumVerifier.session.checking = true;
                    // The block needs at least 16 bytes, because index 15 is read; a shorter block
                    // throws, the Exception is swallowed, and the cleanup runs.
                    byte[] block = ChecksumHelper.readBlock(checksumVerifier.session.context);
                    // Byte 15 holds the checksum of the first 15 bytes
                    if (Util.averageByte(Util.copyRange(block, 0, 15)) == block[15]) {
                        // Five more reads must each match, six reads in all, and the first
                        // mismatch stops the loop and clears flag.
                        for (int i2 = 0; i2 < 5; i2++) {
                            byte[] nextBlock = ChecksumHelper.readBlock(checksumVerifier.session.context);
                            if (Util.averageByte(Util.copyRange(nextBlock, 0, 15)) != nextBlock[15]) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag && checksumVerifier.session.checking) {
                            // Status 51 is recorded, then ArcBlue is shut down and the service
                            // stopped before the process is killed.
                            SessionStore.recordStatus(checksumVerifier.session.context, 51);
                            ArcBlue.shutdown(checksumVerifier.session.context);
                            TaptapService.stopInstance();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    } else if (cardManager.needsSync() && checksumVerifier.session.checking) {
                        SessionStore.recordStatus(checksumVerifier.session.context, 55);
                        TaptapService.stopInstance();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            } catch (Exception ignored) {
            } catch (Throwable throwable) {
                ((ChecksumVerifier) this.target).session.release();
                ((ChecksumVerifier) this.target).session.checking = false;
                throw throwable;
            }
            ((ChecksumVerifier) this.target).session.release();
            ((ChecksumVerifier) this.target).session.checking = false;
        }
    }
}
