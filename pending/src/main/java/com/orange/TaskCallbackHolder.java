/*
 * Adapts one object to many callback and strategy interfaces, so a single holder can serve as a
 * splitter, char source or sink, future callback, JSON encoder, token listener, task continuation,
 * key callback, predicate, watchdog, crop callback and tree visitor. Each instance carries only
 * two pieces of state: a target object and an integer type code. Every interface method casts
 * target to the class it needs, so a holder works only when the method called matches what was
 * stored. The type code picks a branch in the constructor and in the switch-based methods, and is
 * handed on to KeyCallback.
 */
package com.orange;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.base.Splitter;
import com.google.common.util.concurrent.FutureCallback;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.messaging.FirebaseMessaging;
import com.elririx.claysdk.api.ClayResult;
import com.elririx.claysdk.api.IDigitalKeyCallback;
import com.elririx.claysdk.api.error.ClayException;
import com.polidea.rxandroidble2.exceptions.BleGattException;
import com.polidea.rxandroidble2.exceptions.BleGattOperationType;
import com.polidea.rxandroidble2.internal.util.ByteAssociation;
import com.polidea.rxandroidble2.internal.util.LocationServicesStatus;
import com.brivono.fs.trframework.UUBluetoothPowerManager$PowerOffDelegate;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.view.UCropView;

import groovyjarjarantlr4.runtime.tree.TreeVisitorAction;
import groovyjarjarantlr4.v4.runtime.misc.IntegerList;
import groovyjarjarantlr4.v4.tool.GrammarTransformPipeline;
import groovyjarjarantlr4.v4.tool.ast.GrammarAST;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TaskCallbackHolder implements
		SplitStrategy,
		CharSource,
		CharSink,
		FutureCallback,
		DataEncoder,
		FirebaseInstanceIdInternal.NewTokenListener,
		Continuation,
		OnCompleteListener,
		IDigitalKeyCallback,
		Predicate,
		WatchdogTask,
		UUBluetoothPowerManager$PowerOffDelegate,
		BitmapCropCallback,
		OverlayViewChangeListener,
		IntListAdder,
		TreeVisitorAction,
		ObjectPredicate,
		BiConsumer
{
	/**
	 * Runtime class depends on the use: a long array, executor, queue, Pattern, Reader,
	 * StringBuilder, future callback, activity or view, among others; each method casts it without
	 * checking.
	 */
	public Object target;
	/**
	 * Selects the branch in the constructor, iterator, createIterator, test, matchesUuid, close
	 * and toString, and is passed to each KeyCallback.
	 */
	public int type;

	/**
	 * Code 29 allocates the 128-long array that copyState and xorState work on.
	 */
	public TaskCallbackHolder() {
		this(29);
	}

	@Override
	public final void scheduleWatchdog() {
		// If the session flag s is set, X is called and nothing is armed; otherwise state 3 is
		// entered, the discovery stats are updated, and a timeout handler is built for this
		// session and timeout.
		final WatchdogRequest wd = (WatchdogRequest)target;
	
		final com.brivono.fs.trframework.b session = (com.brivono.fs.trframework.b) wd.session;
		if (session.s) {
			final UUID serviceUuid = com.brivono.fs.trframework.b.C;
			session.X();
			return;
		}
		
		final com.brivono.fs.trframework.b sessionF = session;
		final long timeoutF = wd.timeout;
		sessionF.J(3);
		final SessionStats stats = sessionF.b_2.p;
		stats.discoveryState.setStarted(true);
		stats.discoveryCount++;
		stats.timeoutState.setArmed(true);
		final WatchdogTimeoutHandler entityStateMachine = new WatchdogTimeoutHandler(sessionF, timeoutF);
		TrService trSvc = sessionF.a;
		trSvc.getClass();
		// With no manager for the service the method returns here, after the stats above are
		// already changed.
		BleGattManager gm = StatusNames.managerFor(trSvc);
		if(gm == null) {
			return;
		}
		// The same bucket name keys the poll watchdog and the timer below, so both refer to one
		// discovery attempt.
		String bucket = gm.bucketName("UUBluetoothServiceDiscoveryWatchdogBucket");
		gm.pollWatchdog = new RssiCallback(gm, bucket, entityStateMachine, 1);

		final WatchdogTimeoutTask wdCallback = new WatchdogTimeoutTask(gm, 3);
		UUTimerTask.start(bucket, timeoutF, gm.session, wdCallback);

		ErrorReporter.dispatch(new GattManagerRunnable(gm, 2));
	}

    @Override
    public final void encode(Object obj, Writer writer)
      throws IOException {
        JsonDataEncoderBuilder builder = (JsonDataEncoderBuilder)target;
        // The context copies the builder's four settings; finish closes open structures and flush
        // pushes buffered JSON into the caller's writer.
        JsonEncoderContext objectEncoderContext = new JsonEncoderContext((Writer)writer, builder.a, builder.b, builder.c, builder.d);
        objectEncoderContext.add(obj, false);
        objectEncoderContext.finish();
        objectEncoderContext.jsonWriter.flush();
    }

	/** The key module's events: KeyCallback sends them. */
	@Override
	public final void onFailure(ClayException paramClayException) {
		new KeyCallback(target, type).onFailure(paramClayException);
	}

	@Override
	public final void onSuccess(ClayResult result, String credIdentifier) {
		new KeyCallback(target, type).onSuccess(result, credIdentifier);
	}

	/**
	 * Stores both values as given and allocates nothing, unlike the type-only constructor.
	 */
	public TaskCallbackHolder(Object t, int i) {
		type = i;
		target = t;
	}
		
	@Override
	public final void onFailure(Throwable e)  {
		// A cancelled input is passed on as cancel(false), without interrupting, instead of as an
		// exception, so the chained future ends cancelled rather than failed.
		if (((ChainedFuture)((ForwardingCallback)target).future).inputFuture.isCancelled()) {
		    ((ChainedFuture)((ForwardingCallback)target).future).cancel(false);
		} else {
		    ((ChainedFuture)((ForwardingCallback)target).future).setException(e);
		}
	}
	
	/**
	 * Only codes 29, 12 and 16 allocate a target; any other code leaves target null.
	 */
	public TaskCallbackHolder(final int type) {
	    this.type = type;
	    switch(type) {
	        
	        case 29: {
	            this.target = new long[128];
        	    break;
	        }
	        
	        case 12: {
	    	    this.target = Executors.newSingleThreadExecutor();
        	    break;
	        }
        	
        	case 16: {
        	    this.target = new PriorityBlockingQueue<>();
        	    break;
    		}
    	}
	}

	/**
	 * Completes the chained future with the value the input future produced.
	 */
	@Override
	public final void onSuccess(Object result) {
		((ChainedFuture)((ForwardingCallback)target).future).set(result);
	}

	@Override
	public final String encode(final Object o) {
		final StringWriter stringWriter = new StringWriter();
		// An IOException is ignored here, so the text written before it, possibly empty, is
		// returned.
		try {
			encode(o, stringWriter);
		} catch (IOException ex) { }
		return stringWriter.toString();
	}

	@Override
	public final Iterator iterator(Splitter splitter, CharSequence CharSequence) {
		// Both branches delegate; the type decision is made in createIterator.
		switch(type) {
			case 0: {
				return createIterator(splitter, CharSequence);
			}
			default: {
				return createIterator(splitter, CharSequence);
			}
		}
	}

	public final SplitIterator createIterator(Splitter splitter, CharSequence sequence) {
		
	    // Type 0 splits by this holder as strategy; any other type treats target as a Pattern and
	    // splits on its matches.
	    switch(type) {
			case 0: {
				return new StrategySplitIterator(this, splitter, sequence, 0);
			}

			default: {
				final Matcher matcher = ((Pattern)target).matcher(sequence);
			    final PatternSplitIterator obj = new PatternSplitIterator(splitter, sequence, matcher);
			    return obj;
			}
		}
	}

	public static void copyState(TaskCallbackHolder to, TaskCallbackHolder from) {
		// Both holders must have been built with code 29, since all 128 longs are copied.
		System.arraycopy(((long[])from.target), 0, ((long[])to.target), 0, 128);
	}

	public static void xorState(TaskCallbackHolder output, TaskCallbackHolder first, TaskCallbackHolder second) {
		// Each index is read before it is written, so output may be the same holder as first or
		// second; for example 0b1100 ^ 0b1010 stores 0b0110.
		for (int i = 0; i < 128; i ++) {
			((long[])output.target)[i] = ((long[])first.target)[i] ^ ((long[])second.target)[i];
		}
	}

	@Override
	public final void accept(final Object arr, final Object value) throws Exception {
		((Map) arr).put(((Function)target).apply(value), value);
	}

	@Override
	public final void add(final IntegerList intList, final int n) {
		intList.add(n);
	}

	@Override
	public final void flush() { }

	@Override
	public final void close() throws IOException {
        // Only type 2 owns a Reader to close; for other types close does nothing.
        switch(type) {
			case 2: 
				((Reader)target).close();
			break;
        }
    }

	@Override
	public final int read() throws IOException {
		return ((Reader)target).read();
	}

	@Override
	public final void write(final char c) {
		((StringBuilder)target).append(c);
	}
	
	/**
	 * The task runs on the executor in target; with the single-thread executor of code 12, tasks
	 * run one at a time in submission order. The returned task lets the caller wait for or cancel
	 * the result.
	 */
	public final FutureTask submitTask(final Context context, final String uuid, final FieldReference callback) {
		final FutureTask task = new FutureTask<>
			(new BackgroundCallable(context, uuid, callback));
		
		((Executor)target).execute(task);
		
		return task;
	}
	
	public final boolean removeTask(PrioritizedTask queued) {
		// The scan looks for the same instance by reference; false is returned when it is not
		// queued.
		for (final PrioritizedTask task : (PriorityBlockingQueue<PrioritizedTask>)target) {
			if (task == queued) {
				return ((PriorityBlockingQueue<PrioritizedTask>)target).remove(task);
			}
		}
		
		return false;
	}
	
	/**
	 * The unchecked cast to T lets a checked Throwable leave a method that does not declare it;
	 * the return type lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable exception) throws T {
		throw (T)exception;
	}

	@Override
	public final Object then(final Task task) {
		try {
			return readRegistrationId(task);
		} catch (Throwable e) {
			// The original exception, IOException included, leaves then unchanged instead of being
			// wrapped.
			throw rethrow(e);
		}
	}
	
	private final Object readRegistrationId(final Task task) throws Throwable {
        // getResult with IOException.class rethrows a failed task's IOException directly.
        final Bundle result = (Bundle) task.getResult(IOException.class);

        // Keys are checked in a fixed order: a missing bundle, registration_id, unregistered, an
        // RST error, any other error, and finally an unknown reply that is logged and reported as
        // SERVICE_NOT_AVAILABLE.
        if (result == null) {
          throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        
        String registrationId = result.getString("registration_id");
        if (registrationId != null) {
          return registrationId;
        }
        
        String unregistered = result.getString("unregistered");
        if (unregistered != null) {
          return unregistered;
        }

        String error = result.getString("error");
        if ("RST".equals(error)) {
          throw new IOException("INSTANCE_ID_RESET");
        }

        if (error != null) {
          throw new IOException(error);
        }

        Log.w("FirebaseMessaging", "Unexpected response: " + result, new Throwable());
        throw new IOException("SERVICE_NOT_AVAILABLE");
	}
	
	@Override
	public final boolean test(final Object throwable) {
		// Type 14 matches MTU-change GATT errors, 15 and 17 compare UUIDs, 18 is true when
		// location permission is not granted, 26 negates the wrapped predicate, and all other
		// types test membership in the Class held in target.
		switch(type) {
			case 14: {
				Throwable t = (Throwable)throwable;
		        return (t instanceof BleGattException) &&
		            ((BleGattException)t).getBleGattOperationType() == BleGattOperationType.ON_MTU_CHANGED;
			}
			
			case 15: {
				return matchesUuid((ByteAssociation)throwable);
			}
			
			case 17: {
				return matchesUuid((ByteAssociation)throwable);
			}
			
			case 18: {
				// The Long argument is cast but not used; only the permission state decides.
				final Long aLong = (Long)throwable;
				return ((LocationServicesStatus)target).isLocationPermissionOk() == false;
			}

			case 26: {
				return !((ObjectPredicate) target).test(throwable);
			}
			
			default: {
				return ((Class)target).isInstance(throwable);
			}
		}
		
	}

	public final boolean matchesUuid(final ByteAssociation t) {
		switch(type) {
			case 15: {
				// Type 15 compares with the characteristic's UUID; other types hold the UUID
				// itself in target.
				return ((UUID) t.first).equals(((BluetoothGattCharacteristic)this.target).getUuid());
			}
			
			default: {
				return ((UUID) t.first).equals((UUID) this.target);
			}
		}
		
	}

	@Override
	public final void onNewToken(String nt) {
		((FirebaseMessaging) target).e(nt);
	}

	@Override
	public final void onLockFound() {
		// Same delegation as the key failure and success callbacks.
		new KeyCallback(target, type).onLockFound();
	}

	@Override
	public final Object pre(final Object t) {
		final GrammarAST grammarAST = (GrammarAST) t;
		// Only nodes of token type 3 are expanded by the pipeline; others, and every node in post,
		// pass through unchanged.
		if (grammarAST.getType() == 3) {
			final GrammarTransformPipeline transform = (GrammarTransformPipeline) target;
			return transform.expandParameterizedLoop(grammarAST);
		} else {
			return t;
		}
	}

	@Override
	public final Object post(final Object t) {
		return t;
	}

	@Override
	public final void onCropFailure(Throwable error) {
		((UCropActivity)target).setResultError(error);
		((UCropActivity)target).finish();
	}

	@Override
	public final void onCropRectUpdated(RectF cropRect) {
		((UCropView)target).a.setCropRect(cropRect);
	}

	@Override
    public final void onComplete(final Task task) {
    	((ScheduledFuture) target).cancel(false);
    }

    @Override
    public final void onBluetoothPoweredOff(boolean poweredOff) {
    	// With false the branch only reads the monitor and changes no state.
    	if (poweredOff == false) {
    		final BluetoothPowerMonitor monitor = (BluetoothPowerMonitor)target;
    		monitor.getClass();
    		try {
    			monitor.getClass();
    		} catch (Exception e) {
    			int level = LogConfig.level;
    			synchronized (LogConfig.class) { }
    		}
    	} else {
    		final BluetoothPowerMonitor monitor = (BluetoothPowerMonitor)target;
    		// On power-off the monitor gets a code-27 reference to this holder as its callback,
    		// and the path ends in the handler below, which calls notifyPowerState(false).
    		final FieldReference callback = new FieldReference(this, 27);
    		monitor.getClass();
    		try {
    			monitor.callback = callback;
    			lookup: {
    				try {
    					HashMap managers = StatusNames.managers;
    				} catch (Exception e) {
    					int level = LogConfig.level;
    					synchronized (LogConfig.class) {
    						break lookup;
    					}
    				}
    				try {
    					throw null;
    				} catch (Exception e) { }
    			}
    			throw null;
    		} catch (Exception e) {
    			int level = LogConfig.level;
    			synchronized (LogConfig.class) { }
    			monitor.notifyPowerState(false);
    		}
    	}
    }
    
    @Override
    public final void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
    	((UCropActivity)target).setResultUri(resultUri, ((UCropActivity)target).P.getTargetAspectRatio(), offsetX, offsetY, imageWidth, imageHeight);
        ((UCropActivity)target).finish();
    }

	@Override
	public final String toString() {
		// Type 3 returns the text built up by write; other types use Object's default.
		switch(type) {
			case 3:
				return ((StringBuilder)target).toString();
			default:
				return super.toString();
		}
	}

}
