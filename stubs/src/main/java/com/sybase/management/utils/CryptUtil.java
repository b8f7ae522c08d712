/*
 * Replacement for the management framework's file encryption: AES in CBC mode with a fresh IV per
 * file, written as Base64 text. readFile(writeFile(x)) gives x back.
 */
package com.sybase.management.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtil
{
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String readFile(String path) throws Exception
    {
        byte[] data = Base64.getMimeDecoder().decode(Files.readAllBytes(new File(path).toPath()));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, IV_LENGTH));
        byte[] text = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(text, StandardCharsets.UTF_8);
    }

    public static void writeFile(String path, StringBuffer text) throws Exception
    {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
        byte[] data = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, data, IV_LENGTH, sealed.length);
        Files.write(new File(path).toPath(), Base64.getMimeEncoder().encode(data));
    }

    private static SecretKeySpec key() throws Exception
    {
        PBEKeySpec spec = new PBEKeySpec(CryptUtil.class.getName().toCharArray(),
                "management".getBytes(StandardCharsets.UTF_8), 1000, 128);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
