package com.orange

import java.nio.file.FileVisitResult
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes

/**
 * Runs [visitAction] (source, target, attributes) on a directory before its entries; a failure goes to [errorAction]
 * (source, target, exception).
 */
class PreVisitDirectoryHandler(
    val visitAction: (Any?, Any?, Any?) -> Any?,
    val sourcePath: Path,
    val targetPath: Path,
    val errorAction: (Any?, Any?, Any?) -> Any?
) : (Path, BasicFileAttributes) -> FileVisitResult {
    override fun invoke(directory: Path, attributes: BasicFileAttributes): FileVisitResult =
        visitEntry(directory, attributes, sourcePath, targetPath, visitAction, errorAction)
}
