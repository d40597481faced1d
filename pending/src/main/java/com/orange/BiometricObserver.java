package com.orange;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.biometric.BiometricFragment;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.biometric.R;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.Executor;

/**
 * Live data observer for a biometric fragment; mode 0 handles errors, 1 help messages, and 2, 3
 * and other modes boolean flags.
 */
public final class BiometricObserver implements Observer {

    public final int mode;
    public final BiometricFragment fragment;

    public BiometricObserver(BiometricFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object object) {
        int mode = this.mode;
        BiometricFragment fragment = this.fragment;
        switch (mode) {
            case 0: {
                AuthError error = (AuthError) object;
                if (error != null) {

                    Context context;
                    int code;
                    int status;
                    boolean show;
                    boolean hideInstantly;

                    code = error.errorCode;
                    status = 0;
                    show = false;
                    // Codes 1 to 5 and 7 to 15 are known; 6, zero, negatives and larger values are
                    // remapped below.
                    switch (code) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15: {
                            status = 1;
                            break;
                        }
                    }
                    // Unknown error codes are reported as code 8
                    if (status == 0) {
                        code = 8;
                    }

                    context = fragment.getContext();
                    // Before Android Q, lockout codes 7 and 9 fall back to device credential when
                    // the device is secure and the view model's authenticator set allows it; that
                    // path returns early.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // Lockout errors (7 and 9)
                        if (code == 7 || code == 9) {
                            show = true;
                        }
                        if (show && context != null) {
                            KeyguardManager keyguardManager = KeyguardUtils.getKeyguardManager(context);
                            boolean deviceSecure = keyguardManager == null ? false : KeyguardUtils.isDeviceSecure(keyguardManager);
                            if (deviceSecure && androidx.biometric.d.b(fragment.c0.c())) {
                                fragment.A();
                                // Clearing the error live data stops the same error from being
                                // handled again.
                                fragment.c0.d(null);
                                return;
                            }
                        }
                    }

                    CharSequence errString = error.errorMessage;
                    if (fragment.z()) {

                        if (errString == null) {
                            errString = androidx.biometric.m.a(fragment.getContext(), code);
                        }
                        // Code 5 reports the error only when view model field l is 0 or 3, then
                        // always dismisses.
                        if (code == 5) {
                            status = fragment.c0.l;
                            if (status == 0 || status == 3) {
                                fragment.C(code, errString);
                            }
                            fragment.dismiss();
                        } else {
                            // Once the flag w is set, later errors go straight to the client
                            // instead of being shown first.
                            if (fragment.c0.w) {
                                fragment.B(code, errString);
                            } else {
                                fragment.E(errString);

                                Handler handler;

                                handler = fragment.b0;
                                Runnable showError;

                                showError = new ErrorRunnable(fragment, code, errString, 1);
                                context = fragment.getContext();

                                hideInstantly = false;

                                if (context != null) {
                                    // Only on Android P can a device model listed in
                                    // hide_fingerprint_instantly_prefixes skip the 2000 ms delay
                                    // and report at once.
                                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
                                        hideInstantly = false;
                                    } else {

                                        String model = Build.MODEL;
                                        int array = R.array.hide_fingerprint_instantly_prefixes;
                                        hideInstantly = androidx.biometric.l.b(context, model, array);
                                    }
                                }
                                handler.postDelayed(showError, hideInstantly ? 0 : 2000);
                            }
                            fragment.c0.w = true;
                        }
                    } else {
                        if (errString == null) {
                            // With no message, the default text gets the code appended, for
                            // example "<default> 8".
                            errString = fragment.getString(R.string.default_error_msg) + " " + code;
                        }
                        fragment.B(code, errString);
                    }
                    fragment.c0.d(null);
                }
                return;
            }
            case 1: {
                // Help text is shown only when fragment.z() is true, but the live data is cleared
                // in every case.
                CharSequence helpMsg = (CharSequence) object;
                if (helpMsg != null) {

                    if (fragment.z()) {
                        fragment.E(helpMsg);
                    }
                    fragment.c0.d(null);
                }
                return;
            }
            case 2:
                onFlagChanged((Boolean) object);
                return;
            case 3:
                onFlagChanged((Boolean) object);
                return;
            default:
                onFlagChanged((Boolean) object);
                return;
        }
    }

    /**
     * Flags that are false are ignored; only true triggers each mode's action.
     */
    public void onFlagChanged(Boolean value) {
        int mode = this.mode;
        BiometricFragment fragment = this.fragment;
        switch (mode) {
            case 2:
            {

                boolean success;

                success = value;
                if (success) {
                    if (fragment.z()) {
                        fragment.E(fragment.getString(R.string.fingerprint_not_recognized));
                    }

                    BiometricViewModel viewModel = fragment.c0;
                    if (!viewModel.n) {
                        Log.w("BiometricFragment", "Failure not sent to client. Client is not awaiting a result.");
                    } else {
                        Executor executor = viewModel.d_2;
                        // If the view model has no executor, a new ExecutorFactory(0) delivers the
                        // failure.
                        Executor target = executor == null ? new ExecutorFactory(0) : executor;
                        target.execute(new androidx.biometric.f(fragment));
                    }
                    BiometricViewModel viewModel2 = fragment.c0;
                    if (viewModel2.u == null) {
                        viewModel2.u = new MutableLiveData();
                    }
                    // The flag is reset to false so one failure is delivered only once.
                    BiometricViewModel.h(viewModel2.u, false);
                }
                return;
            }
            case 3:
            {

                boolean success;

                success = value;
                if (success) {

                    if (fragment.y()) {
                        fragment.A();
                    } else {
                        BiometricViewModel viewModel = fragment.c0;
                        CharSequence errorText = viewModel.k;
                        // Error text falls back from view model text k, to the prompt's negative
                        // button text, to the default message.
                        if (errorText == null) {

                            BiometricPrompt.PromptInfo info = viewModel.f;
                            errorText = info != null ? info.getNegativeButtonText() : null;
                        }
                        if (errorText == null) {
                            errorText = fragment.getString(R.string.default_error_msg);
                        }
                        // Code 13 is reported and w(2) is called only when fragment.y() is false.
                        fragment.B(13, errorText);
                        fragment.w(2);
                    }
                    fragment.c0.g(false);
                }
                return;
            }
            default: {
                boolean success;

                success = value;
                if (success) {
                    fragment.w(1);
                    fragment.dismiss();
                    BiometricViewModel viewModel = fragment.c0;
                    if (viewModel.x == null) {
                        viewModel.x = new MutableLiveData();
                    }
                    BiometricViewModel.h(viewModel.x, false);
                }
            }
        }
    }
}
