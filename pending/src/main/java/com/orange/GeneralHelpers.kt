// noImpl, throwOnFailure and KotlinNothingValueException are published but internal library members
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.orange

import android.util.Log

import androidx.camera.core.impl.SurfaceCombination
import androidx.camera.core.impl.SurfaceConfig
import androidx.fragment.app.Fragment

import groovyjarjarantlr.ASTFactory
import groovyjarjarantlr.ASTPair
import groovyjarjarantlr.MismatchedTokenException
import groovyjarjarantlr.RecognitionException
import groovyjarjarantlr.TokenStreamException
import groovyjarjarantlr.collections.AST
import groovyjarjarantlr.collections.impl.ASTArray

import java.util.stream.Stream

import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.noImpl

import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.math.ec.ECFieldElement
import org.bouncycastle.util.Arrays
import org.codehaus.groovy.antlr.parser.GroovyRecognizer

/**
 * The node is created from LT(token) before match consumes the tokenType token, because the
 * lookahead moves on once the token is matched; match throws MismatchedTokenException when the
 * current token differs.
 */
@Throws(MismatchedTokenException::class, TokenStreamException::class)
fun GroovyRecognizer.createAndMatch(token: Int, ast: ASTFactory, tokenType: Int) {
    ast.create(LT(token))
    match(tokenType)
}

/**
 * getInstance rejects an element that is not an octet string; Arrays.clone returns a copy, so the
 * caller can edit the bytes without changing the sequence.
 */
fun ASN1Sequence.cloneOctetStringAt(index: Int): ByteArray =
    Arrays.clone(ASN1OctetString.getInstance(getObjectAt(index)).octets)

/**
 * size goes only to ArrayGenerator; Stream.toArray asks that generator for an array sized to the
 * stream's element count.
 */
fun toArrayOfSize(size: Int, stream: Stream<*>): Array<Any?> = stream.toArray(ArrayGenerator(size))

/**
 * Known states run from 1 to 9, so 5 gives PENDING_START; any other value gives the four-letter
 * text null, not a null reference.
 */
fun stateName(state: Int): String = when (state) {
    1 -> "CONFIGURED"
    2 -> "STARTED"
    3 -> "PAUSED"
    4 -> "STOPPING"
    5 -> "PENDING_START"
    6 -> "PENDING_START_PAUSED"
    7 -> "PENDING_RELEASE"
    8 -> "ERROR"
    9 -> "RELEASED"
    else -> "null"
}

/**
 * Only 2 and 3 count as running; values outside 1 to 4 throw NullPointerException.
 */
fun isRunningState(state: Int): Boolean = when (state) {
    1 -> false
    2 -> true
    3 -> true
    4 -> false
    else -> throw NullPointerException()
}

/**
 * Maps 1 to 5 onto 0 to 4, so 3 gives 2L; other values throw NullPointerException.
 */
fun stateIndexToLong(i: Int): Long = when (i) {
    1 -> 0L
    2 -> 1L
    3 -> 2L
    4 -> 3L
    5 -> 4L
    else -> throw NullPointerException()
}

/**
 * Shifts x so that inMin lands at zero, then scales and offsets it: x 5, inMin 2, scale 3 and
 * offset 1 give 3 * 3 + 1 = 10.
 */
fun scaleAndOffset(x: Float, inMin: Float, scale: Float, offset: Float) =
    (x - inMin) * scale + offset

/**
 * For 3, 4, 5, 6 this gives 12 + 5 + 6 = 23; Long overflow wraps without error.
 */
fun product2Sum(a: Long, b: Long, c: Long, d: Long) = a * b + c + d

/**
 * Adds both configs to combination, stores completed in addTo and returns a new empty combination,
 * which the caller passes to the next call to start the next group.
 */
fun addTwoConfigs(
    type: SurfaceConfig.ConfigType,
    size: SurfaceConfig.ConfigSize,
    combination: SurfaceCombination,
    type1: SurfaceConfig.ConfigType,
    size1: SurfaceConfig.ConfigSize,
    addTo: ArrayList<SurfaceCombination>,
    completed: SurfaceCombination
): SurfaceCombination {
    combination.addSurfaceConfig(SurfaceConfig.create(type, size))
    combination.addSurfaceConfig(SurfaceConfig.create(type1, size1))
    addTo.add(completed)
    return SurfaceCombination()
}

/**
 * Works like addTwoConfigs with one config, and also returns a new empty combination.
 */
fun addConfig(
    type: SurfaceConfig.ConfigType,
    size: SurfaceConfig.ConfigSize,
    combination: SurfaceCombination,
    addTo: ArrayList<SurfaceCombination>,
    completed: SurfaceCombination
): SurfaceCombination {
    combination.addSurfaceConfig(SurfaceConfig.create(type, size))
    addTo.add(completed)
    return SurfaceCombination()
}

/**
 * ASTArray.add returns the array itself, so the four nodes land in argument order.
 */
fun ASTArray.add(add: AST, add1: AST, add2: AST, add3: AST): ASTArray =
    this.add(add).add(add1).add(add2).add(add3)

/**
 * The builder keeps the appended message; a null message appends the text null.
 */
fun responseMessage(e: Exception, builder: StringBuilder): String =
    builder.append(e.message).toString()

/**
 * Cuts trimStart chars from the front and trimEnd chars from the back, so abcdef with trimEnd 1
 * and trimStart 2 gives cde; trims that overlap throw StringIndexOutOfBoundsException.
 */
fun String.substringTrimmed(trimEnd: Int, trimStart: Int): String =
    substring(trimStart, length - trimEnd)

fun joinWithFragment(value: String, f: Fragment, b: String) =
    StringBuilder(value).append(f).append(b).toString()

fun join3(a: String, b: String, c: String): String = a + b + c

fun join4(a: String, b: String, c: String, d: String) =
    StringBuilder(a).append(b).append(c).append(d).toString()

fun joinWithOid(value: String, oid: ASN1ObjectIdentifier, b: String) =
    StringBuilder(value).append(oid).append(b).toString()

/**
 * The returned text includes whatever the receiver held before, and the receiver keeps the added
 * text.
 */
fun StringBuilder.appendThree(a: String, b: String, c: String): String {
    append(a)
    append(b)
    append(c)
    return toString()
}

fun appendSize(a: ASN1Sequence, builder: StringBuilder): String {
    builder.append(a.size())
    return builder.toString()
}

// Checks each named parameter for null, then starts a builder with the given prefix
fun checkFourAndStartBuilder(
    first: CharSequence?, firstName: String,
    second: CharSequence?, secondName: String,
    third: CharSequence?, thirdName: String,
    fourth: CharSequence?, fourthName: String,
    prefix: CharSequence?
): StringBuilder {
    // Each check throws with the paired name when its value is null, and the checks run in order,
    // so the first null is the one reported; a null prefix appends the text null.
    Intrinsics.checkNotNullParameter(first, firstName)
    Intrinsics.checkNotNullParameter(second, secondName)
    Intrinsics.checkNotNullParameter(third, thirdName)
    Intrinsics.checkNotNullParameter(fourth, fourthName)
    return StringBuilder().append(prefix)
}

fun checkFourWithFunctionAndStartBuilder(
    first: CharSequence?, firstName: String,
    second: CharSequence?, secondName: String,
    third: CharSequence?, thirdName: String,
    fourth: CharSequence?, fourthName: String,
    function: Function2<*, *, *>?, functionName: String,
    prefix: CharSequence?
): StringBuilder {
    // Uses the same order as checkFourAndStartBuilder, with the function checked last.
    Intrinsics.checkNotNullParameter(first, firstName)
    Intrinsics.checkNotNullParameter(second, secondName)
    Intrinsics.checkNotNullParameter(third, thirdName)
    Intrinsics.checkNotNullParameter(fourth, fourthName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return StringBuilder().append(prefix)
}

fun checkThreeWithFunctionAndStartBuilder(
    first: CharSequence?, firstName: String,
    second: CharSequence?, secondName: String,
    third: CharSequence?, thirdName: String,
    function: Function2<*, *, *>?, functionName: String,
    prefix: CharSequence?
): StringBuilder {
    Intrinsics.checkNotNullParameter(first, firstName)
    Intrinsics.checkNotNullParameter(second, secondName)
    Intrinsics.checkNotNullParameter(third, thirdName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return StringBuilder().append(prefix)
}

fun flowNotImplemented(): KotlinNothingValueException {
    // noImpl has return type Nothing, so this function never returns normally.
    noImpl()
    return KotlinNothingValueException()
}

fun checkResultAndNewRef(result: Any?): Ref.ObjectRef<Any?> {
    // Wraps the raw value as a Result; throwOnFailure rethrows the stored exception when the value
    // is a failure, and otherwise a new ObjectRef holding null is returned.
    Result<Any?>(result).throwOnFailure()
    return Ref.ObjectRef()
}

fun addAsSequence(vector: ASN1EncodableVector, target: ASN1EncodableVector): ASN1EncodableVector {
    // Wraps the vector's entries in one DER sequence and adds it to target, then returns an empty
    // vector for the next group.
    target.add(DERSequence(vector))
    return ASN1EncodableVector()
}

fun squarePlus(element: ECFieldElement, a: ECFieldElement, b: ECFieldElement): ECFieldElement =
    element.square().add(a).add(b)

fun invokeWithSum(a: Int, b: Int, function: Function1<Int, *>) {
    // The sum wraps on Int overflow, and the function's result is ignored.
    function.invoke(a + b)
}

@Throws(RecognitionException::class, TokenStreamException::class)
fun makeRootAndMatch(factory: ASTFactory, pair: ASTPair, ast: AST, recognizer: GroovyRecognizer, tokenType: Int) {
    // The node becomes the root of the tree before match consumes tokenType, and then the
    // recognizer's nls rule runs.
    factory.makeASTRoot(pair, ast)
    recognizer.match(tokenType)
    recognizer.nls()
}

fun checkThreeNotNull(
    first: CharSequence?, firstName: String,
    second: CharSequence?, secondName: String,
    third: CharSequence?, thirdName: String
) {
    // Reports the first null in argument order, using its paired name.
    Intrinsics.checkNotNullParameter(first, firstName)
    Intrinsics.checkNotNullParameter(second, secondName)
    Intrinsics.checkNotNullParameter(third, thirdName)
}

fun logWithInt(message: String, value: Int, tag: String) {
    // Message and number are joined with no separator, so count= and 3 log count=3 at debug level
    // under the tag.
    Log.d(tag, StringBuilder(message).append(value).toString())
}
