/*
 * Decrypts a Base64 string with AES in CBC mode. The IV comes from the first 16 decoded bytes, and
 * the key is the UTF-8 bytes of secretKey. The plain text is wrapped in an AesDecrypter whose
 * toString() returns it. Any error is caught and yields an instance whose plain text is null.
 */
package com.talvorix.opvpnfree;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecrypter
{

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    public String plainText;


    public static AesDecrypter decrypt( String secretKey,   String encryptedText)
    {

        try
        {
            // The check counts characters, so it matches AES-128, 192 or 256 only when each key
            // character encodes to one UTF-8 byte.
            if (!(secretKey.length() == 16 || secretKey.length() == 24 || secretKey.length() == 32))
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");

            byte[] encryptedTextInBytes = Base64.decode(encryptedText, Base64.DEFAULT);
            // [16 bytes: IV ... n bytes: encrypted string]
            IvParameterSpec _ivParameterSpec = new IvParameterSpec(encryptedTextInBytes, 0, 16);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, _ivParameterSpec);

            // Decrypt the bytes that follow the IV
            String plainText = new String(cipher.doFinal(encryptedTextInBytes, 16,
                    encryptedTextInBytes.length - 16));

            // Extract IV to hex string format
            byte[] ivBytes = _ivParameterSpec.getIV();
            char[] hexChars = new char[ivBytes.length * 2];
            for (int i = 0; i < ivBytes.length; i++)
            {
                // Masking with 0xFF turns the signed byte into 0 to 255 before indexing. For byte
                // -81, v is 175, giving 'A' from 175 >>> 4 = 10 and 'F' from 175 & 0x0F = 15.
                int v = ivBytes[i] & 0xFF;
                hexChars[i * 2] = HEX_DIGITS[v >>> 4];
                hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
            }

            return new AesDecrypter(new String(hexChars), plainText, null);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // Input shorter than 16 bytes, bad Base64, a wrong key and bad padding all end here.
            return new AesDecrypter(null, null, e.getMessage());
        }
    }


    public AesDecrypter( String ivHex,  String plainText,  String errorMessage)
    {
        this.plainText = plainText;
    }

    @Override
    public String toString()
    {
        return this.plainText;
    }

}
