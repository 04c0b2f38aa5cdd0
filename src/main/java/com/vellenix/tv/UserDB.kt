/*
 * Keeps at most one saved user in a local SQLite table, holding connection fields and profile
 * fields. salvar swaps the row atomically, get and temUsuario read it, atualizarPerfil edits the
 * name and WhatsApp, and limpar deletes everything. atualizarPerfil only has an effect after
 * salvar has inserted a row.
 */
package com.vellenix.tv

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Version 1; raising this number makes onUpgrade run, which wipes the saved user.
 */
class UserDB(context: Context) : SQLiteOpenHelper(context, "user.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS user (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                mac TEXT,
                dns TEXT,
                username TEXT,
                password TEXT,
                vencimento TEXT,
                nome_cliente TEXT,
                whatsapp TEXT
            )
            """.trimIndent()
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // An upgrade keeps no data, so temUsuario returns false until salvar runs again.
        db.execSQL("DROP TABLE IF EXISTS user")
        onCreate(db)
    }

    // Limpa a tabela inteira antes de salvar — garante que só existe 1 registro
    fun salvar(
        mac: String,
        dns: String,
        username: String,
        password: String,
        vencimento: String,
        nome: String,
        whatsapp: String
    ) {
        val db = writableDatabase
        // Delete and insert commit together; if the insert throws, endTransaction runs without
        // setTransactionSuccessful and rolls back, so the previous row survives.
        db.beginTransaction()
        try {
            db.execSQL("DELETE FROM user")
            db.execSQL(
                """
                INSERT INTO user 
                (mac, dns, username, password, vencimento, nome_cliente, whatsapp)
                VALUES (?, ?, ?, ?, ?, ?, ?)
                """.trimIndent(),
                arrayOf(mac, dns, username, password, vencimento, nome, whatsapp)
            )
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    // Retorna null quando não há usuário salvo
    fun get(): Map<String, String>? {
        // There is no ORDER BY here, so this depends on salvar leaving a single row.
        val c = readableDatabase.rawQuery("SELECT * FROM user LIMIT 1", null)
        if (!c.moveToFirst()) {
            c.close()
            return null
        }
        val data = hashMapOf(
            "mac" to c.getString(c.getColumnIndexOrThrow("mac")),
            "dns" to c.getString(c.getColumnIndexOrThrow("dns")),
            "username" to c.getString(c.getColumnIndexOrThrow("username")),
            "password" to c.getString(c.getColumnIndexOrThrow("password")),
            "vencimento" to c.getString(c.getColumnIndexOrThrow("vencimento")),
            "nome_cliente" to c.getString(c.getColumnIndexOrThrow("nome_cliente")),
            "whatsapp" to c.getString(c.getColumnIndexOrThrow("whatsapp"))
        )
        c.close()
        return data
    }

    fun temUsuario(): Boolean {
        // Selecting a constant checks for a row without reading any columns.
        val c = readableDatabase.rawQuery("SELECT 1 FROM user LIMIT 1", null)
        val ok = c.moveToFirst()
        c.close()
        return ok
    }

    fun atualizarPerfil(nome: String, whatsapp: String) {
        val db = writableDatabase
        // There is no WHERE clause, so this changes every row; on an empty table it changes
        // nothing and raises no error.
        db.execSQL(
            "UPDATE user SET nome_cliente = ?, whatsapp = ?",
            arrayOf(nome, whatsapp)
        )
    }

    fun limpar() {
        writableDatabase.execSQL("DELETE FROM user")
    }
}
