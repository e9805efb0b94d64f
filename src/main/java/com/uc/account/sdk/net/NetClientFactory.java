package com.uc.account.sdk.net;

import com.uc.base.net.core.ClientFactory;
import com.uc.base.net.core.ClientRequest;
import com.uc.base.net.core.ResponseCallback;

/**
 * 网络客户端工厂.
 */
public final class NetClientFactory implements ClientFactory {

	@Override
	public ClientRequest createClient(final ResponseCallback callback) {
		final ClientRequest retVal = new HttpRequest(callback);
		retVal.prepare(); // 默认连接超时
		retVal.finish(); // 默认读取超时
		retVal.setContentType("application/x-www-form-urlencoded");
		// In HttpRequest, addHeader fills Accept-Encoding and setCookie fills Content-Encoding,
		// so both headers go out as gzip.
		retVal.addHeader("gzip");
		retVal.setCookie("gzip");
		return retVal;
	}

}
