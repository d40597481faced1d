/*
 * Stateless helpers in three groups: tables that turn integer codes into fixed state names, string
 * joins built on StringBuilder or StringBuffer, and one-line wrappers around provider,
 * service-builder, map and future calls. Several tables come in pairs: one throws on an unknown
 * code and the other returns the text "null". The append helpers write into the caller's builder
 * or buffer, so anything it already held appears in the returned string.
 */
package com.orange

import android.graphics.Canvas

import androidx.camera.core.CameraControl
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.recyclerview.widget.RecyclerView

import com.onesignal.common.services.ServiceBuilder

import groovyjarjarantlr.CppCodeGenerator
import groovyjarjarantlr.Grammar

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.stream.Stream

import kotlin.jvm.internal.InlineMarker

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import org.bouncycastle.pqc.crypto.xmss.DefaultXMSSMTOid

object CommonHelpers {

    // Values outside 1..10 throw a NullPointerException.
    fun captureSessionStateNameOrThrow(state: Int): String = when (state) {
        1 -> "INITIALIZED"
        2 -> "PENDING_OPEN"
        3 -> "OPENING"
        4 -> "OPENED"
        5 -> "CONFIGURED"
        6 -> "CLOSING"
        7 -> "REOPENING"
        8 -> "REOPENING_QUIRK"
        9 -> "RELEASING"
        10 -> "RELEASED"
        else -> null
    }!!

    /**
     * Same table as captureSessionStateNameOrThrow, but any code outside 1..10 returns the
     * four-letter text "null"; for example, 0 and 11 both give "null".
     */
    fun captureSessionStateName(state: Int): String = when (state) {
        1 -> "INITIALIZED"
        2 -> "PENDING_OPEN"
        3 -> "OPENING"
        4 -> "OPENED"
        5 -> "CONFIGURED"
        6 -> "CLOSING"
        7 -> "REOPENING"
        8 -> "REOPENING_QUIRK"
        9 -> "RELEASING"
        10 -> "RELEASED"
        else -> "null"
    }

    /**
     * Codes 1..5 map to success or failure names; any other code, including 0, returns the text
     * "null".
     */
    fun resultTypeName(resultType: Int): String {
        return when (resultType) {
            1 -> "SUCCESS_PRESENT"
            2 -> "SUCCESS_ABSENT"
            3 -> "FAILURE_PRESENT"
            4 -> "FAILURE_ABSENT"
            5 -> "FAILURE_PARTIAL"
            else -> "null"
        }
    }

    /**
     * Codes 1..8 map in order from UNINITIALIZED to RELEASED, so 5 gives "OPENED"; anything else
     * returns the text "null".
     */
    fun cameraStateName(state: Int): String = when (state) {
        1 -> "UNINITIALIZED"
        2 -> "INITIALIZED"
        3 -> "GET_SURFACE"
        4 -> "OPENING"
        5 -> "OPENED"
        6 -> "CLOSED"
        7 -> "RELEASING"
        8 -> "RELEASED"
        else -> "null"
    }

    // Values other than 1 and 2 throw a NullPointerException.
    fun typeKeyName(typeKey: Int): String = when (typeKey) {
        1 -> "bundle"
        2 -> "map"
        else -> null
    }!!

    // Values outside 1..8 throw a NullPointerException.
    fun anchorTypeName(anchorType: Int): String = when (anchorType) {
        1 -> "UNKNOWN"
        2 -> "HORIZONTAL_DIMENSION"
        3 -> "VERTICAL_DIMENSION"
        4 -> "LEFT"
        5 -> "RIGHT"
        6 -> "TOP"
        7 -> "BOTTOM"
        8 -> "BASELINE"
        else -> null
    }!!

    /**
     * Same table as anchorTypeName, but out-of-range codes such as 0 or 9 return the text "null"
     * instead of throwing.
     */
    fun anchorTypeToString(anchorType: Int): String {
        return when (anchorType) {
            1 -> "UNKNOWN"
            2 -> "HORIZONTAL_DIMENSION"
            3 -> "VERTICAL_DIMENSION"
            4 -> "LEFT"
            5 -> "RIGHT"
            6 -> "TOP"
            7 -> "BOTTOM"
            8 -> "BASELINE"
            else -> "null"
        }
    }

    /**
     * The sum comes before the multiply: h=1, other=2, prime=31, mode=0 gives (1+2)*31+0 = 93. Int
     * arithmetic wraps silently on overflow.
     */
    fun combineHash(h: Int, other: Int, prime: Int, mode: Int): Int {
        return ((h + other) * prime) + mode
    }

    /**
     * Appends the result of view.u() and returns the builder's whole contents, so text the caller
     * added earlier is part of the result.
     */
    fun appendViewDescription(view: RecyclerView, sb: StringBuilder): String {
        sb.append(view.u())
        return sb.toString()
    }

    /**
     * A null message is appended as the text "null", as StringBuilder does for null strings.
     */
    fun appendExceptionMessage(e: IOException, sb: StringBuilder): String {
        sb.append(e.message)
        return sb.toString()
    }

    fun appendExceptionText(e: Exception, sb: StringBuilder): String {
        sb.append(e.toString())
        return sb.toString()
    }

    /**
     * The suffix follows the runtime class's fully qualified name; a String with suffix "@" adds
     * "java.lang.String@" after whatever sb already held.
     */
    fun appendClassName(obj: Any, sb: StringBuilder, suffix: String?): String {
        sb.append(obj.javaClass.name)
        sb.append(suffix)
        return sb.toString()
    }

    /**
     * Goes through append(Object), so a null obj yields the prefix followed by "null".
     */
    fun concatObject(prefix: String, obj: Any?): String {
        return StringBuilder(prefix).append(obj).toString()
    }

    fun concatStrings(a: String, b: String?): String {
        return StringBuilder(a).append(b).toString()
    }

    fun concatThreeStrings(a: String, b: String?, c: String?): String {
        return StringBuffer(a).append(b).append(c).toString()
    }

    fun concatFiveStrings(a: String, b: String?, c: String?, d: String?, e: String?): String {
        return StringBuilder(a).append(b).append(c).append(d).append(e).toString()
    }

    /**
     * Registers key against prefix+oid, then returns prefix+algorithmPrefix for the caller to use.
     * For example, prefix "P.", oid "1.2" and algorithmPrefix "X" register "P.1.2" and return
     * "P.X".
     */
    fun registerProviderAlgorithm(prefix: String, oid: String, provider: ConfigurableProvider, key: String?, algorithmPrefix: String): String {
        provider.addAlgorithm(key, prefix + oid)
        return prefix + algorithmPrefix
    }

    fun concatOid(prefix: String, oid: ASN1ObjectIdentifier?): String {
        return StringBuilder(prefix).append(oid).toString()
    }

    /**
     * Returns the buffer itself rather than a String, so the caller can keep appending.
     */
    fun concatToBuffer(a: String, b: String?, c: String?): StringBuffer {
        val sb = StringBuffer(a)
        sb.append(b)
        sb.append(c)
        return sb
    }

    /**
     * ("Item ", 3, " of ", 10, ".") builds "Item 3 of 10."; the builder is returned unconverted.
     */
    fun buildIndexedString(start: String, index: Int, middle: String?, total: Int, end: String?): StringBuilder {
        return StringBuilder(start).append(index).append(middle).append(total).append(end)
    }

    fun concatLongString(prefix: String, value: Long, suffix: String?): StringBuilder {
        return StringBuilder(prefix).append(value).append(suffix)
    }

    /**
     * Overwrites any value already stored under key. The returned list is the same instance the
     * map holds, so adding to it fills the map entry.
     */
    fun putNewList(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
        val newList = ArrayList<Any?>()
        map[key] = newList
        return newList
    }

    /**
     * Mapping is lazy: StreamMapLambda is applied only when a terminal operation consumes the
     * returned stream.
     */
    fun mapStreamWithIndex(index: Int, stream: Stream<Any?>): Stream<Any?> {
        return stream.map(StreamMapLambda(index))
    }

    fun registerProvidesPair(builder: ServiceBuilder, clazz1: Class<*>, type1: Class<*>, clazz2: Class<*>, type2: Class<*>) {
        builder.register(clazz1).provides(type1)
        builder.register(clazz2).provides(type2)
    }

    fun appendGrammarClassName(grammar: Grammar, sb: StringBuffer, suffix: String?) {
        sb.append(grammar.className)
        sb.append(suffix)
    }

    // The markers delimit the finally block of an inlined call.
    fun restoreCanvasToCount(startMarker: Int, canvas: Canvas, count: Int, endMarker: Int) {
        InlineMarker.finallyStart(startMarker)
        canvas.restoreToCount(count)
        InlineMarker.finallyEnd(endMarker)
    }

    /**
     * Any existing entry under key is replaced by a new DefaultXMSSMTOid built from first and
     * second.
     */
    fun putXmssMtOid(first: Int, second: String?, map: HashMap<Any?, Any?>, key: String?) {
        map[key] = DefaultXMSSMTOid(first, second)
    }

    /**
     * Fails the completer's future with an OperationCanceledException carrying message, rather
     * than supplying a value.
     */
    fun setCancelledException(message: String, completer: CallbackToFutureAdapter.Completer<*>) {
        completer.setException(CameraControl.OperationCanceledException(message))
    }

    /**
     * Prints the buffer's entire contents through the generator, including anything appended
     * before this call.
     */
    fun appendAndPrintLine(sb: StringBuffer, first: String?, second: String?, generator: CppCodeGenerator) {
        sb.append(first)
        sb.append(second)
        generator.println(sb.toString())
    }

    fun appendFourStrings(sb: StringBuffer, a: String?, b: String?, c: String?, d: String?) {
        sb.append(a)
        sb.append(b)
        sb.append(c)
        sb.append(d)
    }

    /**
     * The algorithm key is the builder's full text once oid is appended, and the builder stays
     * modified for the caller.
     */
    fun addOidAlgorithm(builder: StringBuilder, oid: ASN1ObjectIdentifier?, provider: ConfigurableProvider, name: String?) {
        builder.append(oid)
        provider.addAlgorithm(builder.toString(), name)
    }
}
