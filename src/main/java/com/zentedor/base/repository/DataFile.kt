/*
 * Backs a JSON file with a lazily loaded Data object whose type comes from the subclass's generic
 * argument. Subclasses delegate properties to FileProperty, so reads go to the in-memory object
 * and writes update it and then rewrite the whole file with Gson. A missing or unparsable file
 * yields empty data built from "{}".
 */
package com.zentedor.base.repository

import com.zentedor.base.logging.SdkEvents
import com.google.gson.Gson

import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.ParameterizedType

import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty

internal abstract class DataFile<Data>(dir: File, filename: String) : File(dir, filename) {

    /**
     * Loaded once on first access, and a file that fails to parse is deleted and replaced by empty
     * data.
     */
    private val data: Data by lazy {
        if (exists()) {
            try {
                InputStreamReader(inputStream(), Charsets.UTF_8).use {
                    // Gson returns null for an empty file, hence the fallback.
                    Gson().fromJson(it, getType()) ?: createEmptyData()
                }
            } catch (exception: Exception) {
                delete()
                createEmptyData()
            }
        } else {
            createEmptyData()
        }
    }

    private fun createEmptyData(): Data {
        return Gson().fromJson("{}", getType())
    }

    private fun save() {
        try {
            when {
                exists() -> {
                    // A directory at this path is replaced by a plain file before writing.
                    if (isDirectory) {
                        delete()
                        createNewFile()
                    }
                }
                else -> {
                    createNewFile()
                }
            }
            OutputStreamWriter(outputStream(), Charsets.UTF_8).use {
                Gson().toJson(data, it)
            }
        } catch (error: IOException) {
            // On failure the partly written file is removed, so the next load starts from empty
            // data.
            if (this.exists()) {
                delete()
            }
            SdkEvents.HandleException(error)
        }
    }

    /**
     * This works only when the concrete class directly extends DataFile with a concrete type
     * argument, since otherwise the cast or the index fails.
     */
    private fun getType() = (javaClass.genericSuperclass as ParameterizedType)
        .actualTypeArguments[0]

    protected inner class FileProperty<T>(private val property: KMutableProperty1<Data, T>) {
        operator fun getValue(dataFile: DataFile<Data>, property: KProperty<*>): T {
            return this.property.get(dataFile.data)
        }

        operator fun setValue(dataFile: DataFile<Data>, property: KProperty<*>, value: T) {
            this.property.set(dataFile.data, value)
            // Every set writes the file synchronously, even when the value is unchanged.
            save()
        }
    }
}
