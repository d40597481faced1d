package com.orange

import java.nio.file.FileVisitResult
import java.nio.file.Path

/** Where [path], found under [sourcePath], goes under [targetPath]. */
internal fun targetOf(path: Path, sourcePath: Path, targetPath: Path): Path =
    targetPath.resolve(sourcePath.relativize(path).toString())

/**
 * The walk's next step for an action's result: copy and error results (CONTINUE, SKIP_SUBTREE,
 * TERMINATE) name the step.
 */
internal fun visitResultOf(result: Any?): FileVisitResult = FileVisitResult.valueOf((result as Enum<*>).name)

/** Runs [visitAction] (source, target, attributes) on [path]; a failure goes to [errorAction] (source, target, exception). */
internal fun visitEntry(
    path: Path, attributes: Any?, sourcePath: Path, targetPath: Path,
    visitAction: (Any?, Any?, Any?) -> Any?, errorAction: (Any?, Any?, Any?) -> Any?
): FileVisitResult {
    val target = targetOf(path, sourcePath, targetPath)
    return try {
        visitResultOf(visitAction(path, target, attributes))
    } catch (e: Exception) {
        visitResultOf(errorAction(path, target, e))
    }
}
