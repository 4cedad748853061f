/*
 * Wraps a message in two layers with Hutool's SM4 and SM2 and unwraps it again. The sender
 * SM4-encrypts the text to hex with a key cut from its own public key, then SM2-encrypts that hex
 * with the receiver's public key. The receiver reverses the steps: SM2 with its own private key,
 * then SM4 with a key cut from the sender's public key. Both sides must therefore derive the SM4
 * key from the same public key string.
 */
package com.calnotor.business.util;

import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.SM2;
import cn.hutool.crypto.symmetric.SymmetricCrypto;

public class Sm4Util {

    /**
     *@desc: 国密加密
     * ：A.准备请求报文 B.用自己公钥前16位生成sm4密钥，并加密（输出：中层密文）C.使用对方公钥sm2加密（输出：外层密文）
     */
    public static String deliver(String msg, String otherPublickey,String ownPublickey) {
        return encryptAndSign(msg, otherPublickey, ownPublickey);
    }

    /**
     * 对收到的报文进行解密
     * A.接收到对方密文msg：
     * B.使用自己的私钥解密外层密文得到中层密文：
     * C.使用对方公钥生成sm4密钥：
     * D.用sm4密钥解密得到msg明文
     */

    public static String checkSignAndDecrypt(String msg,String ownPrivatekey,String otherPublickey) throws Exception {
        System.out.println("接收到的原始密文："+msg);
        // 3.1、用自己的私钥解密msg外层，得到中层密文
        if (!isBlank(msg)) {
            // 将外层msg密文使用自己私钥进行解密，得到中层密文
            SM2 sm2 = SmUtil.sm2(ownPrivatekey, null);
            // The result is the hex SM4 ciphertext produced by encryptAndSign.
            String sm2DecryptStr = sm2.decryptStr(msg, KeyType.PrivateKey);
            System.out.println("解除外层后"+sm2DecryptStr);

            // 3.2、用对方公钥生成的sm4密钥 解密中层密文得到msg的明文
            // 对方公钥前16位，作为sm4对称加密密钥
            String sm4KeyPrefix = otherPublickey.substring(0, 16);
            // With the platform default charset, 16 ASCII characters give the 16-byte, 128-bit key
            // that SM4 needs.
            SymmetricCrypto sm4 = SmUtil.sm4(sm4KeyPrefix.getBytes());
            // 将中层密文解密，获取明文
            String contentDecryptstr = sm4.decryptStr(sm2DecryptStr);
            System.out.println("解密解签后----"+contentDecryptstr);

            System.out.println(contentDecryptstr);
            return contentDecryptstr;

        }

        // Blank or null ciphertext gives null, not an empty string.
        return null;
    }


    /**
     * SM4、SM2国密加密
     */
    public static String encryptAndSign(String msg, String otherPublickey, String ownPublickey) {
        // 2.1、自己公钥前16位，作为sm4对称加密密钥
        String sm4Key;
        System.out.println("对称加密加签前数据："+msg);
        // The builder is only filled when msg is not blank, so blank input returns an empty
        // string.
        StringBuilder sb = new StringBuilder();
        if (!isBlank(msg)) {
            // sm4秘钥，公钥前16位作为sm4密钥
            sm4Key = ownPublickey.substring(0, 16);
            // 根据sm4密钥生成的sm4实例，加密msg，此为msg的中层密文
            SymmetricCrypto sm4 = SmUtil.sm4(sm4Key.getBytes());
            // 使用sm4加密msg，结果转为16进制编码
            String sm4Cipher = sm4.encryptHex(msg, "UTF-8");
            //2.2、用对方公钥加密中层密文得到外层密文
            //根据对方公钥生成的SM2实例，（此时的sm2加密仅需要公钥）
            SM2 sm2 = SmUtil.sm2(null, otherPublickey);
            //对msg中层密文进行加密，默认对加密结果转为hex
            String sm2Cipher = sm2.encryptHex(sm4Cipher, KeyType.PublicKey);
            sb.append(sm2Cipher);

        }
        // 返回外层密文
        return sb.toString();
    }

    // 判断字符是否空白(包含空字符串)
     public static boolean isBlank(String str) {
           int strLen;
            // Stores the length during the null check so the loop can reuse it.
            if (str == null || (strLen = str.length()) == 0) {
                  return true;
                }
            for (int i = 0; i < strLen; i++) {
                  if (!Character.isWhitespace(str.charAt(i))) {
                         return false;
                      }
                }
           return true;
         }

    /**
     * Encrypts a fixed sample message, using the same key string for both sides, and prints the
     * outer hex ciphertext.
     */
    public static void main(String[] args) {
        String s = Sm4Util.deliver("13000000000",
                "0123456789ABCDEF",
                        "0123456789ABCDEF");
        System.out.println(s);
    }
}
