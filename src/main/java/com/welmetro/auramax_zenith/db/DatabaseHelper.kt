/*
 * Keeps scan history in one SQLite table and publishes it as a list held in a companion-level
 * MutableStateFlow, so all DatabaseHelper instances share it. insertScan writes a row and then
 * calls refreshScans, which re-reads the whole table newest first and replaces the flow's value.
 * getAllScansFlow refreshes before handing out that same flow. Each method opens and closes the
 * database itself, and any schema version change drops the stored rows.
 */
package com.welmetro.auramax_zenith.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "auramax_history.db"
        /**
         * Raising this number makes onUpgrade run on the next open, which deletes every stored
         * scan.
         */
        private const val DATABASE_VERSION = 3
        const val TABLE_SCANS = "scans"
        val _scansFlow = MutableStateFlow<List<ScanHistory>>(emptyList())
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Column names here must match the keys written in insertScan and read in refreshScans; id
        // is assigned by SQLite, so inserts leave it out.
        val createTable = "CREATE TABLE $TABLE_SCANS(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "gender TEXT," +
                "dateTimestamp INTEGER," +
                "overallScore REAL," +
                "potentialScore REAL," +
                "jawlineScore REAL," +
                "cheekbonesScore REAL," +
                "masculinityScore REAL," +
                "beautyScore REAL," +
                "skinQualityScore REAL," +
                "hairQualityScore REAL," +
                "adviceJson TEXT)"
        db.execSQL(createTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_SCANS")
        onCreate(db)
    }

    /**
     * Runs the insert and the full re-read synchronously on the calling thread, so the flow
     * already reflects the table when this returns.
     */
    fun insertScan(scan: ScanHistory) {
        val db = writableDatabase
        val values = ContentValues().apply {
            put("gender", scan.gender)
            put("dateTimestamp", scan.dateTimestamp)
            put("overallScore", scan.overallScore)
            put("potentialScore", scan.potentialScore)
            put("jawlineScore", scan.jawlineScore)
            put("cheekbonesScore", scan.cheekbonesScore)
            put("masculinityScore", scan.masculinityScore)
            put("beautyScore", scan.beautyScore)
            put("skinQualityScore", scan.skinQualityScore)
            put("hairQualityScore", scan.hairQualityScore)
            put("adviceJson", scan.adviceJson)
        }
        db.insert(TABLE_SCANS, null, values)
        db.close()
        refreshScans()
    }

    /**
     * The refresh loads the current table first, and the return type exposes the shared state only
     * as a read-only Flow.
     */
    fun getAllScansFlow(): Flow<List<ScanHistory>> {
        refreshScans()
        return _scansFlow
    }

    private fun refreshScans() {
        val scanList = mutableListOf<ScanHistory>()
        val query = "SELECT * FROM $TABLE_SCANS ORDER BY dateTimestamp DESC"
        var db = readableDatabase
        // The retry runs against a freshly created, empty table, so it returns no rows; a second
        // failure is not caught.
        val cursor = try {
            db.rawQuery(query, null)
        } catch (e: Exception) {
            // Self-heal if the table is missing or not created
            db.execSQL("DROP TABLE IF EXISTS $TABLE_SCANS")
            onCreate(db)
            db.rawQuery(query, null)
        }
        
        if (cursor.moveToFirst()) {
            do {
                scanList.add(
                    ScanHistory(
                        id = cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        gender = cursor.getString(cursor.getColumnIndexOrThrow("gender")) ?: "MALE",
                        dateTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("dateTimestamp")),
                        overallScore = cursor.getFloat(cursor.getColumnIndexOrThrow("overallScore")),
                        potentialScore = cursor.getFloat(cursor.getColumnIndexOrThrow("potentialScore")),
                        jawlineScore = cursor.getFloat(cursor.getColumnIndexOrThrow("jawlineScore")),
                        cheekbonesScore = cursor.getFloat(cursor.getColumnIndexOrThrow("cheekbonesScore")),
                        masculinityScore = cursor.getFloat(cursor.getColumnIndexOrThrow("masculinityScore")),
                        beautyScore = cursor.getFloat(cursor.getColumnIndexOrThrow("beautyScore")),
                        skinQualityScore = cursor.getFloat(cursor.getColumnIndexOrThrow("skinQualityScore")),
                        hairQualityScore = cursor.getFloat(cursor.getColumnIndexOrThrow("hairQualityScore")),
                        adviceJson = cursor.getString(cursor.getColumnIndexOrThrow("adviceJson"))
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        // Replaces the whole list; StateFlow notifies collectors only when the new list differs
        // from the current one by equals.
        _scansFlow.value = scanList
    }
}
