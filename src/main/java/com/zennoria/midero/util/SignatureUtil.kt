/*
 * Gathers hashing, signing and encryption helpers. getByteArraySign reads the bytes of the app's
 * first signing certificate, which md5Str32 can turn into a lowercase or uppercase hex digest
 * depending on CommonUtil. sha256Sign and rsaPublicEncrypt use the keys stored by setKeyPair, so
 * that call must come first. aesEncrypt stands alone and returns Base64 text.
 */
package com.zennoria.midero.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64

import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object SignatureUtil {
    /**
     * Set only through setKeyPair; reading either key before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPrivateKey: PrivateKey
    private lateinit var mPublicKey: PublicKey

    /** Hands in the key pair that sha256Sign and rsaPublicEncrypt use. */
    fun setKeyPair(privateKey: PrivateKey, publicKey: PublicKey) {
        mPrivateKey = privateKey
        mPublicKey = publicKey
    }

    @SuppressLint("WrongConstant")
    fun getByteArraySign(context: Context): ByteArray{
        val pm = context.packageManager
        // API 28 and later expose signers through SigningInfo, and earlier releases use the
        // signatures array; in both cases index 0 takes only the first signer.
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo.apkContentsSigners[0].toByteArray()
        }else{
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                    .signatures[0].toByteArray()
        }
    }

    fun md5Str32(data: ByteArray): String{
        val messageDigest = MessageDigest.getInstance("MD5")
        messageDigest.update(data)
        val md5 = messageDigest.digest()
        return CommonUtil.toHexString(md5)
    }

    /**
     * Encrypts the text's default-charset bytes with the stored public key under PKCS#1 v1.5
     * padding and returns uppercase hex; the input must fit one RSA block, which is the key size
     * in bytes minus 11, so 245 bytes for a 2048-bit key.
     */
    fun rsaPublicEncrypt(encrypt: String): String{
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, mPublicKey)
        return CommonUtil.toHexString(cipher.doFinal(encrypt.toByteArray(Charset.defaultCharset()))).toUpperCase()
    }

    /**
     * Signs the raw bytes with SHA-256 and the stored private key, returning the signature as
     * uppercase hex.
     */
    fun sha256Sign(data: ByteArray): String{
        val signature = Signature.getInstance("SHA256withRSA")
        signature.initSign(mPrivateKey)
        signature.update(data)
        return CommonUtil.toHexString(signature.sign()).toUpperCase()
    }

    fun aesEncrypt(password: ByteArray, encrypt: String): String{
        // The key must be 16, 24 or 32 bytes long; any other length makes init throw
        // InvalidKeyException, which is caught below.
        val secretKeySpec = SecretKeySpec(password, "AES")
        val encryptBytes: ByteArray? = try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, IvParameterSpec(ByteArray(cipher.blockSize)))
            // Kotlin's toByteArray encodes as UTF-8 here, unlike the default charset used in
            // rsaPublicEncrypt.
            cipher.doFinal(encrypt.toByteArray())
        } catch (e: NoSuchAlgorithmException) {
            LogUtil.log(e.message.toString())
            null
        } catch (e: NoSuchPaddingException) {
            LogUtil.log(e.message.toString())
            null
        } catch (e: InvalidAlgorithmParameterException) {
            LogUtil.log(e.message.toString())
            null
        } catch (e: InvalidKeyException) {
            LogUtil.log(e.message.toString())
            null
        } catch (e: BadPaddingException) {
            LogUtil.log(e.message.toString())
            null
        } catch (e: IllegalBlockSizeException) {
            LogUtil.log(e.message.toString())
            null
        }
        // Any caught failure yields an empty string instead of an exception; success gives Base64
        // with no line breaks.
        return if(encryptBytes==null) ""
        else Base64.encodeToString(encryptBytes, Base64.NO_WRAP)
    }
}
