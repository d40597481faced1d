package com.orange

import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Path

/** Hands an entry that could not be visited to [errorAction] (source, target, exception). */
class VisitFileFailedHandler(
    val errorAction: (Any?, Any?, Any?) -> Any?,
    val sourcePath: Path,
    val targetPath: Path
) : (Path, IOException) -> FileVisitResult {
    override fun invoke(file: Path, exception: IOException): FileVisitResult =
        visitResultOf(errorAction(file, targetOf(file, sourcePath, targetPath), exception))
}
