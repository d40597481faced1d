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
