package com.dravirio.tvstarlifev2.core.security

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object SecurityUtils {

    // URL base de la API, cifrada
    private const val ENC_API_BASE_URL =
        "Deyl7mgxPrgqp8vZjp4r1ineeGwac0bBo64+hnV5zaJd8EZqNakbWTn11ZdIC99T"

    // Clave AES (16 chars) y IV (16 chars)
    private const val AES_KEY = "1234567890abcdef"   // 16 chars
    private const val AES_IV  = "abcdef1234567890"   // 16 chars

    /** URL base de la API, descifrada. */
    fun apiBaseUrl(): String = decrypt(ENC_API_BASE_URL)

    fun decrypt(encBase64: String): String {
        // Blank input or a "REEMPLAZA_" placeholder yields "", so apiBaseUrl() then returns an
        // empty base.
        if (encBase64.isBlank() || encBase64.startsWith("REEMPLAZA_")) return ""

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // Both strings are 16 UTF-8 bytes, which AES-128 and a CBC IV require.
        val keySpec = SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES")
        val ivSpec = IvParameterSpec(AES_IV.toByteArray(Charsets.UTF_8))
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        // A wrong key or corrupted input throws here; it is not caught.
        val bytes = cipher.doFinal(Base64.decode(encBase64, Base64.DEFAULT))
        return String(bytes, Charsets.UTF_8)
    }

    // Cifra un texto y lo devuelve en Base64 sin saltos de línea
    fun encrypt(plain: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keySpec = SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES")
        val ivSpec = IvParameterSpec(AES_IV.toByteArray(Charsets.UTF_8))
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        val bytes = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        // Encryption uses the same key and IV as decrypt, so this output round-trips through
        // decrypt().
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
