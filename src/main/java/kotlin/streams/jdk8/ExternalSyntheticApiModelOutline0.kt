/*
 * Static functions hand back new JDK objects: two build file-system exceptions from a file,
 * another file and a reason, and one builds a StringJoiner. No state is kept between calls.
 */
package kotlin.streams.jdk8

import java.nio.file.FileSystemException
import java.nio.file.NoSuchFileException
import java.util.StringJoiner

object `StreamsKt$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(
        file: String?,
        otherFile: String?,
        reason: String?
    ): FileSystemException {
        return FileSystemException(file, otherFile, reason)
    }

    /**
     * Renamed m_2 because it takes the same parameter types as the first m, and Kotlin cannot
     * overload on return type alone.
     */
    @JvmStatic
    fun m_2(
        file: String?,
        otherFile: String?,
        reason: String?
    ): NoSuchFileException {
        return NoSuchFileException(file, otherFile, reason)
    }

    /**
     * StringJoiner rejects null arguments with NullPointerException, although these parameters are
     * nullable.
     */
    @JvmStatic
    fun m(
        delimiter: CharSequence?,
        prefix: CharSequence?,
        suffix: CharSequence?
    ): StringJoiner {
        return StringJoiner(delimiter, prefix, suffix)
    }

    @JvmStatic
    fun m() {
    }
}
