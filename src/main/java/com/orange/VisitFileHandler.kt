package com.orange

import java.nio.file.FileVisitResult
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes

/**
 * Runs [visitAction] (source, target, attributes) on a file; a failure goes to [errorAction]
 * (source, target, exception).
 */
class VisitFileHandler(
    val visitAction: (Any?, Any?, Any?) -> Any?,
    val sourcePath: Path,
    val targetPath: Path,
    val errorAction: (Any?, Any?, Any?) -> Any?
) : (Path, BasicFileAttributes) -> FileVisitResult {
    override fun invoke(file: Path, attributes: BasicFileAttributes): FileVisitResult =
        visitEntry(file, attributes, sourcePath, targetPath, visitAction, errorAction)
}
