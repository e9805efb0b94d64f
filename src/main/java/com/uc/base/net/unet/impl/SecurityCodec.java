/*
 * Signs request URLs and decrypts Base64 text through Security Guard components that are looked up
 * lazily from the application context. signRequest fetches both the signature component and the
 * static-decryption component on first use, then drops the context. A later decryptStatic can
 * therefore only find its component if it was fetched there or by an earlier decryptStatic call.
 * Signatures are prefixed with the appKey as four hex digits, and decode strips a fixed two-byte
 * header before decrypting.
 */
package com.uc.base.net.unet.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.mbg.upaas.SecurityGuardWrapper;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 新安全模块调用类
 */
public final class SecurityCodec implements SecurityGuardWrapper {
    /**
     * Used both as the signing key and as the extra argument of the static decryption.
     */
    private String signKey;

    private String appKey;

    /**
     * Set to null after the first successful manager lookup in signRequest; while it is null, no
     * component is looked up again.
     */
    private Context mContext;

    /** 静态数据加密组件 */
    private IStaticDataEncryptComponent staticEncryptComponent;  

    /** 安全签名组件  */
    private ISecureSignatureComponent signatureComponent; 
    
    /**
     * 密文头部长度
     */
    private static int headerLength = 2;

    /**
     * 构造函数
     */
    public SecurityCodec(Context context,String appKey,String signKey) {
    	 // Keeps the application context rather than the context passed in, such as an Activity.
    	 mContext = context.getApplicationContext();
         this.appKey = appKey;
         this.signKey = signKey;
    }

    /**
     * 对输入内容签名
     * @param url 待签名内容
     * @return appKey 的十六进制前缀加签名，失败返回null
     */
    @Override
    final public String signRequest(String url,int requestType) {
    	// The lookup runs only while a context is still held. A SecException or a null manager
    	// returns null and leaves the context in place, so a later call can retry.
    	if(signatureComponent == null && mContext != null) {
    		SecurityGuardManager securityGuardManager = null;
            try {
                securityGuardManager = SecurityGuardManager.getInstance(mContext);
            } catch (SecException e) {
                e.printStackTrace();
                return null;
            }
            if (securityGuardManager == null) {
                return null;
            }
            signatureComponent = securityGuardManager.getSecureSignatureComp();
            if (staticEncryptComponent == null) {
                staticEncryptComponent = securityGuardManager.getStaticDataEncryptComp();
            }
            // The context is cleared after this lookup, so the decryption component used by
            // decryptStatic is also looked up here.
            mContext = null;
    	}
    	// Reached with a null component when the lookup returned none or the context had already
    	// been cleared.
    	if(signatureComponent == null) {
    		return null;
    	}
    	 try {
             // The URL is passed to the signer under the single map key INPUT, together with
             // appKey and requestType.
             Map<String,String> paramMap = new HashMap<String,String>(1);
             paramMap.put("INPUT", url);
             SecurityGuardParamContext securityGuardParamContext = new SecurityGuardParamContext();
             securityGuardParamContext.appKey = this.appKey;
             securityGuardParamContext.paramMap = paramMap;
             securityGuardParamContext.requestType = requestType;
             String sign = signatureComponent.signRequest(securityGuardParamContext,this.signKey);
             // appKey must parse as a short (-32768 to 32767) and is written as two big-endian
             // bytes; for example, appKey 12345 is 0x3039 and gives the prefix 3039. Any other
             // value makes Short.valueOf throw NumberFormatException, which the SecException
             // handler below does not catch.
             String prefix = byteToHexString(ByteBuffer.allocate(2).putShort(Short.valueOf(this.appKey)).array());
             return prefix+sign;
         } catch (SecException e) {
             e.printStackTrace();
         }
    	return null;
    }
    
    /**
     * Base64 解码后解密
     * @param url 密文
     * @return 解密结果，失败返回空字符串
     */
	@Override
	final public String decode(String url) {
		
		// Null or empty input yields an empty string, and so does any Base64 or decryption
		// failure; decode never returns null.
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String ret = "";
		try {
			byte[] data = Base64.decode(url, Base64.DEFAULT);

			if (data==null)  {
				return ret;
			}
			// The appKey is passed as the authcode for decryption.
			byte[] outData = decryptPayload(appKey,data);
			if(outData == null) {
				return ret;
			}
			ret = new String(outData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;

	}
	
	/**
	 * 去掉头部后解密<br>
	 * @param authcode
	 * @param data
	 * @return 解密结果，失败返回null<br>
	 */
	private byte[] decryptPayload(String authcode, byte[] data) {
		// Any Throwable from copying or decrypting, including SecException, is swallowed and
		// becomes null.
		try {
			// Input of two bytes or fewer has no payload after the header and yields null. For
			// example, 10 decoded bytes give an 8-byte payload copied from index 2.
			if (data == null ||data.length<=headerLength) return null;
			byte[] srcData = new byte[data.length-headerLength];
			System.arraycopy(data, headerLength, srcData, 0, srcData.length);
			return decryptStatic(authcode, srcData);
		} catch (Throwable e) {
		}

		return null;
	}
	
	private byte[] decryptStatic(String authcode, byte[] data)  throws SecException{
		// Same lazy lookup as in signRequest but without clearing the context. Once signRequest
		// has cleared it, a component that is missing at that point stays missing.
		if (staticEncryptComponent == null && mContext != null) {
			SecurityGuardManager securityGuardManager = null;
			try {
				securityGuardManager = SecurityGuardManager
						.getInstance(mContext);
			} catch (SecException e) {
				e.printStackTrace();
				return null;
			}
			if (securityGuardManager == null) {
				return null;
			}
			staticEncryptComponent = securityGuardManager
					.getStaticDataEncryptComp();
		}
		
		if(staticEncryptComponent == null) {
			return null;
		}
		// Decrypts the raw bytes with signKey; Base64 was already removed in decode. A null result
		// is treated as failure by the callers.
		return staticEncryptComponent.staticBinarySafeDecryptNoB64(
							16,authcode, data,signKey);
	}
		
		
	 /**
     * 将byte[]转换为hexString格式
     *
     * @param data
     * @return 如果data为空， 则返回null
     */
	 private static String byteToHexString(byte[] data) {
		    // Returns null for empty input; signRequest always passes exactly two bytes.
		    if (data == null || data.length <= 0) {
		        return null;
		    }
		    StringBuffer sb = new StringBuffer(data.length * 2);
		    for (int i = 0; i < data.length; i++) {
		        // Masking with 0xff makes negative bytes positive, so -1 becomes 255 and prints
		        // ff. Values below 16 get a leading zero so each byte is exactly two digits, so 10
		        // prints 0a.
		        if ((data[i] & 0xff) < 0x10) {
		            sb.append("0");
		        }
		        sb.append(Long.toString(data[i] & 0xff, 16));
		    }
		    return sb.toString().toLowerCase(Locale.ENGLISH);
		}
    
}
