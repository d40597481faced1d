package com.orange;

import com.elririx.claysdk.api.ClayResult;
import com.elririx.claysdk.api.IDigitalKeyCallback;
import com.elririx.claysdk.api.error.ClayException;
import com.mellarel.app.mysanofi_workplace.SaltoKS.RNSaltoModule;

/** Turns the outcome of a digital key opening into the key module's events; target is the module. */
public final class KeyCallback implements IDigitalKeyCallback {
	public Object target;
	public int type;

	public KeyCallback(Object t, int i) {
		type = i;
		target = t;
	}

	@Override
	public final void onFailure(ClayException paramClayException) {
		RNSaltoModule.sendMessageEvent((RNSaltoModule) target, EventCode.ERROR , paramClayException.toString());
	}

	@Override
	public final void onSuccess(ClayResult result, String credIdentifier) {
		// SUCCESS sends ACCEPTED and CANCELLED sends REJECTED.
		switch(result) {
			case SUCCESS:
				RNSaltoModule.sendCodeEvent((RNSaltoModule) target, EventCode.ACCEPTED);
			break;
			case CANCELLED:
				RNSaltoModule.sendMessageEvent((RNSaltoModule) target, EventCode.REJECTED, credIdentifier);
			break;
			default:
				RNSaltoModule.sendMessageEvent((RNSaltoModule) target, EventCode.UNKNOWN_RESULT, credIdentifier);
			break;
		}
	}

	@Override
	public final void onLockFound() {
		RNSaltoModule.sendCodeEvent((RNSaltoModule) target, EventCode.PERIPHERAL_FOUND);
	}
}
