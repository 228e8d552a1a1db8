/*
 * Covers DBC profile management and parsing under Robolectric. Documents are served through a
 * shadowed content resolver with a cursor for the display name. The tests check four things:
 * listing bundled assets, imports that shadow a bundled profile until deleted, a failed import
 * leaving the earlier file loadable, and the parser's handling of headers, comments and stray
 * signals.
 */
package com.lantenex.app.service.dbc

import android.net.Uri
import android.provider.OpenableColumns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor

@RunWith(RobolectricTestRunner::class)
class DbcProfilesTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A document at [uri] that the picker names [displayName]. */
    private fun document(uri: String, displayName: String, text: String): Uri = Uri.parse(uri).also {
        val resolver = shadowOf(app.contentResolver)
        resolver.registerInputStream(it, text.byteInputStream())
        // The cursor reports DISPLAY_NAME at column 0 and returns the given name for any getString
        // call, which is all the display-name lookup reads.
        resolver.setCursor(it, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(column: String) = if (column == OpenableColumns.DISPLAY_NAME) 0 else -1
            override fun getString(index: Int) = displayName
            override fun close() {}
        })
    }

    @Test
    fun listsTheFourBundledProfilesWithTheirSignalCounts() {
        val profiles = DbcProfileManager(app).listProfiles()
        assertEquals(listOf("model_3y", "model_s_2016", "model_s_pre2016", "model_x"), profiles.map { it.name }.sorted())
        for (profile in profiles) {
            val text = app.assets.open("dbc/${profile.filename}").bufferedReader().readText()
            assertEquals(ProfileSource.BUNDLED, profile.source)
            // A profile's signal count must equal the number of asset lines that begin with
            // optional whitespace followed by "SG_ ".
            assertEquals(Regex("""^\s*SG_ """, RegexOption.MULTILINE).findAll(text).count(), profile.signalCount)
        }
    }

    @Test
    fun importedProfileOverridesTheBundledOneUntilDeleted() {
        // The display name carries a folder prefix and an extension, yet the expected profile name
        // is plain "model_3y".
        val uri = document("content://docs/1", "Download/model_3y.dbc", MINE)
        val manager = DbcProfileManager(app)
        val bundled = manager.loadProfile("model_3y")

        // The signal count is 1 because MINE holds a single SG_ line.
        val imported = DbcProfile("model_3y", "model_3y.dbc", ProfileSource.USER_IMPORTED, 1)
        assertEquals(imported, manager.importProfile(uri))
        assertTrue(imported in manager.listProfiles())
        // A fresh manager instance still reads "mine", so the import outlives the manager that
        // made it.
        assertEquals("mine", DbcProfileManager(app).loadProfile("model_3y").version)

        assertTrue(manager.deleteProfile("model_3y"))
        assertEquals(bundled, manager.loadProfile("model_3y"))
        // Deleting a profile that only exists as a bundled asset returns false.
        assertFalse(manager.deleteProfile("model_x"))
        assertThrows(IllegalArgumentException::class.java) { manager.loadProfile("model_z") }
    }

    @Test
    fun importStoresAnUpperCaseExtensionAsTheNameAndKeepsThePriorFileWhenANewOneFails() {
        val manager = DbcProfileManager(app)
        val imported = manager.importProfile(document("content://docs/2", "Car.DBC", MINE))
        // "Car.DBC" becomes the name "Car" and is stored as "Car.dbc".
        assertEquals(DbcProfile("Car", "Car.dbc", ProfileSource.USER_IMPORTED, 1), imported)
        assertEquals(1, manager.listProfiles().single { it.name == "Car" }.signalCount)

        // Replacing "(1,0)" with "(0,1,0)" makes the factor and offset unparseable.
        val broken = document("content://docs/3", "Car.dbc", MINE.replace("(1,0)", "(0,1,0)"))
        assertThrows(NumberFormatException::class.java) { manager.importProfile(broken) }
        // The broken text carries the same version, so this check shows that the earlier stored
        // file still loads, not which text is stored.
        assertEquals("mine", DbcProfileManager(app).loadProfile("Car").version)
    }

    @Test
    fun parserKeepsHeaderSkipsCommentsAndDropsSignalsOutsideAMessage() {
        // The text covers several cases: an indented CM_ under NS_, a message id defined twice, a
        // blank line before a stray signal, an extended id, and a multi-line comment that contains
        // a BO_ line.
        val db = DbcParser().parse("""
            VERSION "1.2"
            NS_ :
                CM_
            BO_ 256 Old: 8 BMS
             SG_ Gone : 0|8@1+ (1,0) [0|255] "" GTW
            BO_ 256 Pack: 8 BMS
             SG_ Volts : 0|16@1+ (0.01,0) [0|655] "V" GTW
             SG_ Amps : 23|16@0- (0.1,0) [-3276|3276] "A" GTW, DI

             SG_ Stray : 0|8@1+ (1,0) [0|255] "" GTW
            BO_ 2566844926 Extended: 8 BMS
            CM_ "Test bus";
            CM_ SG_ 256 Volts "spans
            BO_ 999 Fake: 8 BMS
            lines";
        """.trimIndent().byteInputStream())

        assertEquals("1.2" to "Test bus", db.version to db.description)
        // 2566844926 is 0x98FEF1FE, and the key expected is that value with bit 31 cleared. The
        // BO_ 999 line inside the quoted comment must not become a message.
        assertEquals(listOf(256, 0x18FEF1FE), db.messages.keys.toList())
        val pack = db.getMessage(256)!!
        // The second definition of id 256 replaces the first, so Old and its signal Gone are gone.
        assertEquals("Pack", pack.name)
        // Stray follows a blank line and is not attached to Pack.
        assertEquals(listOf("Volts", "Amps"), pack.signals.map { it.name })
        val amps = pack.signalMap.getValue("Amps")
        // "@0-" reads as big-endian and signed, and the receivers "GTW, DI" split into two trimmed
        // names.
        assertEquals(listOf(true, true, 0.1, listOf("GTW", "DI")), listOf(amps.isBigEndian, amps.isSigned, amps.factor, amps.receiverNodes))
        assertEquals(false to false, pack.signalMap.getValue("Volts").let { it.isBigEndian to it.isSigned })
    }

    private companion object {
        const val MINE = "VERSION \"mine\"\nBO_ 1 M: 8 X\n SG_ S : 0|8@1+ (1,0) [0|255] \"\" X\n"
    }
}
