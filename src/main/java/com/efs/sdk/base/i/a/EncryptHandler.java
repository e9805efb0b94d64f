/*
 * Encrypts the message body and marks encrypt type 2, then always forwards the message. Plain
 * messages, type "wa", mode 1 and non-bypass channel 1 are passed on untouched. A custom encryptor
 * from Globals is used when one is set; otherwise the default one is used.
 */
package com.efs.sdk.base.i.a;

import com.efs.sdk.base.d.Globals;
import com.efs.sdk.base.f.Message;
import com.efs.sdk.base.i.b.DefaultEncryptor;
import com.efs.sdk.base.i.b.Encryptor;

public final class EncryptHandler extends ChainHandler {

    //加密数据
    private Encryptor encryptor;

    //构造函数，设置默认加密
    public EncryptHandler() {
        // The encryptor is chosen once, when the chain is built, so a custom encryptor set later
        // is not used by this handler.
        if (Globals.instance.customEncryptor == null) {
            this.encryptor = new DefaultEncryptor();
        } else {
            encryptor = Globals.instance.customEncryptor;
        }
    }

    //实现责任链
    @Override
    public final void handle(Message message) {
        if (shouldSkip(message)) {
            //如果不需要加密，直接跳过交给下一个处理
            forward(message);
        } else {
            byte[] encrypted = encryptor.encrypt(Globals.instance.encryptKey, message.body);
            // A null result (DefaultEncryptor returns one on any exception) keeps the original
            // body and encrypt type, and the message still goes on.
            if (encrypted != null) {
                message.setBody(encrypted);
                //标记加密类型
                message.setEncryptType(2);
            }
            forward(message);
        }
    }

    private static boolean shouldSkip(final Message message) {
        //满足以下任一条件则不加密
        if (message.isPlain()
                || "wa".equals(message.header.type)
                || 1 == message.header.channel && !message.policy.bypass
                || 1 == message.header.mode) {
            return true;
        }
        return false;
    }

}
