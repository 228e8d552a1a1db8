package com.lantenex.app.service.dbc

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import java.io.File

/**
 * Manages CAN signal profiles from DBC files.
 * Handles bundled profiles (assets/dbc/) and user-imported DBC files.
 */
class DbcProfileManager(private val context: Context) {

    private val parser = DbcParser()
    private val cachedDatabases = mutableMapOf<String, DbcDatabase>()

    companion object {
        private const val TAG = "DbcProfileManager"
        private const val BUNDLED_DBC_DIR = "dbc"
        // Same name as the bundled directory, but resolved under filesDir rather than assets.
        private const val USER_DBC_DIR = "dbc"
    }

    private val userDbcDir: File by lazy {
        // The directory is created on first access, so later listings and copies can assume it
        // exists.
        File(context.filesDir, USER_DBC_DIR).apply { mkdirs() }
    }

    /**
     * List all available DBC profiles (bundled + user-imported).
     */
    fun listProfiles(): List<DbcProfile> {
        val profiles = mutableListOf<DbcProfile>()

        // Bundled profiles from assets
        try {
            // A null listing counts as no bundled profiles.
            val bundledFiles = context.assets.list(BUNDLED_DBC_DIR) ?: emptyArray()
            for (filename in bundledFiles) {
                if (filename.endsWith(".dbc", ignoreCase = true)) {
                    val name = filename.removeSuffix(".dbc")
                    val signalCount = try {
                        // This parses every profile and fills the cache. A count of -1 marks a
                        // profile that failed to load. If a user file shares the name, this count
                        // comes from that file, since loadProfile prefers it.
                        loadProfile(name).signalCount
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to count signals for bundled profile '$name'", e)
                        -1
                    }
                    profiles.add(
                        DbcProfile(
                            name = name,
                            filename = filename,
                            source = ProfileSource.BUNDLED,
                            signalCount = signalCount
                        )
                    )
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to list bundled DBC profiles", e)
        }

        // User-imported profiles
        val userFiles = userDbcDir.listFiles() ?: emptyArray()
        for (file in userFiles) {
            if (file.extension.equals("dbc", ignoreCase = true)) {
                val name = file.nameWithoutExtension
                val signalCount = try {
                    loadProfile(name).signalCount
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to count signals for user profile '$name'", e)
                    -1
                }
                profiles.add(
                    DbcProfile(
                        name = name,
                        filename = file.name,
                        source = ProfileSource.USER_IMPORTED,
                        signalCount = signalCount
                    )
                )
            }
        }

        return profiles
    }

    /**
     * Load and parse a DBC profile by name. Uses cache for previously loaded profiles.
     */
    fun loadProfile(name: String): DbcDatabase {
        // Return from cache if available
        cachedDatabases[name]?.let { return it }

        // Try user-imported first (overrides bundled), then bundled assets
        val userFile = File(userDbcDir, "$name.dbc")
        if (userFile.exists()) {
            // User files are checked first, so an import shadows a bundled profile of the same
            // name. Whichever loads first stays cached under that name.
            val db = userFile.inputStream().use { parser.parse(it) }
            cachedDatabases[name] = db
            Log.i(TAG, "Loaded user DBC profile '$name': ${db.signalCount} signals")
            return db
        }

        // Try bundled assets
        try {
            val db = context.assets.open("$BUNDLED_DBC_DIR/$name.dbc").use { parser.parse(it) }
            cachedDatabases[name] = db
            Log.i(TAG, "Loaded bundled DBC profile '$name': ${db.signalCount} signals")
            return db
        } catch (e: Exception) {
            // Any asset failure, whether a missing file or a parse error, surfaces as
            // IllegalArgumentException. Parse errors from user files propagate unchanged.
            throw IllegalArgumentException("DBC profile '$name' not found in assets or user files", e)
        }
    }

    /**
     * Import a DBC file from a content URI into the user profiles directory.
     * Returns the imported profile metadata.
     */
    fun importProfile(uri: Uri): DbcProfile {
        val contentResolver = context.contentResolver

        // Determine filename from content resolver
        val filename = resolveFileName(uri)
        val name = filename.removeSuffix(".dbc")
        // An existing user file with the same name is overwritten.
        val destFile = File(userDbcDir, filename)
        // The canonical parent must be the user directory itself, so the copy never lands outside
        // it or in a subdirectory.
        if (destFile.canonicalFile.parentFile != userDbcDir.canonicalFile) {
            throw IllegalArgumentException("Invalid DBC file name: $filename")
        }

        // Read the file from the content URI
        val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IllegalArgumentException("Cannot open input stream for URI: $uri")

        // Validate by parsing, then copy to app storage, so a file that fails keeps any prior one
        val db = parser.parse(bytes.inputStream())
        destFile.writeBytes(bytes)

        // Cache the loaded database
        cachedDatabases[name] = db

        Log.i(TAG, "Imported DBC profile '$name': ${db.signalCount} signals")

        return DbcProfile(
            name = name,
            filename = filename,
            source = ProfileSource.USER_IMPORTED,
            signalCount = db.signalCount
        )
    }

    /**
     * Delete a user-imported profile. Cannot delete bundled profiles.
     */
    fun deleteProfile(name: String): Boolean {
        val userFile = File(userDbcDir, "$name.dbc")
        if (userFile.exists()) {
            // Dropping the cache entry lets a later loadProfile fall back to a bundled profile of
            // the same name.
            cachedDatabases.remove(name)
            // Returns false when deletion fails, even though the cache entry is already gone.
            return userFile.delete()
        }
        // Bundled profiles cannot be deleted
        return false
    }

    /** Clear the in-memory parsed database cache. */
    fun clearCache() {
        cachedDatabases.clear()
    }

    private fun resolveFileName(uri: Uri): String {
        var displayName: String? = null
        try {
            context.contentResolver.query(uri, null, null, null, null)?.use {
                if (it.moveToFirst()) {
                    val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (nameIndex >= 0) {
                        displayName = it.getString(nameIndex)
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to resolve display name for URI", e)
        }
        // Keep only the last path segment of the display name
        val baseName = displayName
            ?.substringAfterLast('/')
            ?.takeIf { it.isNotBlank() && it != "." && it != ".." }
        // Fallback: timestamped name when no display name is available
        val name = baseName ?: "imported_${System.currentTimeMillis()}.dbc"
        // The extension is appended when absent and lower-cased when present: "model3" becomes
        // "model3.dbc" and "x.DBC" becomes "x.dbc", the name that loadProfile looks for.
        return "${if (name.endsWith(".dbc", ignoreCase = true)) name.dropLast(4) else name}.dbc"
    }
}
