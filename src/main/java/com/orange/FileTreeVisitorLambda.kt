/*
 * Configures a FileVisitorBuilder with four handlers that all share the source and target paths.
 * The pre-visit-directory and visit-file handlers get both actions; the visit-failed and
 * post-visit handlers get only directoryAction.
 */
package com.orange

import java.nio.file.Path
import kotlin.io.path.FileVisitorBuilder

class FileTreeVisitorLambda(
    val visitAction: (Any?, Any?, Any?) -> Any?,
    val sourcePath: Path,
    val targetPath: Path,
    val directoryAction: (Any?, Any?, Any?) -> Any?
) : (FileVisitorBuilder) -> Unit {
    override fun invoke(builder: FileVisitorBuilder) {
        builder.onPreVisitDirectory(PreVisitDirectoryHandler(visitAction, sourcePath, targetPath, directoryAction))
        builder.onVisitFile(VisitFileHandler(visitAction, sourcePath, targetPath, directoryAction))
        builder.onVisitFileFailed(VisitFileFailedHandler(directoryAction, sourcePath, targetPath))
        builder.onPostVisitDirectory(PostVisitDirectoryHandler(directoryAction, sourcePath, targetPath))
    }
}
