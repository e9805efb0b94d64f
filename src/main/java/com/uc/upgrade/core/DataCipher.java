package com.uc.upgrade.core;

/**
 * 升级数据的加解密
 */
public interface DataCipher {
     /**
      * 加密data
      * @param shouldEncrypt   判断是否需要加密
      * @param data    需要加密的data
      * @return   加密后的data
      */
     byte[]  encrypt(boolean shouldEncrypt,byte[] data);

     /**
      * 解密data
      * @param data    需要解密的data
      * @return   解密后的data
      */

     byte[]  decrypt(byte[] data);
}
