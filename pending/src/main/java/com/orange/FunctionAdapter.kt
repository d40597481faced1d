/*
 * Bundles many single-method callback interfaces into one class so that a single object can be
 * passed to BLE, navigation, web view, Groovy runtime and Commons Lang APIs. The constructor's
 * type code is fixed for the object's lifetime. Only run, check, copy, on and reduce read it, to
 * choose which cast and call they make. An instance built for one branch throws ClassCastException
 * when it gets an argument of another branch's type. FunctionAdapterAction applies the same type
 * switch to Functions.Func1, whose run returns nothing.
 */
package com.orange

import android.view.View
import android.webkit.WebView

import androidx.core.util.Pair
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.polidea.rxandroidble2.RxBleAdapterStateObservable
import com.reactnativecommunity.webview.RNCWebViewConfig
import com.reactnativenavigation.options.ButtonOptions
import com.reactnativenavigation.options.ValueAnimationOptions
import com.reactnativenavigation.react.JsDevReloadHandler
import com.reactnativenavigation.utils.CollectionUtils
import com.reactnativenavigation.utils.Functions
import com.reactnativenavigation.utils.ViewUtils
import com.reactnativenavigation.viewcontrollers.parent.ParentController
import com.reactnativenavigation.viewcontrollers.stack.topbar.button.ButtonController
import com.reactnativenavigation.viewcontrollers.stack.topbar.title.TitleBarReactViewController
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController
import com.reactnativenavigation.views.component.ComponentLayout
import com.brivono.fs.trframework.BleConnectionSession
import com.brivono.fs.trframework.DKBoolDelegate

import groovy.lang.MetaClassImpl

import io.reactivex.functions.Predicate

import java.util.Objects

import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.function.FailableDoubleFunction
import org.apache.commons.lang3.function.FailableDoubleToIntFunction
import org.apache.commons.lang3.function.FailableDoubleToLongFunction
import org.apache.commons.lang3.function.FailableIntFunction
import org.apache.commons.lang3.function.FailableIntToDoubleFunction
import org.apache.commons.lang3.function.FailableIntToLongFunction
import org.apache.commons.lang3.function.FailableLongFunction
import org.apache.commons.lang3.function.FailableLongToDoubleFunction
import org.apache.commons.lang3.function.FailableLongToIntFunction
import org.apache.commons.lang3.function.FailableObjDoubleConsumer
import org.apache.commons.lang3.function.FailableObjIntConsumer
import org.apache.commons.lang3.function.FailableObjLongConsumer
import org.apache.commons.lang3.function.FailableToDoubleBiFunction
import org.apache.commons.lang3.function.FailableToDoubleFunction
import org.apache.commons.lang3.function.FailableToIntBiFunction
import org.apache.commons.lang3.function.FailableToIntFunction
import org.apache.commons.lang3.function.FailableToLongBiFunction
import org.apache.commons.lang3.function.FailableToLongFunction
import org.apache.commons.lang3.function.ToBooleanBiFunction
import org.apache.groovy.internal.metaclass.MetaClassConstant
import org.apache.groovy.internal.util.Function
import org.codehaus.groovy.runtime.memoize.EvictableCache
import org.codehaus.groovy.util.FastArray
import org.codehaus.groovy.util.SingleKeyHashMap

class FunctionAdapter constructor(private val type: Int) : Deferred.DeferredHandler<Any?>, StringPredicates.Check,
    Predicate<RxBleAdapterStateObservable.BleAdapterState>, RNCWebViewConfig, CollectionUtils.Reducer<Any?, Any?>,
    CollectionUtils.Mapper<Any?, Any?>, JsDevReloadHandler.ReloadListener, Functions.FuncR1<Any?, Any?>,
    ViewUtils.Matcher<Any?>, OnApplyWindowInsetsListener, CollectionUtils.Apply<Any?>,
    CollectionUtils.Comparator<Any?>, CollectionUtils.KeyBy<Any?, Any?>, CprotNotificationsEnableDelegate,
    DKBoolDelegate, SingleKeyHashMap.Copier, ToBooleanBiFunction<Any?, Any?>,
    FailableDoubleFunction<Any?, Throwable>, FailableDoubleToIntFunction<Throwable>,
    FailableDoubleToLongFunction<Throwable>, FailableIntFunction<Any?, Throwable>,
    FailableIntToDoubleFunction<Throwable>, FailableIntToLongFunction<Throwable>,
    FailableLongFunction<Any?, Throwable>, FailableLongToDoubleFunction<Throwable>,
    FailableLongToIntFunction<Throwable>, FailableObjDoubleConsumer<Any?, Throwable>,
    FailableObjIntConsumer<Any?, Throwable>, FailableObjLongConsumer<Any?, Throwable>,
    FailableToDoubleBiFunction<Any?, Any?, Throwable>, FailableToDoubleFunction<Any?, Throwable>,
    FailableToIntBiFunction<Any?, Any?, Throwable>, FailableToIntFunction<Any?, Throwable>,
    FailableToLongBiFunction<Any?, Any?, Throwable>, FailableToLongFunction<Any?, Throwable>,
    Function<Any?, Any?>, EvictableCache.Action<Any?, Any?, Any?> {
override fun accept(r: Any?, t: Double) {
}
override fun apply(t: Double): Any? { return null }
override fun applyAsDouble(t: Int): Double { return 0.0 }
override fun applyAsInt(t: Double): Int { return 0 }
override fun applyAsLong(t: Double): Long { return 0L }
override fun accept(r: Any?, t: Int) {
}
override fun apply(t: Int): Any? { return null }
override fun applyAsDouble(t: Long): Double { return 0.0 }
override fun applyAsInt(t: Long): Int { return 0 }
override fun applyAsLong(t: Int): Long { return 0L }
override fun accept(r: Any?, t: Long) {
}
override fun apply(t: Long): Any? { return null }
override fun applyAsDouble(t: Any?): Double { return 0.0 }
override fun applyAsInt(t: Any?): Int { return 0 }
override fun applyAsLong(t: Any?): Long { return 0L }
/**
 * Casts the argument to MetaClassConstant and returns its switchPoint, so a value of any other
 * type throws ClassCastException.
 */
override fun apply(t: Any?): Any? = (t as MetaClassConstant<*>).switchPoint
override fun applyAsDouble(left: Any?, right: Any?): Double { return 0.0 }
override fun applyAsInt(left: Any?, right: Any?): Int { return 0 }
override fun applyAsLong(left: Any?, right: Any?): Long { return 0L }
/**
 * Type 9 returns whether the controller is rendered, 11 whether the view is VISIBLE, 14 the
 * layout's scroll listener, 16 the controller id and 18 the bottom tabs controller. Every other
 * type, such as 0, returns the view's layoutParams, so a view hidden with GONE gives false under
 * type 11 but its params under type 0.
 */
override fun run(el: Any?): Any? = when (type) {
            9 -> (el as ViewController<*>).isRendered()
            11 -> (el as View).visibility == View.VISIBLE
            14 -> (el as ComponentLayout).scrollEventListener
            16 -> (el as ViewController<*>).id
            18 -> (el as ParentController<*>).bottomTabsController
            else -> (el as View).layoutParams
        }
/**
 * Type 1 uses the alternate string check and every other type uses the default one. A null
 * argument fails the non-null String cast before either check runs.
 */
override fun check(t: Any?): Boolean = when (type) {
            1 -> StringPredicates.checkAlternate(t as String)
            else -> StringPredicates.checkDefault(t as String)
        }
/**
 * Both casts are nullable, so nulls reach StringUtils.contains, which answers false when either
 * side is null.
 */
override fun applyAsBoolean(el1: Any?, el2: Any?): Boolean = StringUtils.contains(el1 as CharSequence?, el2 as CharSequence?)
override fun by(el: Any?): Any? = (el as ButtonController).buttonInstanceId
/**
 * Returns equality as a Boolean, not an ordering, so it can only tell whether two buttons match.
 */
override fun compare(el1: Any?, el2: Any?): Boolean = (el1 as ButtonController).areButtonsEqual(el2 as ButtonController)
override fun configWebView(webView: WebView) {
        }
/**
 * Type 5 copies a FastArray and returns any other value unchanged. Every other type copies the
 * given SingleKeyHashMap into a freshly created one and returns that.
 */
override fun copy(o: Any?): Any? = when (type) {
            5 -> if (o is FastArray) o.copy() else o
            else -> SingleKeyHashMap.copy(SingleKeyHashMap(false), o as SingleKeyHashMap, MetaClassImpl.B)
        }
/**
 * Ignores the cache entries and yields only the cache's current size.
 */
override fun doWith(cache: EvictableCache<Any?, Any?>): Any? = cache.size()
/**
 * Reports status 0 to the callback synchronously, before this method returns, without touching the
 * connection.
 */
override fun enableNotifications(connection: BleConnectionSession, callback: StatusCallback) {
            callback.onStatus(0)
        }
override fun handle(provider: Provider<Any?>) {
}
override fun map(el: Any?): Any? = (el as ButtonOptions).copy()
/**
 * Accepts every element, so a search using this matcher stops at the first candidate.
 */
override fun match(el: Any?): Boolean { return true }
/**
 * Types 17 and 21 apply the bottom or top inset and 20 destroys the controller. Any other type
 * treats the emitter as a ButtonController and destroys it.
 */
override fun on(eventEmitter: Any?) {
        when (type) {
            17 -> (eventEmitter as ViewController<*>).applyBottomInset()
            20 -> (eventEmitter as ViewController<*>).destroy()
            21 -> (eventEmitter as ViewController<*>).applyTopInset()
            else -> (eventEmitter as ButtonController).destroy()
        }
}
/**
 * Hands the insets back unmodified.
 */
override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat { return insets }
override fun onComplete(ifAdded: Boolean) {
}
override fun onReload() : Unit {}
/**
 * Type 5 folds animation options into a running maximum. It compares the value that
 * options.duration yields for the current total with the total itself and keeps the larger. With a
 * total of 200 and a looked-up value of 150, the result stays 200, so the total never decreases.
 */
override fun reduce(item: Any?, currentValue: Any?): Any? = when (type) {
            5 -> {
                val options = item as ValueAnimationOptions
                val current = currentValue as Int
                Math.max(options.duration[current], current)
            }
            else -> {
                // Every other type folds pairs into an all-equal flag: the flag stays true only
                // while each pair's two sides match under Objects.equals, where null equals null.
                // Once false, it stays false.
                val pair = item as Pair<*, *>
                (currentValue as Boolean) && Objects.equals(pair.first, pair.second)
            }
        }
/**
 * True for every adapter state except STATE_ON, so a filter built on it passes only states in
 * which Bluetooth is not on.
 */
override fun test(state: RxBleAdapterStateObservable.BleAdapterState): Boolean = state != RxBleAdapterStateObservable.BleAdapterState.STATE_ON
}

// Functions.Func1 declares run with no result, so it cannot share a class with Functions.FuncR1.
class FunctionAdapterAction constructor(private val type: Int) : Functions.Func1<Any?> {
/**
 * Types 22 and 23 both request a layout pass. Type 25, like any unlisted type, destroys a
 * TitleBarReactViewController.
 */
override fun run(el: Any?) {
        when (type) {
            13 -> (el as ViewController<*>).applyBottomInset()
            19 -> (el as ParentController<*>).clearOptions()
            22 -> (el as View).requestLayout()
            23 -> (el as View).requestLayout()
            25 -> (el as TitleBarReactViewController).destroy()
            else -> (el as TitleBarReactViewController).destroy()
        }
}
}
