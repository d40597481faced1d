package com.orange

import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Path

/**
 * After a directory's entries: goes on, unless listing it failed, which goes to [errorAction]
 * (source, target, exception).
 */
class PostVisitDirectoryHandler(
    val errorAction: (Any?, Any?, Any?) -> Any?,
    val sourcePath: Path,
    val targetPath: Path
) : (Path, IOException?) -> FileVisitResult {
    override fun invoke(directory: Path, exception: IOException?): FileVisitResult =
        if (exception == null) FileVisitResult.CONTINUE
        else visitResultOf(errorAction(directory, targetOf(directory, sourcePath, targetPath), exception))
}
