/*
 * Lists the immediate entries of one directory as child DirectoryNode objects. walk() runs a
 * depth-1 file tree walk with this object as visitor. The two visit callbacks append nodes that
 * all point at the given parent. walk() then hands back the collected queue and starts a new one.
 */
package com.orange

import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

import kotlin.collections.ArrayDeque
import kotlin.io.path.LinkFollowing

class DirectoryTreeWalker(private val followLinks: Boolean) : SimpleFileVisitor<Path>() {
    private var parentNode: DirectoryNode? = null

    private var nodes = ArrayDeque<DirectoryNode>()

  fun walk(directoryNode: DirectoryNode): ArrayDeque<DirectoryNode> {
        parentNode = directoryNode
        // At maxDepth 1 the walker passes subdirectories to visitFile as well, so only the start
        // directory goes through preVisitDirectory and gets a file key.
        Files.walkFileTree(
            /* start = */ directoryNode.path,
            /* options = */ LinkFollowing.toVisitOptions(followLinks),
            /* maxDepth = */ 1,
            /* visitor = */ this
        )
        // the first visited entry is the start directory itself
        nodes.removeFirst()
        val result = nodes
        // reset cache
        nodes = ArrayDeque()
        return result
  }

  override fun preVisitDirectory(dir: Path, attrs: BasicFileAttributes): FileVisitResult {
    nodes.add(DirectoryNode(dir, attrs.fileKey(), parentNode))

        return super.preVisitDirectory(dir, attrs)
  }

  override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
    nodes.add(DirectoryNode(file, null, parentNode))

        return super.visitFile(file, attrs)
    }
}
